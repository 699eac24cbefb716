/*
 * A plain preference that, on each bind, applies a font from the app's assets to its title and
 * summary, makes clicks on either text view call the preference's click listener, and hides its
 * divider when it is the last child of its parent group. It also carries a helper that swaps
 * URLSpans in a TextView for a subclass drawn without underline, keeping the link targets.
 */
package com.taltevik.workorders.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceViewHolder;

import com.taltevik.workorders.R;

import timber.log.Timber;

/**
 * Applies the custom font to Preference item's title and summary
 * and hides the divider of the last item
 */

@SuppressWarnings({"RedundantSuppression", "unused"})
public class CustomPreference extends Preference {


    public CustomPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        setFonts(holder.itemView);
        checkLastItem(holder.itemView);
    }

    private void setFonts(View view) {
        TextView titleView = (TextView) view.findViewById(android.R.id.title);
        TextView summaryView = (TextView) view.findViewById(android.R.id.summary);
        // The listener is looked up when the click happens, not when this handler is set, so one
        // registered later still fires; with none registered the click does nothing.
        summaryView.setOnClickListener(v -> {
            if (getOnPreferenceClickListener() != null) {
                getOnPreferenceClickListener().onPreferenceClick(this);
            }
        });
        Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), "Whitney-Medium.otf");
        if (titleView != null) {
            titleView.setTypeface(customFont);
            titleView.setOnClickListener(v -> {
                if (getOnPreferenceClickListener() != null) {
                    getOnPreferenceClickListener().onPreferenceClick(this);
                }
            });
        }

        summaryView.setTypeface(customFont);
    }

    // Each URLSpan is removed and replaced by URLSpanNoUnderline over the same start and end with
    // flags 0, so link text and target stay the same. If the text is not Spannable the cast
    // throws, and the exception is only logged at debug level via Timber.
    private void stripUnderlines(TextView textView) {
        try {
            Spannable s = (Spannable) textView.getText();
            URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);

            for (URLSpan span : spans) {
                int start = s.getSpanStart(span);
                int end = s.getSpanEnd(span);
                s.removeSpan(span);
                span = new URLSpanNoUnderline(span.getURL());
                s.setSpan(span, start, end, 0);
            }
            textView.setText(s);
        } catch (Exception e) {
            Timber.d(e);
        }
    }

    private void checkLastItem(View view) {
        PreferenceGroup parent = this.getParent();
        // With no parent the preference counts as not last, so its divider stays visible.
        boolean isLast = parent != null && this.equals(parent.getPreference(parent.getPreferenceCount() - 1));
        View divider = view.findViewById(R.id.divider);
        if (divider != null) {
            divider.setVisibility(isLast ? View.GONE : View.VISIBLE);
        }
    }

    private class URLSpanNoUnderline extends URLSpan {
        URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super runs first so the usual link styling is applied, then only the underline is
            // turned off.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
