/*
 * Converts a directions JSON response into point lists for drawing. parse walks routes, then legs,
 * then steps, and passes each step's "polyline" "points" string to decodePoly. Each decoded LatLng
 * becomes a map holding "lat" and "lng" as strings. decodePoly keeps no state between calls.
 */
package com.taltevik.workorders.map.utils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class DirectionsJSONParser {

    public DirectionsJSONParser() {

    }

    /**
     * Receives a JSONObject and returns a list of lists containing latitude and longitude
     */
    public List<List<HashMap<String, String>>> parse(JSONObject jObject) {

        // Returned even when parsing fails, holding whatever was added before the failure; an
        // empty "routes" array leaves it empty.
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jRoutes;
        JSONArray jLegs;
        JSONArray jSteps;

        try {

            jRoutes = jObject.getJSONArray("routes");

            /** Traversing all routes */
            for (int i = 0; i < jRoutes.length(); i++) {
                jLegs = ((JSONObject)jRoutes.get(i)).getJSONArray("legs");
                // One list per route gathers the points of its legs and steps in order.
                List<HashMap<String, String>> path = new ArrayList<>();

                /** Traversing all legs */
                for (int j = 0; j < jLegs.length(); j++) {
                    jSteps = ((JSONObject)jLegs.get(j)).getJSONArray("steps");

                    /** Traversing all steps */
                    for (int k = 0; k < jSteps.length(); k++) {

                        String polyline = "";
                        polyline = (String)((JSONObject)((JSONObject)jSteps.get(k)).get("polyline")).get("points");
                        List<LatLng> list = decodePoly(polyline);

                        /** Traversing all points */
                        for (int l = 0; l < list.size(); l++) {
                            HashMap<String, String> hm = new HashMap<>();
                            hm.put("lat", Double.toString(list.get(l).latitude));
                            hm.put("lng", Double.toString(list.get(l).longitude));
                            path.add(hm);
                        }
                    }

                    // Add steps to routes
                    routes.add(path);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing key or a value of the wrong type, is only logged, so
            // callers cannot tell a partial result from a full one.
            Timber.d(e);
        }

        return routes;
    }


    /**
     * Decoding of polyline points
     */
    private List<LatLng> decodePoly(String encodedPath) {

        List<LatLng> decodedList = new ArrayList<>();

        // lat and lng are running totals in hundred-thousandths of a degree, because each encoded
        // pair is an offset from the previous point.
        for (int i = 0, length = encodedPath.length(), lat = 0, lng = 0; i < length; ) {

            // read 5-bit chunks until a chunk < 0x20
            int chunk;
            int bitShift = 0;
            int result = 0;
            do {
                // Each character minus 63 gives a 6-bit group: the low 5 bits are data, placed
                // from the least significant end upward, and bit 0x20 means another group follows.
                chunk = encodedPath.charAt(i++) - 63;
                result |= (chunk & 0x1f) << bitShift;
                bitShift += 5;
            } while (chunk >= 0x20);

            // update lat
            lat += ((result & 1) != 0) ? ~(result >> 1) : result >> 1;

            // read 5-bit chunks until a chunk < 0x20
            result = bitShift = 0;
            // In the joined value the low bit marks the sign: result 3 gives ~1 = -2 and result 4
            // gives 2. A total of 3850000 divided by 1E5 is 38.5 degrees.
            do {
                chunk = encodedPath.charAt(i++) - 63;
                result |= (chunk & 0x1f) << bitShift;
                bitShift += 5;
            } while (chunk >= 0x20);

            // update lng
            lng += ((result & 1) != 0) ? ~(result >> 1) : result >> 1;

            // add lat/lng to decoded list
            decodedList.add(new LatLng((lat / 1E5), (lng / 1E5)));
        }

        return decodedList;
    }
}
