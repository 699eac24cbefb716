/*
 * Click listener that switches a TextView between one line and full wrapping.
 */
package com.taltevik.workorders.listeners;

import android.view.View;
import android.widget.TextView;

public class EllipsisToggler implements View.OnClickListener {
    private TextView mTextView;

    public EllipsisToggler(TextView textView) {
        super();
        mTextView = textView;
    }

    @Override
    public void onClick(View v) {
        if (mTextView != null) {
            // Text showing more than one line collapses to one; otherwise single-line mode is
            // turned off.
            mTextView.setSingleLine(mTextView.getLineCount() > 1);
        }
    }
}
