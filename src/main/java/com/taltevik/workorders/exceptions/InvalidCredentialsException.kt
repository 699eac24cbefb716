/*
 * Exception carrying a message and cause, for rejected login credentials.
 */
package com.taltevik.workorders.exceptions

class InvalidCredentialsException(message: String?, throwable: Throwable?) : Exception(message, throwable) {

  companion object {
    private const val serialVersionUID = 1246383379738025238L
  }
}
