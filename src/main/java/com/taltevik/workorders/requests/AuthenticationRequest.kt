/*
 * Sends a login or token-refresh POST through Volley and waits for its text response. A factory
 * builds each instance with shared headers plus either form credentials or a refresh-token header;
 * getResponse then queues it and blocks on the RequestFuture, which serves as both success and
 * error listener. Failures are turned into typed exceptions by HTTP status, with some cases also
 * reported through SyncErrorManager.
 */
package com.taltevik.workorders.requests

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.RequestFuture
import com.android.volley.toolbox.StringRequest
import com.taltevik.workorders.Config
import com.taltevik.workorders.exceptions.DeletedResourceException
import com.taltevik.workorders.exceptions.ForbiddenException
import com.taltevik.workorders.exceptions.InvalidCredentialsException
import com.taltevik.workorders.exceptions.UnauthorizedException
import com.taltevik.workorders.exceptions.UnknownException
import com.taltevik.workorders.exceptions.UpgradeRequiredException
import com.taltevik.workorders.sync.log.SyncErrorManager
import com.taltevik.workorders.utils.AccountUtils
import com.taltevik.workorders.utils.IOUtils
import java.util.UUID
import java.util.concurrent.ExecutionException

/**
 * Private so that instances come only from the factories, each with its own future.
 */
class AuthenticationRequest private constructor(
    private val type: AuthenticationType,
    requestUrl: String,
    private val future:RequestFuture<String>
) : StringRequest(Request.Method.POST, requestUrl, future, future) {
    private val headers = mutableMapOf<String, String>()
    private val params = mutableMapOf<String, String>()
    /**
     * Volley form-encodes these into the POST body; only login sets any.
     */
    override fun getParams() = params
    private fun setParam(key:String, value:String){params[key] = value}

    override fun getHeaders() = headers
    private fun setHeader(key:String, value:String){headers[key] = value}
    /**
     * IMMEDIATE lets Volley dispatch it ahead of lower-priority queued requests.
     */
    override fun getPriority() = Request.Priority.IMMEDIATE

    @Throws(
        InterruptedException::class,
        DeletedResourceException::class,
        InvalidCredentialsException::class,
        UnauthorizedException::class,
        ForbiddenException::class,
        UpgradeRequiredException::class,
        UnknownException::class)
    /**
     * Blocks the calling thread until a result or failure arrives; since the future completes
     * once, each instance serves a single call.
     */
    fun getResponse(requestQueue: RequestQueue):String {
        requestQueue.add(this)
        return when(type){
            AuthenticationType.Login -> getLoginResponse()
            AuthenticationType.RefreshToken -> getRefreshTokenResponse()
        }
    }

    @Throws(DeletedResourceException::class,
        InvalidCredentialsException::class,
        UnknownException::class,
        UpgradeRequiredException::class,
        InterruptedException::class)
    /**
     * Maps 410 to DeletedResourceException, 401 to InvalidCredentialsException after reporting it,
     * 415 to UpgradeRequiredException and any other failure to UnknownException; an interrupt
     * while waiting propagates as InterruptedException.
     */
    private fun getLoginResponse():String{
        try {
            return future.get()
        }catch (ex: ExecutionException){
            when{
                // Only this case does not pass the cause along.
                IOUtils.isStatusCode(ex, 410)-> throw DeletedResourceException(ex.message)
                IOUtils.isStatusCode(ex,401)->{
                    SyncErrorManager.report("Invalid credentials")
                    throw InvalidCredentialsException(ex.message, ex.cause)
                }
                IOUtils.isStatusCode(ex,415)-> throw UpgradeRequiredException(ex.message, ex.cause)
                else -> throw UnknownException(ex.message, ex.cause)
            }
        }
    }

    @Throws(DeletedResourceException::class,
        ForbiddenException::class,
        UnauthorizedException::class,
        UnknownException::class,
        UpgradeRequiredException::class,
        InterruptedException::class)
    /**
     * Same scheme as login, except 401 means an UnauthorizedException and 403 a
     * ForbiddenException, both reported first.
     */
    private fun getRefreshTokenResponse():String{
        try {
            return future.get()
        }catch (ex: ExecutionException){
            when{
                IOUtils.isStatusCode(ex, 410)-> throw DeletedResourceException(ex.message)
                IOUtils.isStatusCode(ex, 401)->{
                    SyncErrorManager.report("Got 401 for RefreshToken")
                    throw UnauthorizedException(ex.message, ex.cause)
                }
                IOUtils.isStatusCode(ex, 403)->{
                    SyncErrorManager.report("Got 403 for RefreshToken")
                    throw ForbiddenException(ex.message, ex.cause)
                }
                IOUtils.isStatusCode(ex,415)-> throw UpgradeRequiredException(ex.message, ex.cause)
                else -> throw UnknownException(ex.message, ex.cause)
            }
        }
    }

    private enum class AuthenticationType{Login, RefreshToken}

    companion object{
        @JvmStatic
        fun getLoginInstance(context: Context, username: String, password: String):AuthenticationRequest{

            val url = Config.Url.getInstance(context).LOGIN
            // A new future per instance, later read by getResponse.
            val future = RequestFuture.newFuture<String>()
            return AuthenticationRequest(AuthenticationType.Login, url, future).apply {
                setCommonHeaders(context, this)
                setParam("username", username)
                setParam("password", password)
            }
        }

        @JvmStatic
        fun getRefreshTokenInstance(context: Context, refreshToken: String):AuthenticationRequest{

            val url = Config.Url.getInstance(context).REFRESH_TOKEN
            val future = RequestFuture.newFuture<String>()
            return AuthenticationRequest(AuthenticationType.RefreshToken, url, future).apply {
                setCommonHeaders(context, this)
                // Sends the token as a header; this request carries no form params.
                setHeader("refresh-token", refreshToken)
            }
        }

        /**
         * Adds the user agent, client id and a random action id to every request; x-user-id is
         * added only when a stored id exists.
         */
        private fun setCommonHeaders(context: Context, request: AuthenticationRequest){
            val version = IOUtils.buildUserAgent(context)
            val clientId = Config.getClient()
            // A new UUID is drawn for each request built.
            val actionId = UUID.randomUUID().toString()
            val userId = AccountUtils.getPreference(context, "id")
            request.apply {
                setHeader("User-Agent", version)
                setHeader("client-id", clientId)
                setHeader("x-gb-action-id", actionId)
                if(userId!=null)setHeader("x-user-id", userId)
            }
        }
    }
}
