/*
 * Sends exceptions, breadcrumb messages, boolean tags and the user id to Sentry through static
 * helpers that Java can also call. The private constructor means the class is never instantiated.
 */
package com.taltevik.workorders.sync.log

import io.sentry.Sentry
import io.sentry.protocol.User

class CrashReporter private constructor() {

    companion object {

        @JvmStatic
        fun logException(exception: Throwable) {
            Sentry.captureException(exception)
        }

        @JvmStatic
        fun log(message: String) {
            Sentry.addBreadcrumb(message)
        }

        @JvmStatic
        fun setBool(key: String, value: Boolean) {
            Sentry.setTag(key, value.toString())
        }

        @JvmStatic
        fun setUserIdentifier(userId: String) {
            // Replaces the current Sentry user with one that carries only this id.
            val user = User()
            user.id = userId
            Sentry.setUser(user)
        }
    }
}
