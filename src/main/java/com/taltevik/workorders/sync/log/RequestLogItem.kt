/*
 * Builds a JSON string with a request's url, headers and optional body for logging, with the
 * access token header masked down to its last four characters.
 */
package com.taltevik.workorders.sync.log

import com.google.gson.JsonObject
import com.taltevik.workorders.requests.JsonRequest

object RequestLogItem {

    private const val URL_KEY = "url"
    private const val HEADER_KEY = "headers"
    private const val BODY_KEY = "body"
    private const val ACCESS_TOKEN_KEY = "access-token"
    private const val LAST4_PREFIX = "XXXX-"
    private const val MSG_NO_ACCESS_TOKEN = "no-access-token-found"

    @JvmStatic
    fun parse(request: JsonRequest): String {
        val url = request.url

        val headers = request.headers

        // A missing token becomes empty, so the length check below sends it to the placeholder.
        val accessToken = headers[ACCESS_TOKEN_KEY] ?: ""
        val maskedToken = accessToken.takeLast(4)
        // Only tokens longer than four characters are masked. For example, "abcdef123456" becomes
        // "XXXX-3456" wherever it appears in the headers text. Shorter or missing tokens replace
        // the whole headers value with the placeholder, so no headers are logged.
        val headersString =
            if (accessToken.length > maskedToken.length)
                headers.toString().replace(accessToken, LAST4_PREFIX + maskedToken)
            else MSG_NO_ACCESS_TOKEN

        val requestLog = JsonObject()
        requestLog.addProperty(URL_KEY, url)
        requestLog.addProperty(HEADER_KEY, headersString)

        val body = request.requestBody
        // The body key is left out entirely when there is no request body.
        if (body != null) requestLog.addProperty(BODY_KEY, body.toString())

        return requestLog.toString()
    }
}
