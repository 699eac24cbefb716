/*
 * Exception carrying a message and cause, for forbidden-access failures.
 */
package com.taltevik.workorders.exceptions

class ForbiddenException(message: String?, throwable: Throwable?) : Exception(message, throwable) {

  companion object {
    private const val serialVersionUID = 9135272268627914127L
  }
}
