/*
 * Shows the placeholder for a hauling screen with no loads, plus instructions that lead to adding
 * one. All four constructors call init, which inflates the empty-state layout into this view and
 * sizes it to fill its parent in both directions. The instruction text is assembled from string
 * resources, rendered from HTML, and made tappable to start a VIEW intent for the add-load route.
 */
package com.taltevik.workorders.views.hauling;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevik.workorders.R;
import com.taltevik.workorders.utils.StringUtils;
import com.taltevik.workorders.utils.ViewUtils;

public class CropHaulingEmptyView extends LinearLayout {
    public CropHaulingEmptyView(Context context) {
        super(context);
        init();
    }

    public CropHaulingEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CropHaulingEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CropHaulingEmptyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setLayoutParams(inflate(getContext(),
                R.layout.crop_hauling_empty_view,
                this));

        // When the inflated layout has no instructions view, the text setup is skipped and only
        // the layout shows.
        TextView textView = findViewById(R.id.crop_hauling_empty_instructions);

        if (textView != null) {
            // Resources are nested: the add label is formatted into html_underline, and that
            // result is formatted into the instructions string.
            String instructions = getContext().getString(
                    R.string.empty_hauling_screen_instructions,
                    getContext().getString(R.string.html_underline,
                            getContext().getString(R.string.add)));

            // The assembled string carries HTML markup, so it is parsed into styled text instead
            // of shown literally.
            textView.setText(StringUtils.fromHtml(instructions));

            textView.setLinkTextColor(ContextCompat.getColor(getContext(), R.color.label_color));

            // Tapping the instructions opens the add-load screen via its in-app route
            textView.setOnClickListener(v ->
                getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("add_hauling_load://"))));
        }
    }

    /**
     * Unlike the Bluetooth rows, this view fills its parent in height too, so the empty state can
     * take the whole area.
     */
    private void setLayoutParams(View root) {
        ViewUtils.setLayoutParams(root, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}
