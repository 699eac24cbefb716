/*
 * Loads fonts from the app's assets by path and memoises them in a static map, so repeated lookups
 * of one key return the same Typeface. setTypeface applies one to a text view and returns that
 * view.
 */
package com.taltevik.workorders.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * A utility class for fonts/Typefaces.
 */
public final class TypefaceUtils {
    /**
     * Nothing removes entries, so a loaded font stays cached for the life of the process.
     */
    private static final Map<String, Typeface> TYPEFACES = new HashMap<>();

    private TypefaceUtils() {
    }

    /**
     * Convenience overload that uses the view's context for asset access.
     */
    public static Typeface getTypeface(String key, View view) {
        return getTypeface(key, view.getContext());
    }

    public static Typeface getTypeface(String key, Context context) {
        Typeface typeface = TYPEFACES.get(key);

        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), key);
            TYPEFACES.put(key, typeface);
        }

        return typeface;
    }

    @Nullable public static <V extends TextView> V setTypeface(String key, @Nullable V view) {
        // A null view is returned unchanged.
        if (view != null) {
            view.setTypeface(getTypeface(key, view));
        }
        return view;
    }
}
