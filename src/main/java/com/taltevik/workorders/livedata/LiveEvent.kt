/*
 * Wraps a result with a Success, Error or Loading status, an optional payload and an optional
 * message; the companion factories build each status, and only error requires a message.
 */
package com.taltevik.workorders.livedata

data class LiveEvent<out T>(val status: LiveEvent.Status, val data: T?, val message: String? = null) {
    enum class Status {
        Success,
        Error,
        Loading
    }

    companion object {
        fun <T> success(data: T?): LiveEvent<T> {
            return LiveEvent(Status.Success, data, null)
        }

        fun <T> error(msg: String, data: T? = null): LiveEvent<T> {
            return LiveEvent(Status.Error, data, msg)
        }

        fun <T> loading(msg: String? = null, data: T? = null): LiveEvent<T> {
            return LiveEvent(Status.Loading, data, msg)
        }
    }
}
