/*
 * Shows one operator row with a name and an image. setAttributes fills the row and, for the
 * current user, swaps in the you_selection format string and the bold font; other users get the
 * plain name and the medium font.
 */
package com.taltevik.workorders.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.utils.TypefaceUtils;
import com.taltevik.workorders.utils.glide.ImageLoader;

public class WorkOrderOperatorItemView extends FrameLayout {

    private TextView mUserNameView;
    private ImageView mImageView;

    public WorkOrderOperatorItemView(Context context) {
        this(context, null);
    }

    public WorkOrderOperatorItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkOrderOperatorItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.work_order_preview_operator_item, this);

        mUserNameView = findViewById(R.id.user_name_view);
        mImageView = findViewById(R.id.user_image_view);
    }

    /**
     * Every call sets the font explicitly, so a reused row switches cleanly between bold and
     * medium.
     */
    public void setAttributes(String userName, String userImageUrl, boolean isSameUser) {
        // Set info
        mUserNameView.setText(isSameUser
                ? getResources().getString(R.string.you_selection, userName) : userName);

        // Set typeface
        TypefaceUtils.setTypeface(isSameUser
                ? "Whitney-Bold.otf" : "Whitney-Medium.otf", mUserNameView);

        // The image URL goes to ImageLoader without an empty check; unlike WorkOrderDetailItem,
        // there is no default drawable.
        ImageLoader.load(userImageUrl, mImageView, null);
    }
}
