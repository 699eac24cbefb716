/*
 * Wraps PolygonOptions for a boundary drawn with a yellow outline and a translucent yellow fill,
 * and keeps its own copy of the outer points.
 */
package com.taltevik.workorders.map.utils;

import android.graphics.Color;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public class Polygon {

    private static final float STROKE_WIDTH = 5f;

    private PolygonOptions mOptions = new PolygonOptions();
    private List<LatLng> mOuterBoundary;

    public Polygon(List<LatLng> points) {
        // A fill alpha of 30 out of 255 is about 12 percent opacity.
        mOptions.strokeColor(Color.YELLOW)
                .strokeWidth(STROKE_WIDTH)
                .fillColor(Color.argb(30, 255, 255, 0));

        // Copied, so later changes to the caller's list do not alter getOuterBoundary; holes added
        // later are not included in it.
        mOuterBoundary = new ArrayList<>(points);

        for (LatLng point : points) {
            mOptions.add(point);
        }
    }

    public void addHole(List<LatLng> hole) {
        mOptions.addHole(hole);
    }

    public PolygonOptions getOptions() {
        return mOptions;
    }

    public List<LatLng> getOuterBoundary() {
        return mOuterBoundary;
    }

    public void setStrokeColor(int color) {
        mOptions.strokeColor(color);
    }
}
