/*
 * Formats the straight-line distance from the device's current fix to a model location as a miles
 * string, or "--" when there is no fix.
 */
package com.taltevik.workorders.utils

import android.location.Location

fun Location?.distanceInMilesTo(destLocation: com.taltevik.workorders.networking.model.Location): String {
    if (this == null)
        return "--"
    val startLatitude = this.latitude
    val startLongitude = this.longitude
    val endLatitude = destLocation.latitude
    val endLongitude = destLocation.longitude
    val results = FloatArray(1)
    Location.distanceBetween(startLatitude, startLongitude, endLatitude, endLongitude, results)
    // A NaN result fails the range check and shows "--"; otherwise meters are divided by 1609.344,
    // so 3218.688 m becomes "2.00 mi.".
    return if (results[0] !in 0f..Float.MAX_VALUE) "--" else "%.2f mi.".format(results[0] / 1609.344f)
}
