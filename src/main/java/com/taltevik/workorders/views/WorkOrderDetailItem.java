/*
 * Fills one work-order summary row with the user's image, the user's name, the work-order name and
 * a status label. setAttributes reads a WorkOrderSummary and delegates the status to setStatus,
 * which can also be called alone. When the summary belongs to the current user, the name is shown
 * in bold through the you_selection format string. The padding is fixed in initViews, which both
 * constructors run.
 */
package com.taltevik.workorders.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.model.StatusType;
import com.taltevik.workorders.model.WorkOrderSummary;
import com.taltevik.workorders.networking.model.WorkOrderStatusType;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.utils.glide.ImageLoader;

public class WorkOrderDetailItem extends TableLayout {

    private ImageView mImageView;
    private TextView mUserNameView;
    private TextView mWorkOrderNameView;
    private TextView mWorkOrderStatusView;

    public WorkOrderDetailItem(Context context) {
        super(context);
        initViews();
    }

    public WorkOrderDetailItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflate view
        ViewUtils.setLayoutParams(inflate(getContext(),
                R.layout.layout_work_order_detail_item, this));

        // Converts 10dp to pixels for this screen. At a density of 2.0 this gives 20px, so the top
        // padding below becomes 40px and the other sides 20px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, getContext().getResources().getDisplayMetrics());

        setPadding(padding, padding * 2, padding, padding);
        mImageView = findViewById(R.id.user_image_view);
        mUserNameView = findViewById(R.id.work_order_user_name_view);
        mWorkOrderNameView = findViewById(R.id.work_order_name_view);
        mWorkOrderStatusView = findViewById(R.id.work_order_status_view);

    }

    public void setAttributes(WorkOrderSummary summary) {

        // Bold when the summary's user is the current user, medium otherwise; the style is only
        // applied when a name is present below.
        int textAppearance = summary.isSameUser(getContext())
                ? R.style.WhitneyBold_16 : R.style.WhitneyMedium_16;


        // Falls back to the bundled user drawable when the URL is null or empty, so a reused row
        // never keeps an earlier user's picture.
        if (!TextUtils.isEmpty(summary.getImageUrl())) {
            ImageLoader.load(summary.getImageUrl(), mImageView, null);
        } else {
            ImageLoader.load(R.drawable.ic_user_large, mImageView, null);
        }

        // A null or empty name leaves that view's current text and style unchanged. A null or
        // empty work-order name clears the work-order name view.
        if (!TextUtils.isEmpty(summary.getUserName())) {
            mUserNameView.setTextAppearance(getContext(), textAppearance);
            // For the current user the name is wrapped in the you_selection format string; for
            // anyone else the raw name is shown.
            mUserNameView.setText(summary.isSameUser(getContext())
                    ? getContext().getString(R.string.you_selection, summary.getUserName())
                    : summary.getUserName());
        }

        if (!TextUtils.isEmpty(summary.getWorkOrderName())) {
            mWorkOrderNameView.setText(summary.getWorkOrderName());
        } else {
            mWorkOrderNameView.setText("");
        }

        setStatus(summary.getStatusType());
    }

    /**
     * Turns the status name into a StatusType. Only PAUSED, UNNASSIGNED, IN_PROGRESS and COMPLETE
     * show the translated name; any other mapped value, or a null status, shows the not_started
     * string.
     */
    public void setStatus(WorkOrderStatusType statusType) {
        if (statusType != null) {
            StatusType status = StatusType.Value(statusType.getName());
            switch (status) {
                case PAUSED:
                case UNNASSIGNED:
                case IN_PROGRESS:
                case COMPLETE:
                    mWorkOrderStatusView.setText(statusType.getTranslatedName());
                    break;
                default:
                    mWorkOrderStatusView.setText(R.string.not_started);
                    break;
            }
        } else {
            mWorkOrderStatusView.setText(R.string.not_started);
        }
    }
}
