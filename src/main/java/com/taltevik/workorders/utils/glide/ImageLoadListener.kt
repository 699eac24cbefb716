/*
 * Callback contract that reports whether an image load finished or failed.
 */
package com.taltevik.workorders.utils.glide

import com.bumptech.glide.load.engine.GlideException

interface ImageLoadListener {
    fun onSuccess()
    fun onError(error: GlideException?)
}
