/*
 * Shows one slideshow image with an optional caption strip that fades in and out. setAttributes
 * loads the image, from its URL when one is given or else from the gallery URL built from the
 * image id, and shows the strip only when there are comments. Single taps on the image or caption
 * toggle the strip, zooming in hides it and zooming out brings it back. All of these go through
 * animateCaptionView, which remembers the last requested state in mPreviousShowText.
 */
package com.taltevik.workorders.views;

import android.content.Context;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.utils.StringUtils;
import com.taltevik.workorders.utils.glide.ImageLoader;

import java.util.Locale;

/**
 * A view representing the single image
 */

public class SlideImageView extends RelativeLayout
        implements SlideShowNetworkImageView.OnSingleTapListener,
        View.OnClickListener {

    private TextView mCaptionTextView;
    private Animation mFadeAnimation;
    private SlideShowNetworkImageView mImageView;
    /**
     * Last caption state asked for; starts true, matching the visible strip after setAttributes
     * with comments.
     */
    private boolean mPreviousShowText = true;
    private LinearLayout mBottomView;
    /**
     * Kept so the caption animation can be skipped when there is nothing to show.
     */
    private String comments;

    public SlideImageView(Context context) {
        super(context);
        init(null, 0);
    }

    public SlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SlideImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.item_slide_show, this);
        mImageView = findViewById(R.id.image_view);
        mImageView.resetZoom();

        mCaptionTextView = findViewById(R.id.text_message_view);
        mBottomView = findViewById(R.id.bottom_container);
        mCaptionTextView.setMovementMethod(new ScrollingMovementMethod());

        mImageView.setOnSingleTapListener(this);
        mCaptionTextView.setOnClickListener(this);
    }

    public void setAttributes(String imageId, String imageUrl, String comments, int position, int totalCount) {
        if (!StringUtils.isEmpty(comments)) {
            mBottomView.setVisibility(VISIBLE);
            mCaptionTextView.setText(comments);
        } else {
            mBottomView.setVisibility(GONE);
        }
        this.comments = comments;
        // A direct URL wins over the image id; with both null no image is loaded.
        if (imageUrl != null) {
            ImageLoader.load(Uri.parse(imageUrl), mImageView, null);
        } else if (imageId != null) {
            ImageLoader.load(String.format(Locale.US, Config.Url.getInstance(getContext()).GALLERY_IMAGE, imageId), mImageView, null);
        }
    }


    @Override
    public void onTap() {
        animateCaptionView(!mPreviousShowText);
    }

    @Override
    public void onZoomIn() {
        animateCaptionView(false);
    }

    @Override
    public void onZoomOut() {
        animateCaptionView(true);
    }

    /**
     * A tap on the caption text toggles the strip just like a tap on the image.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_message_view) {
            onTap();
        }
    }

    /**
     * Animates only on a real change and only when there are comments, so with no comments the
     * state stays at its start value. The strip's visibility is set when the fade ends, so the
     * strip is still drawn during a fade-out. Returns the state after the call.
     */
    private boolean animateCaptionView(final boolean show) {
        if (mPreviousShowText != show) {
            if (!StringUtils.isEmpty(comments)) {
                mFadeAnimation = AnimationUtils.loadAnimation(getContext(), show ? android.R.anim.fade_in : android.R.anim.fade_out);
                mFadeAnimation.setDuration(200);
                mFadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mBottomView.setVisibility(show ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mBottomView.startAnimation(mFadeAnimation);
                mPreviousShowText = show;
            }
        }
        return mPreviousShowText;

    }

}
