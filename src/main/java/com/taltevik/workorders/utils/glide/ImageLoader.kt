/*
 * Loads an image into an ImageView with Glide from a URL string, file, content URI, resource id or
 * any other model, and can report the outcome to an ImageLoadListener. A String source is wrapped
 * with the stored auth token as an access-token header, while other sources go to Glide unchanged.
 * Each call starts a request bound to the view's context. A Glide RequestListener is built around
 * the caller's listener only when one is given.
 */
package com.taltevik.workorders.utils.glide

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide as GlideApp
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.taltevik.workorders.utils.AccountUtils
import java.io.File

object ImageLoader {
    @JvmStatic
    fun load(imgSrc: Any?, view: ImageView, listener: ImageLoadListener?) {
        // A null source is ignored: nothing loads, the view keeps its current image, and the
        // listener is never called.
        imgSrc?.let {
            loadAny(view, it, listener)
        }
    }

    private fun loadAny(
        view: ImageView,
        imgSrc: Any,
        listener: ImageLoadListener?) {
        // The branches differ only in the static type handed to Glide's load overloads. The String
        // branch also turns the text into an authenticated GlideUrl.
        when (imgSrc) {
            is String -> {
                GlideApp.with(view.context)
                    .load(buildURL(view.context, imgSrc))
                    .addListener(if (listener != null) requestListener(listener) else null)
                    .into(view)
            }
            is File -> {
                GlideApp.with(view.context)
                    .load(imgSrc)
                    .addListener(if (listener != null) requestListener(listener) else null)
                    .into(view)
            }
            is Uri -> {
                GlideApp.with(view.context)
                    .load(imgSrc)
                    .addListener(if (listener != null) requestListener(listener) else null)
                    .into(view)
            }
            is Int -> {
                // The cast sends the id through the generic load(Object) overload instead of the
                // resource-id overload.
                GlideApp.with(view.context)
                    .load(imgSrc as Any)
                    .addListener(if (listener != null) requestListener(listener) else null)
                    .into(view)
            }
            else -> {
                GlideApp.with(view.context)
                    .load(imgSrc)
                    .addListener(if (listener != null) requestListener(listener) else null)
                    .into(view)
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun buildURL(context: Context, url: String): GlideUrl {
        // Without a stored token the header is still sent, with an empty value.
        val authToken = AccountUtils.getAuthToken(context) ?: ""
        return GlideUrl(
            url,
            LazyHeaders.Builder()
                .addHeader("access-token", authToken)
                .build()
        )
    }

    /**
     * Both callbacks return false, so Glide goes on with its own handling of the target after the
     * listener has been told the result.
     */
    private fun requestListener(listener: ImageLoadListener) =
        object : RequestListener<Drawable> {
            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                listener.onSuccess()
                return false
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                listener.onError(e)
                return false
            }
        }
}
