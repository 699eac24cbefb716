/*
 * A text span that draws with a font loaded from the app's assets, sharing loaded fonts through a
 * static cache keyed by asset name. The constructor resolves the font once, and the measure and
 * draw callbacks then apply that same typeface.
 */
package com.taltevik.workorders.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.collection.LruCache;

public class TypefaceSpan extends MetricAffectingSpan {
    /** An <code>LruCache</code> for previously loaded typefaces. */
    private static LruCache<String, Typeface> sTypefaceCache =
            new LruCache<String, Typeface>(12);

    /**
     * Resolved once in the constructor and reused for every measure and draw pass of this span.
     */
    private Typeface mTypeface;

    /**
     * Load the {@link Typeface} from assets, reusing a cached one if present.
     */
    public TypefaceSpan(Context context, String typefaceName) {
        // The cache holds at most 12 fonts; an evicted font is simply loaded from assets again on
        // its next use.
        mTypeface = sTypefaceCache.get(typefaceName);
        if (mTypeface == null) {
            mTypeface = Typeface.createFromAsset(context.getAssets(), typefaceName);

            // Cache the loaded Typeface
            sTypefaceCache.put(typefaceName, mTypeface);
        }
    }

    /**
     * Measuring and drawing set the same typeface and add subpixel positioning, so the measured
     * width matches what is drawn.
     */
    @Override
    public void updateMeasureState(TextPaint p) {
        p.setTypeface(mTypeface);
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTypeface(mTypeface);
        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
