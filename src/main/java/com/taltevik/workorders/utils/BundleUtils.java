package com.taltevik.workorders.utils;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Base64;

/**
 * Keeps a Bundle, Parcelables included, in SharedPreferences as the Base64 text of its parcel.
 * A parcel is only readable by the same app build that wrote it.
 */
public class BundleUtils {

    public static void SaveToPreferences(Bundle bundle, SharedPreferences preferences, String key) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);
            preferences.edit()
                    .putString(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP))
                    .apply();
        } finally {
            parcel.recycle();
        }
    }

    /**
     * @param classLoader loads the Parcelable classes held in the bundle
     * @return the stored bundle, or null when nothing is stored under key
     */
    public static Bundle RestoreFromPreferences(SharedPreferences preferences, String key, ClassLoader classLoader) {
        String value = preferences.getString(key, null);
        if (value == null) {
            return null;
        }
        byte[] bytes = Base64.decode(value, Base64.NO_WRAP);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            // The bundle keeps its own copy of the data, so the parcel can be recycled.
            return parcel.readBundle(classLoader);
        } finally {
            parcel.recycle();
        }
    }
}
