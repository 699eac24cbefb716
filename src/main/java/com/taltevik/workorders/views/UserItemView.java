/*
 * Shows one user as a row with a name, an image and a selection indicator, built from an inflated
 * layout. A caller fills it through either setAttributes overload and reads the stored id back
 * with getUserId. setSelected, setTypeface, setFont and setTextColor restyle the row afterwards,
 * and all three style methods act only on the name text.
 */
package com.taltevik.workorders.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.utils.TypefaceUtils;
import com.taltevik.workorders.utils.glide.ImageLoader;

public class UserItemView extends FrameLayout {

    private TextView mUserNameView;
    private ImageView mImageView;
    private String mId;

    private View mSelectedView;

    public UserItemView(Context context) {
        this(context, null);
    }

    public UserItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    /**
     * Inflates the layout into this view itself, so findViewById can find its children. Every
     * setter depends on these fields, so this must run before any of them, which each constructor
     * ensures by chaining to the three-argument one.
     */
    private void init(AttributeSet attrs, int defStyleAttr) {
        inflate(getContext(), R.layout.list_view_user, this);

        mUserNameView = findViewById(R.id.user_name_view);
        mImageView = findViewById(R.id.user_image_view);
        mSelectedView = findViewById(R.id.select);
    }

    /**
     * Stores the id for getUserId and hands the image string straight to ImageLoader, with no
     * empty check in this class.
     */
    public void setAttributes(String id, String name, String image) {
        this.mId = id;

        mUserNameView.setText(name);
        ImageLoader.load(image, mImageView, null);
    }

    /**
     * Only toggles the indicator: GONE takes it out of layout entirely, and nothing else on this
     * view changes here.
     */
    @Override
    public void setSelected(boolean selected) {
        mSelectedView.setVisibility(selected
                ? View.VISIBLE : View.GONE);
    }

    /**
     * Changes only the name; the stored id and the image from an earlier call stay as they were.
     */
    public void setAttributes(String name) {
        mUserNameView.setText(name);
    }

    /**
     * Only Typeface.BOLD picks the bold font; any other int, BOLD_ITALIC included, falls to the
     * medium font.
     */
    public void setTypeface(int previewWorkOrderDetailValueFont) {
        switch (previewWorkOrderDetailValueFont) {
            case Typeface.BOLD:
                setFont("Whitney-Bold.otf");
                break;
            default:
                setFont("Whitney-Medium.otf");
                break;
        }
    }

    public void setFont(String fontPath) {
        TypefaceUtils.setTypeface(fontPath, mUserNameView);
    }

    public void setTextColor(int textColor) {
        mUserNameView.setTextColor(textColor);
    }

    /**
     * Null until the three-argument setAttributes has run.
     */
    public String getUserId() {
        return mId;
    }
}
