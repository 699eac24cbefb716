/*
 * Keeps the most recent location in process memory; passing null clears it.
 */
package com.taltevik.workorders.utils

import android.location.Location

import kotlin.jvm.JvmStatic

object LocationCache {
    @JvmStatic
    var lastLocation: Location? = null
        private set

    @JvmStatic
    fun updateLocation(location: Location?) {
        lastLocation = location
    }
}
