package com.taltevik.workorders.map.utils;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Downloads a Directions response off the UI thread and hands only the first route to the listener
 * on the UI thread.
 */
public class RouteTask extends AsyncTask<String, Integer, ArrayList<LatLng>> {

    /**
     * ARGB value: full alpha with only the blue channel set.
     */
    private static final int COLOR = 0xFF0000FF; // blue
    private static final float WIDTH = 5f; // routeLine width in pixels

    public interface OnRouteTaskListener {
        public void onRouteReceived(PolylineOptions routeLine, LatLngBounds.Builder bounds);
        public void onRouteError();
    }

    private final OnRouteTaskListener mListener;

    /**
     * Calculates the route for the given parameters.
     * @param from - LatLng for the start point
     * @param to - LatLng for the end point
     * @param listener - OnRouteTaskListener to get results
     */
    public static void calculateRoute(LatLng from, LatLng to, OnRouteTaskListener listener) {
        // Requesting alternatives can return several routes, but only the first one is drawn.
        String url = createUrl(from, to);

        RouteTask routeTask = new RouteTask(listener);
        // AsyncTask.execute has to be called from the main thread.
        routeTask.execute(url);
    }

    /**
     * @param start - LatLng for the start point
     * @param end - LatLng for the end point
     * @return url for distance calculation
     */
    private static String createUrl(LatLng start, LatLng end) {

        // Origin of routeLine
        String str_origin = "origin=" + start.latitude + "," + start.longitude;

        // Destination of routeLine
        String str_dest = "destination=" + end.latitude + "," + end.longitude;

        // Building the url to the web service
        return "https://maps.googleapis.com/maps/api/directions/json?" + str_origin + "&" + str_dest + "&sensor=false&alternatives=true";
    }

    public RouteTask(OnRouteTaskListener listener) {
        super();
        mListener = listener;
    }

    // Fetches data from url passed
    @Override
    protected ArrayList<LatLng> doInBackground(String... url) {

        try {
            // Downloading data in non-UI thread
            String data = downloadRoutes(url[0]);
            ArrayList<LatLng> points = new ArrayList<>();

            // Instantiating JSONObject class
            JSONObject jObject = new JSONObject(data);

            // Starting Parsing the JSON string returned by Web Service
            DirectionsJSONParser parser = new DirectionsJSONParser();
            // Keys "lat" and "lng" must match the ones DirectionsJSONParser writes. An empty
            // result falls through to the null return.
            List<List<HashMap<String, String>>> routes = parser.parse(jObject);


            // Getting points from the parsed routes
            if (routes != null && routes.size() > 0) {
                // For each lat/lng we create a new LatLng object
                List<HashMap<String, String>> path = routes.get(0);
                // Only routes.get(0) is converted; any other route is ignored.
                for (int j = 0; j < path.size(); j++) {
                    HashMap<String, String> point = path.get(j);
                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));

                    points.add(new LatLng(lat, lng));
                }

                return points;
            }

        } catch (IOException | JSONException e) {
            Timber.d(e);
        }

        // A null result is the failure signal: onPostExecute turns it into onRouteError.
        return null;
    }

    // Executes in UI thread, after the parsing process
    @Override
    protected void onPostExecute(ArrayList<LatLng> points) {
        // For storing all points
        PolylineOptions lineOptions = new PolylineOptions();

        // Adding all points in the routeLine to LineOptions
        if (points != null) {

            // Getting the bounds for the polyline
            LatLngBounds.Builder boundsBuilder = MapUtils.includeBounds(new LatLngBounds.Builder(), points);

            // Adding each point to the options so they are connected as a polyline
            lineOptions.addAll(points);
            // Setting the options
            lineOptions.width(WIDTH);
            lineOptions.color(COLOR);

            // points can be empty when the first route has no points. LatLngBounds.Builder.build()
            // throws on a builder that includes no points.
            mListener.onRouteReceived(lineOptions, boundsBuilder);
        } else {
            mListener.onRouteError();
        }
    }

    /**
     * Method to Download routeLine from url. Downloaded routeLine helps to draw a polyline between two points.
     * Does not use a 3rd party library to perform the call.
     * @param mUrl - URL to use
     * @return routeLine in JSON format
     * @throws IOException
     */
    private String downloadRoutes(String mUrl) throws IOException {
        // A failed download is logged and returns an empty string. new JSONObject("") then throws
        // JSONException, which doInBackground catches.
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;

        try {
            URL url = new URL(mUrl);

            // Creating an http connection to communicate with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb = new StringBuffer();

            String line = "";
            // readLine drops line breaks. This is harmless for JSON, because JSON strings cannot
            // contain raw newlines.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        } catch (Exception e) {
            Timber.e(e, "Exception while downloading mUrl", e.toString());
        } finally {
            // Closing happens outside the catch, so an IOException from close() escapes to the
            // caller.
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return data;
    }
}
