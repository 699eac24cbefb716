/*
 * Renders a horizontal map detail card with a title, details text and an image, and reports taps
 * on the whole card to one listener. initViews inflates the layout, sets the orientation and
 * padding, and installs the click handler once. setAttributes can be called again to refresh the
 * card's content.
 */
package com.taltevik.workorders.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.utils.glide.ImageLoader;

public class WorkOrderMapDetailLayout extends LinearLayout {

    /**
     * Callback for a tap anywhere on the card; it receives no arguments.
     */
    public interface OnDetailsClickListener {
        void onMapDetailClick();
    }

    private ImageView mImageView;
    private TextView mTitleTextView;
    private TextView mDetailsTextView;

    private OnDetailsClickListener mListener;

    public WorkOrderMapDetailLayout(Context context) {
        super(context);
        initViews();
    }

    public WorkOrderMapDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WorkOrderMapDetailLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Inflate view
        ViewUtils.setLayoutParams(inflate(getContext(),
                R.layout.view_work_order_element, this));

        setOrientation(HORIZONTAL);

        // Set padding
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.padding_extra_large),
                getContext().getResources().getDisplayMetrics());

        // getDimension already returns pixels, and applying COMPLEX_UNIT_PX returns the value
        // unchanged. The int cast then truncates it, so 24.6px becomes 24 on every side.
        setPadding(padding, padding, padding, padding);

        // Get views
        mTitleTextView = findViewById(R.id.title_text_view);
        mDetailsTextView = findViewById(R.id.detail_text_view);
        mImageView = findViewById(R.id.work_order_image);

        // The listener field is read at tap time, so it can be set or replaced after construction.
        // While it is null, taps are ignored.
        setOnClickListener(v -> {
            if (mListener != null)
                mListener.onMapDetailClick();
        });
    }

    public void setOnWorkOrderDetailClickListener(OnDetailsClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * A null or empty title or details string leaves the previous text in place. The image is
     * always loaded, even when the URL is null.
     */
    public void setAttributes(String title, String details, String imageUrl) {

        if (!TextUtils.isEmpty(title))
            mTitleTextView.setText(title);

        if (!TextUtils.isEmpty(details))
            mDetailsTextView.setText(details);

        ImageLoader.load(imageUrl, mImageView, null);
    }
}
