/*
 * Horizontal row that shows as many 32dp images from a list of URLs as fit the view's width,
 * ending with a "+ N" label for the ones left out. setImages needs the laid-out width. While that
 * width is still 0, the list is parked, and onLayout posts the rebuild once a layout pass has run.
 * mSizeRemaining tracks the free width while images are added one by one.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.taltevik.workorders.R;
import com.taltevik.workorders.utils.TypefaceUtils;
import com.taltevik.workorders.utils.glide.ImageLoader;

import java.util.List;

public class ImageListMoreItemsView extends LinearLayout {
    /**
     * Image edge and spacing in pixels, fixed at construction from 32dp and 8dp.
     */
    private int mImageSize;
    private int mDividerSize;
    private int mWidth;
    /**
     * Width still free during one setImages pass; each image uses mImageSize + mDividerSize of it.
     */
    private int mSizeRemaining;

    /**
     * List waiting for a non-zero width; a later call made while the width is still 0 replaces it.
     */
    private List<String> mImagesUrls;

    public ImageListMoreItemsView(Context context) {
        super(context);

        init();
    }

    public ImageListMoreItemsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ImageListMoreItemsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    public ImageListMoreItemsView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // image and divider sizes in pixels
        mImageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
        mDividerSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());

        setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.horizontal_divider_transparent_8dp));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mWidth = getWidth();

        // images set before the width was known are laid out again now that it is available
        if (mImagesUrls != null) {
            // Posting runs the rebuild after this layout pass instead of adding views during it.
            // The list is taken once, so the layout that the rebuild causes does not post again.
            List<String> imagesUrls = mImagesUrls;
            mImagesUrls = null;
            postDelayed(() -> setImages(imagesUrls), 0);
        }

        super.onLayout(true, l, t, r, b);
    }

    /**
     * Rebuilds from scratch, removing earlier images. Example at 1x density (image 32, divider 8)
     * and width 200: the free width goes 200, 160, 120, 80, 40. The check passes from 200 to 80
     * and fails at 40, so four images are added, and a list of six ends with "+ 2". An empty list
     * leaves the row empty.
     */
    public void setImages(List<String> imagesUrls) {
        if (mWidth > 0) {
            int i = 0;
            removeAllViews();
            mSizeRemaining = mWidth;
            for (String url : imagesUrls) {
                if (canAddImage()) {
                    addImage(url);
                    i++;
                } else {
                    break;
                }
            }

            // i counts the added images, so the label counts only the ones that did not fit.
            if (imagesUrls.size() > i) {
                addRemaining(imagesUrls.size() - i);
            }
        } else {
            mImagesUrls = imagesUrls;
        }
    }

    private void addImage(String url) {
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(mImageSize, mImageSize));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        ImageLoader.load(url, imageView, null);

        mSizeRemaining -= (mImageSize + mDividerSize);

        addView(imageView);
    }

    private boolean canAddImage() {
        // Adds an image only if the free width exceeds two image sizes plus one divider, so at
        // least one image-sized slot stays free after it.
        return mSizeRemaining - (2 * mImageSize) - mDividerSize > 0;
    }

    private void addRemaining(int remaining) {
        GranularTextView remainingTextView = new GranularTextView(getContext());
        remainingTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The label gets a fixed font and a 17dp size, set over what GranularTextView chose in its
        // constructor.
        TypefaceUtils.setTypeface("Whitney-Bold.otf", remainingTextView);
        remainingTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        remainingTextView.setText("+ " + remaining);

        addView(remainingTextView);
    }
}
