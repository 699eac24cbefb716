package com.taltevik.workorders.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IOUtils {
    /**
     * Also used by getStatusCode as the "no status" result.
     */
    private static final int EOF = -1;

    /**
     * Default Buffer Size
     */
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;

    public static void startDirectionsActivity(Context context, LatLng latLng, String name) {
        // Locale.US keeps the decimal point a '.', so 45.5 is written 45.500000, not 45,500000 as
        // in locales that use a comma. startActivity throws ActivityNotFoundException when no app
        // handles geo: URIs.
        Uri mapUri = Uri.parse(String.format(Locale.US, "geo:%f,%f?q=%f,%f (%s)", latLng.latitude, latLng.longitude, latLng.latitude, latLng.longitude, name));
        Intent intent = new Intent(Intent.ACTION_VIEW, mapUri);
        context.startActivity(intent);
    }

    /**
     * A connection still being set up counts as connected.
     */
    public static boolean isActiveNetworkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Copies values into a Bundle, recursing into nested objects. JSONArray values and JSON nulls
     * are dropped. An empty object makes names() return null, so it throws NullPointerException.
     */
    public static Bundle getBundle(JSONObject object) throws JSONException {
        final JSONArray names = object.names();
        final Bundle bundle = new Bundle();
        for (int i = 0; i < names.length(); i++) {
            final Object value = object.get(names.getString(i));
            if (value instanceof String) {
                bundle.putString(names.getString(i), (String) value);
            } else if (value instanceof Long) {
                bundle.putLong(names.getString(i), (Long) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(names.getString(i), (Boolean) value);
            } else if (value instanceof Double) {
                bundle.putDouble(names.getString(i), (Double) value);
            } else if (value instanceof Integer) {
                bundle.putInt(names.getString(i), (Integer) value);
            } else if (value instanceof JSONObject) {
                bundle.putBundle(names.getString(i), getBundle((JSONObject) value));
            }
        }
        return bundle;
    }

    /**
     * Create a custom GranularUserAgent
     */
    public static String buildUserAgent(Context context) {
        String userAgent = null;

        try {
            PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            userAgent = System.getProperty("http.agent")
                    + pkg.packageName + "/" + pkg.versionName + " (" + pkg.versionCode + ") (gzip)";
        } catch (PackageManager.NameNotFoundException e) {
            //nothing
        }

        return userAgent;
    }

    /**
     * True only when the cause is a VolleyError that carries a response, so errors without an HTTP
     * response never match a status code.
     */
    private static boolean isVolleyNetworkResponceError(final ExecutionException e) {
        return e != null && e.getCause() != null && e.getCause() instanceof VolleyError && ((VolleyError) e.getCause()).networkResponse != null;
    }

    /**
     * -1 when there is no response.
     */
    private static int getStatusCode(VolleyError volleyError) {
        int statusCode = EOF;
        if (volleyError != null && volleyError.networkResponse != null)
            statusCode = volleyError.networkResponse.statusCode;
        return statusCode;
    }

    /**
     * The cast is unchecked. Call this only after isVolleyNetworkResponceError has passed, as
     * isStatusCode does through &&.
     */
    private static int getStatusCode(final ExecutionException e) {
        return getStatusCode((VolleyError) e.getCause());
    }

    public static boolean isStatusCode(final ExecutionException e, final int statusCode) {
        return isVolleyNetworkResponceError(e) && getStatusCode(e) == statusCode;
    }

    /**
     * Copy large bytes from InputStream to OutputStream.
     *
     * @param input                 InputStream used to read the data.
     * @param output                OutputStream to write the data.
     * @return the number of bytes copied.
     * @throws IOException exception
     */
    private static long copyLarge(final InputStream input, final OutputStream output) throws IOException {
        return copy(input, output, DEFAULT_BUFFER_SIZE);
    }

    /**
     * Neither stream is closed. bufferSize must be positive: a zero-length buffer makes read
     * return 0 every time, so the loop never reaches -1.
     */
    public static long copy(final InputStream inputStream, final OutputStream outputStream, final int bufferSize)
            throws IOException {

        return copyLarge(inputStream, outputStream, new byte[bufferSize]);
    }

    private static long copyLarge(final InputStream input, final OutputStream output, final byte[] buffer)
            throws IOException {
        long count = 0;
        int n;
        while (EOF != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * Get the text color depending on the color on which the text is to be drawn
     *
     * @param color color on which the text is to be drawn
     * @return Color.BLACK when the text is to be drawn on a light background color
     * Color.WHITE when the text is to be drawn on a dark background color
     */
    public static int getCropPreferenceTextColor(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // A weighted sum of the channels on a 0–255 scale; alpha is ignored. Pure red gives 255 ×
        // 299 / 1000 = 76.2, below 125, so white text. Pure green gives 149.7, so black text.
        double perceivedBrightness = (red * 299 + green * 587 + blue * 114) / 1000f;
        if (perceivedBrightness >= 125) {
            return Color.BLACK;
        } else {
            return Color.WHITE;
        }
    }

    /**
     * Check if the Location service is enabled for the app
     *
     * @param context Application context
     * @return true if the location service/GPS is enabled else false
     */
    public static boolean isLocationServiceEnabled(Context context) {
        boolean enabled = false;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider being on is enough.
        boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (gpsEnabled || networkEnabled) {
            enabled = true;
        }

        return enabled;
    }

    /**
     * Returns 0 for EVEN parity and 1 for ODD parity of the low 7 bits
     */
    public static int getEvenParity(byte b) {
        // The mask is what makes the loop end. Shifting a negative byte keeps the sign bit, so -1
        // would stay -1 forever. After masking, the loop ends within seven shifts. E.g. 0x83 keeps
        // 0x03, two set bits, result 0; 0x07 gives 1.
        b = (byte) (b & 0x7F); // we set the high bit to 0

        // parity is the XOR of all remaining bits
        int res = 0;
        while (b != 0) {
            res ^= (b & 1); // XOR the last bit
            b >>= 1;
        }
        return res;
    }

}
