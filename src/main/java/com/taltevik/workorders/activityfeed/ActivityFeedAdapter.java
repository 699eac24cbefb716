/*
 * Shows activity feed entries in a RecyclerView followed by one footer row that shows loading,
 * error and empty states. The position count is the list size plus one, and the footer always sits
 * at the position equal to the list size, so it appears even before any data arrives. Each regular
 * row holder fills in the actor, text, date, images and note from one ActivityFeedItem. Tapping a
 * row whose item has a work order posts a view-details event on the bus, and tapping a content
 * image opens a slideshow. The footer flags are set by the three visibility setters and applied
 * when the footer is bound.
 */
package com.taltevik.workorders.activityfeed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.SlideshowActivity;
import com.taltevik.workorders.events.ViewWorkOrderDetailsEvent;
import com.taltevik.workorders.utils.glide.ImageLoader;
import com.squareup.otto.Bus;

import java.util.List;
import java.util.Locale;

public class ActivityFeedAdapter extends RecyclerView.Adapter<ActivityFeedAdapter.ViewHolder> {

    /**
     * Offset added to the default view type of regular positions in getItemViewType.
     */
    private static final int TYPE_OFFSET = 1;
    /**
     * Footer and regular rows are told apart by view type. The footer uses MIN_VALUE + 1, while
     * regular rows report the base type plus one, which is 1 with the default base type of 0.
     */
    private static final int TYPE_NORMAL = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + TYPE_OFFSET;
    private final Context mContext;
    private final Bus mBus;
    /**
     * Stays null until setData is called; in that case only the footer row is counted and bound.
     */
    private List<ActivityFeedItem> mData = null;
    private boolean mProgressBarVisible;
    private boolean mErrorVisible;
    private boolean mEmptyViewVisible;

    ActivityFeedAdapter(Context context, Bus bus) {
        mContext = context;
        mBus = bus;
    }

    /**
     * Replaces the list reference and redraws every row, because the adapter does not compute
     * item-level changes.
     */
    public void setData(List<ActivityFeedItem> newData) {
        mData = newData;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return onCreateFooterViewHolder(parent);
        } else {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activityfeed_item, parent, false), TYPE_NORMAL);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The footer is bound only when the position is the last one and the holder was created as
        // a footer. Every other position with data is bound to the item at that index.
        if (position == (mData != null ? mData.size() : 0) && holder.getItemViewType() == TYPE_FOOTER) {
            onBindFooterView(holder);
        } else if (mData != null) {
            holder.updateView(mData.get(position));
        }
    }

    private ViewHolder onCreateFooterViewHolder(ViewGroup parent) {

        View footer = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_activity_feed_end, parent, false);
        return new ViewHolder(footer, TYPE_FOOTER);
    }

    private void onBindFooterView(ViewHolder holder) {
        holder.updateView(mProgressBarVisible, mErrorVisible, mEmptyViewVisible);
    }

    @Override
    public int getItemCount() {
        // For example, 3 items give 4 positions, and the footer sits at position 3.
        if (mData != null) {
            // Add footer view to the end of the regular list
            return mData.size() + 1;
        }
        // mData not set yet, only the footer is shown
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        int type;

        // When mData is null the footer is at position 0, which matches the count of 1.
        if (position == (mData != null ? mData.size() : 0)) {
            type = TYPE_FOOTER;
        } else {
            // onCreateViewHolder treats any type other than TYPE_FOOTER as a regular row, so the
            // exact value here only needs to differ from the footer type.
            type = super.getItemViewType(position) + TYPE_OFFSET;
        }

        return type;
    }

    /**
     * A redraw is requested only when the flag actually changes, which avoids repeated full
     * rebinds from repeated calls.
     */
    void setProgressBarVisible(boolean progressBarVisible) {
        if (mProgressBarVisible != progressBarVisible) {
            mProgressBarVisible = progressBarVisible;
            notifyDataSetChanged();
        }
    }

    void setErrorVisible(boolean errorVisible) {
        if (mErrorVisible != errorVisible) {
            mErrorVisible = errorVisible;
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike the other two setters, this one does not request a redraw, so the new value shows
     * only at the next rebind, for example after setData.
     */
    void setEmptyViewVisible(boolean visible) {
        mEmptyViewVisible = visible;
    }

    /**
     * True both before any data is set and when an empty list was set.
     */
    public boolean isEmpty() {
        return mData == null || mData.size() == 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mActor;
        TextView mContent;
        TextView mDate;
        ImageView mActorImage;
        ImageView mContentImage;
        ImageView mTypeImage;
        TextView mSubContent;
        LinearLayout mParentLayout;

        View mError;
        View mEmptyView;
        View mLoadingProgressBar;

        /**
         * Only the views for the given type are looked up, and the rest stay null. A footer holder
         * must therefore only receive the three-flag updateView, and a regular holder only the
         * item updateView.
         */
        public ViewHolder(View itemView, int type) {
            super(itemView);

            switch (type) {
                case TYPE_FOOTER:
                    mLoadingProgressBar = itemView.findViewById(R.id.progress_bar);
                    mError = itemView.findViewById(R.id.error_view);
                    mEmptyView = itemView.findViewById(R.id.empty_view);
                    break;
                case TYPE_NORMAL:
                    mActor = itemView.findViewById(R.id.username);
                    mContent = itemView.findViewById(R.id.text_content);
                    mDate = itemView.findViewById(R.id.text_date);
                    mActorImage = itemView.findViewById(R.id.image_user);
                    mContentImage = itemView.findViewById(R.id.image_content);
                    mTypeImage = itemView.findViewById(R.id.image_activity_type);
                    mSubContent = itemView.findViewById(R.id.text_subcontent);
                    mParentLayout = itemView.findViewById(R.id.parent_layout);
                    break;
            }
        }

        void updateView(ActivityFeedItem feedItem) {

            mActor.setText(feedItem.getActorName());
            mActor.setTypeface(Typeface.DEFAULT_BOLD);
            // The SPANNABLE buffer type is what allows getText to be cast to Spannable a few lines
            // below.
            mContent.setText(feedItem.getContent(), TextView.BufferType.SPANNABLE);
            if (feedItem.getWorkOrder() != null && feedItem.getContent() != null && feedItem.getWorkOrderName() != null) {
                // Only the first occurrence of the name is highlighted. For example, content
                // "Updated Field A" with name "Field A" gives pos 8 and pos2 15. A missing name
                // gives pos -1, and an empty name gives pos equal to pos2, so in both cases no
                // span is added.
                int pos = feedItem.getContent().indexOf(feedItem.getWorkOrderName());
                int pos2 = pos + feedItem.getWorkOrderName().length();
                Spannable spans = (Spannable) mContent.getText();
                if (pos >= 0 && pos < pos2) {
                    // The span only recolors the name and removes its underline. Its click does
                    // nothing, because the listeners on the row and the text post the navigation
                    // event.
                    spans.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(ContextCompat.getColor(mContext, R.color.granular_blue));
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(View widget) {
                            // do nothing
                        }
                    }, pos, pos2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // One event is shared by both listeners, so tapping anywhere on the row or the
                // text opens the same work order.
                ViewWorkOrderDetailsEvent event = new ViewWorkOrderDetailsEvent(feedItem.getWorkOrder());
                mParentLayout.setOnClickListener(view -> mBus.post(event));
                mContent.setOnClickListener(view -> mBus.post(event));
                // The text is set again with the span in place, and the link movement method makes
                // the span's colors and clicks take effect.
                mContent.setText(spans);
                mContent.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                // Holders are reused for other items, so clearing the listeners stops a previous
                // item's work order from opening here.
                mParentLayout.setOnClickListener(null);
                mContent.setOnClickListener(null);
            }

            // Sub content is hidden when it is null or empty, and otherwise shown in italics.
            if (!TextUtils.isEmpty(feedItem.getSubContent())) {
                mSubContent.setText(feedItem.getSubContent());
                mSubContent.setTypeface(null, Typeface.ITALIC);
                mSubContent.setVisibility(View.VISIBLE);
            } else {
                mSubContent.setVisibility(View.GONE);
            }
            mDate.setText(feedItem.getDate());
            ImageLoader.load(feedItem.getUserImageUrl(), mActorImage, null);
            mTypeImage.setImageDrawable(feedItem.getTypeImage());

            if (feedItem.getContentImageUrl() != null) {
                mContentImage.setVisibility(View.VISIBLE);
                // The image URL is built from the configured template with the content image URL,
                // then height, then width in pixels. Locale.US keeps the number formatting the
                // same on every device.
                ImageLoader.load(String.format(Locale.US, Config.Url.getInstance(mContext).WORK_ORDER_IMAGE,
                        feedItem.getContentImageUrl(), getContentImageHeight(), getContentImageWidth()), mContentImage, null);
                // The slideshow receives the image URL and its caption as intent extras.
                mContentImage.setOnClickListener(view -> {
                    final Intent intent = new Intent(mContext, SlideshowActivity.class);
                    intent.putExtra("current_imager_url", feedItem.getContentImageUrl());
                    intent.putExtra("message", feedItem.getContentImageCaption());
                    mContext.startActivity(intent);
                });
            } else {
                mContentImage.setVisibility(View.GONE);
            }

            // The expanded state is kept on the feed item, so a recycled holder shows the same
            // state when the item is bound again.
            if (feedItem.isNoteExpanded()) {
                mSubContent.setEllipsize(null);
                mSubContent.setMaxLines(Integer.MAX_VALUE);
            } else {
                mSubContent.setEllipsize(TextUtils.TruncateAt.END);
                mSubContent.setMaxLines(6);
            }
            // A null ellipsize marks the expanded state. Tapping switches between the full text
            // and a 6-line, end-ellipsized view and records the choice on the item.
            mSubContent.setOnClickListener(view -> {
                if (mSubContent.getEllipsize() == null) {
                    mSubContent.setEllipsize(TextUtils.TruncateAt.END);
                    mSubContent.setMaxLines(6);
                    feedItem.setNoteExpanded(false);
                } else {
                    mSubContent.setEllipsize(null);
                    mSubContent.setMaxLines(Integer.MAX_VALUE);
                    feedItem.setNoteExpanded(true);
                }
            });
        }

        /**
         * The three flags are applied independently, so more than one footer view can be visible
         * at once.
         */
        void updateView(boolean showProgress, boolean showError, boolean showEmptyView) {
            mLoadingProgressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
            mError.setVisibility(showError ? View.VISIBLE : View.GONE);
            mEmptyView.setVisibility(showEmptyView ? View.VISIBLE : View.GONE);
        }

        /**
         * Thumbnail size comes from dimension resources in pixels and is the value placed into the
         * image URL.
         */
        private int getContentImageHeight() {
            return mContext.getResources().getDimensionPixelSize(R.dimen.activity_feed_image_thumbnail_height);
        }

        private int getContentImageWidth() {
            return mContext.getResources().getDimensionPixelSize(R.dimen.activity_feed_image_thumbnail_width);
        }
    }
}
