/*
 * Keeps one shared OkHttpClient that adds a client-id header to every request and an access-token
 * header when a token is set. It also computes power-of-two sample sizes for decoding large
 * bitmaps.
 */
package com.taltevik.workorders.utils

import android.graphics.BitmapFactory
import android.text.TextUtils

import com.taltevik.workorders.Config

import kotlin.jvm.JvmStatic

import okhttp3.Interceptor
import okhttp3.OkHttpClient

object ImageUtils {
    /**
     * Assigned only in setAuthToken, so reading it before the first setAuthToken call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var okHttpClient: OkHttpClient
    var sAuthToken: String? = null

    @JvmStatic
    fun setAuthToken(authToken: String?) {
        sAuthToken = authToken
        // The interceptor reads sAuthToken on each request, so clients built earlier also send the
        // newest token.
        okHttpClient = createOkHttpClient()
    }

    private fun createOkHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()

        // As a network interceptor it runs for each request that goes over the network, so
        // redirects and retries carry the headers too.
        builder.networkInterceptors().add(Interceptor { chain ->
            val requestBuilder = chain.request()
                .newBuilder()
                .addHeader("client-id", Config.getClient())

            // A null token and an empty token both leave out the access-token header.
            if (!TextUtils.isEmpty(sAuthToken)) {
                sAuthToken?.let { requestBuilder.addHeader("access-token", it) }
            }

            chain.proceed(requestBuilder.build())
        })
        return builder.build()
    }

    @JvmStatic
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        // An image within both limits keeps a sample size of 1.
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                // Example: a 4000×3000 image for a 500×500 request has halves of 2000×1500. The
                // size goes 1 → 2 → 4, and then 1500/4 = 375 is not above 500, so the result is 4,
                // which decodes to 1000×750.
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }
}
