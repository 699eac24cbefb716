/*
 * Shows a text heading for a section, built like the Bluetooth device row: each constructor calls
 * init, which inflates the header layout into this view, finds its text view and sizes the view to
 * full parent width and content height. setHeader then writes text into it.
 */
package com.taltevik.workorders.views.bluetooth;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevik.workorders.R;

public class SectionHeaderView extends LinearLayout {

    private TextView mHeaderView;

    public SectionHeaderView(Context context) {
        super(context);
        init(null, 0);
    }

    public SectionHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SectionHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        setLayoutParams(inflate(getContext(), R.layout.view_section_header, this));

        mHeaderView = findViewById(R.id.section_header);
    }

    /**
     * Takes any CharSequence, so spanned text keeps its styling.
     */
    public void setHeader(CharSequence header) {
        mHeaderView.setText(header);
    }

    /**
     * Reuses existing params when present, otherwise creates them; the width always ends as
     * MATCH_PARENT and the height as WRAP_CONTENT.
     */
    private void setLayoutParams(View root) {
        ViewGroup.LayoutParams params = root.getLayoutParams();

        if (params != null) {
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.WRAP_CONTENT;
        } else {
            params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        params.width = LayoutParams.MATCH_PARENT;
        root.setLayoutParams(params);
    }
}
