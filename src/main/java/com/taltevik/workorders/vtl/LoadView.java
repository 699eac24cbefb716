/*
 * Row for a single load: a label built from its transfer date and quantity, plus a remove control.
 * Tapping the row calls onClickLoad and tapping the remove control calls onDeleteLoad, both
 * through the listener set with setListener. Until a listener is set, taps do nothing. setEnabled
 * passes the state on to the label and the remove control and recolors the remove icon.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.TransferGroupSummary;

public class LoadView extends LinearLayout {
    private TextView mLabel;
    private View mRemove;
    private ImageView mRemoveIcon;

    /**
     * Shared by both tap handlers and read at tap time, so it can be set or replaced after init.
     */
    private OnClickListener mOnClickListener;

    public interface OnClickListener {
        void onClickLoad();
        void onDeleteLoad();
    }

    public LoadView(Context context) {
        super(context);
        init();
    }

    public LoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LoadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.vtl_load_view, this);
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundResource(R.drawable.vtl_color_press_white_gray9);
        setPadding();

        mLabel = (TextView) findViewById(R.id.load_title);
        mRemove = findViewById(R.id.remove_load);
        mRemoveIcon = (ImageView) findViewById(R.id.remove_load_icon);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null)
                    mOnClickListener.onClickLoad();
            }
        });

        mRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null)
                    mOnClickListener.onDeleteLoad();
            }
        });
    }

    /**
     * Only right padding is applied; the other sides are 0.
     */
    protected void setPadding() {
        int right = getContext().getResources().getDimensionPixelSize(R.dimen.padding_extra_large);
        setPadding(0, 0, right, 0);
    }

    public void setAttributes(TransferGroupSummary data) {
        // Quantity text is the formatted value followed by the unit display name.
        String quantity = getContext().getString(R.string.concat_two_strings, Config.FORMAT_VALUES.format(data.getTransferQuantity()), data.getTransferQuantityUnit().getDisplayName());
        String date = "";
        // A date that cannot be converted leaves the date part empty, so the label still shows the
        // quantity.
        try {
            date = DateTimeUtils.Convert(data.getTransferDate(), DateTimeUtils.Format.SHORT_DATETIME);
        } catch (Exception e) {}

        // The date comes first and the quantity second in the semicolon format.
        date = getContext().getString(R.string.semi_colon_two_strings, date, quantity);
        mLabel.setText(date);
    }

    public void setListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mLabel.setEnabled(enabled);
        mRemove.setEnabled(enabled);
        // Enabled tints the remove icon black; disabled tints it with the transparent white color.
        mRemoveIcon.setColorFilter(ContextCompat.getColor(getContext(), enabled ? R.color.black : R.color.transparent_white));
    }
}
