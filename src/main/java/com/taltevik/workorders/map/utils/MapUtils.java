/*
 * Adds every point of a boundary to a LatLngBounds builder and returns that same builder, so calls
 * can be chained; an empty list leaves it unchanged.
 */
package com.taltevik.workorders.map.utils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

public class MapUtils {
    public static LatLngBounds.Builder includeBounds(LatLngBounds.Builder boundsBuilder, List<LatLng> boundary) {
        for (LatLng point : boundary) {
            boundsBuilder.include(point);
        }

        return boundsBuilder;
    }
}
