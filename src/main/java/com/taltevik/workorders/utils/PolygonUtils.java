package com.taltevik.workorders.utils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Offsets a polygon through the native solum-jni library.
 */
public class PolygonUtils {

    /**
     * Results of offset are read back by index through getXCoords and getYCoords and released by
     * cleanup, so the calls go in that order.
     */
    private native static int offset(long[] xPath, long[] yPath, long width);
    private native static long[] getXCoords(int i);
    private native static long[] getYCoords(int i);
    private native static void cleanup();

    private static final double METERS_PER_DEGREE = 111111;
    private static final long DEGREE_MULTIPLIER = 1000000000;

    static {
        System.loadLibrary("solum-jni");
    }

    //Get set of polygons offset by given width
    public static List<List<LatLng>> getPolygonsWithOffset(List<LatLng> path, int width) {
        List<List<LatLng>> result = new ArrayList<>();

        //Convert width in meters to the one in degrees, and multiply by 1e9 for precision
        long multipliedOffset = (long) ((width * DEGREE_MULTIPLIER) / METERS_PER_DEGREE);

        long xPath[] = new long[path.size()];
        long yPath[] = new long[path.size()];

        //Convert polygon coordinates in degrees multiplied by 1e9 to remove precision errors
        for (int i = 0; i < path.size(); i++) {
            // x holds latitude and y holds longitude. Scaled degrees reach at most 180e9, well
            // within long range, and casting truncates toward zero.
            xPath[i] = (long) (path.get(i).latitude * DEGREE_MULTIPLIER);
            yPath[i] = (long) (path.get(i).longitude * DEGREE_MULTIPLIER);
        }

        int resultCount = offset(xPath, yPath, multipliedOffset);
        if (resultCount > 0) {

            for (int i = 0; i < resultCount; i++) {
                long xArray[] = getXCoords(i);
                long yArray[] = getYCoords(i);
                if (xArray != null && yArray != null) {
                    List<LatLng> coordinate = new ArrayList<>();
                    for (int idx = 0; idx < xArray.length; idx++) {
                        // Points beyond the shorter of the two arrays are dropped.
                        if (idx < yArray.length) {
                            // The divisor must equal DEGREE_MULTIPLIER to undo the scaling applied
                            // before offset.
                            double lat = xArray[idx] / 1e9;
                            double lng = yArray[idx] / 1e9;
                            coordinate.add(new LatLng(lat, lng));
                        }
                    }
                    result.add(coordinate);
                }
            }

            cleanup();
        }
        return result;
    }
}
