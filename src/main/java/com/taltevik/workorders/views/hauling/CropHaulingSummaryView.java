/*
 * Shows a read-only summary card for one transfer group: its date and load id, origin,
 * destination, transfer and account quantities, and crop preference badge. `setData` fills every
 * part from a `TransferGroupSummary`. Quantity units are resolved through the `ConversionGraph`
 * passed to `setConversionGraph`, which has no default, so that call has to come before `setData`
 * gets a non-null quantity. Origin and destination use the same fallback chain: the
 * location-prefixed name, then the plain name, then "unspecified" for a container with no name,
 * then "unknown" for a missing container.
 */
package com.taltevik.workorders.views.hauling;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.CropPreference;
import com.taltevik.workorders.networking.model.StorageContainer;
import com.taltevik.workorders.networking.model.TransferGroupSummary;
import com.taltevik.workorders.units.ConversionGraph;
import com.taltevik.workorders.utils.StringUtils;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.vtl.CropPreferenceView;
import com.taltevik.workorders.vtl.GranularTextView;

public class CropHaulingSummaryView extends LinearLayout {

    private GranularTextView mTransferInfo;
    private GranularTextView mOrigin;
    private GranularTextView mDestination;
    private GranularTextView mTransferQuantity;
    private GranularTextView mAccountQuantity;
    private CropPreferenceView mCropPreference;

    private ConversionGraph mConversionGraph;

    public CropHaulingSummaryView(Context context) {
        super(context);
        init();
    }

    public CropHaulingSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CropHaulingSummaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CropHaulingSummaryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Shared by all four constructors: inflates the card layout into this view and caches the
     * child views the setters write to.
     */
    private void init() {
        View rootView = inflate(getContext(), R.layout.crop_hauling_card_view, this);
        ViewUtils.setLayoutParams(rootView);
        mTransferInfo = findViewById(R.id.transfer_info);
        mOrigin = findViewById(R.id.transfer_origin);
        mDestination = findViewById(R.id.transfer_destination);
        mTransferQuantity = findViewById(R.id.transfer_quantity);
        mAccountQuantity = findViewById(R.id.account_quantity);
        mCropPreference = findViewById(R.id.crop_preference_view);
    }

    /**
     * A null summary changes nothing, so the card keeps whatever it showed before.
     */
    public void setData(TransferGroupSummary data) {
        if(data != null) {
            setTransferInfo(data.getTransferDate(), data.getLoadId());
            setOrigin(data.getOrigin());
            setDestination(data.getDestination());
            setQuantity(mTransferQuantity, data.getTransferQuantity(), data.getTransferQuantityUnitId());
            setQuantity(mAccountQuantity, data.getAccountQuantity(), data.getAccountQuantityUnitId());
            setCropPreference(data.getCropPreference());
        }
    }

    /**
     * With an empty date the text is left untouched, even when a load id exists. With a date and a
     * load id, both are joined through the `comma_two_strings` format.
     */
    private void setTransferInfo(@Nullable String transferDate, @Nullable String loadId) {
        if(!TextUtils.isEmpty(transferDate)) {
            if(TextUtils.isEmpty(loadId)) {
                mTransferInfo.setText(DateTimeUtils.Convert(transferDate, DateTimeUtils.Format.SIMPLE_DATETIME));
            } else {
                mTransferInfo.setText(getContext().getString(R.string.comma_two_strings, DateTimeUtils.Convert(transferDate, DateTimeUtils.Format.SIMPLE_DATETIME), loadId));
            }
        }
    }

    /**
     * When the location has a name, the displayed text is location then container name, joined
     * through `colon_two_strings`. Otherwise it is the container name alone. A non-null container
     * whose result is still empty shows "unspecified", so "unknown" appears only when the
     * container itself is null.
     */
    private void setOrigin(@Nullable StorageContainer origin) {
        String displayedOrigin = "";
        if(origin != null) {
            displayedOrigin = origin.getName();
            if (origin.getLocation() != null && !TextUtils.isEmpty(origin.getLocation().getName())) {
                displayedOrigin = getResources().getString(R.string.colon_two_strings, origin.getLocation().getName(),
                        origin.getName());
            }
            if (TextUtils.isEmpty(displayedOrigin)) {
                displayedOrigin = getResources().getString(R.string.unspecified);
            }
        }

        if(TextUtils.isEmpty(displayedOrigin)) {
            displayedOrigin = getResources().getString(R.string.unknown);
        }

        // The label and value go through the `text_span_origin_destination` format and are
        // rendered as HTML by `StringUtils.fromHtml`.
        mOrigin.setText(StringUtils.fromHtml(getResources().getString(R.string.text_span_origin_destination, getResources().getString(R.string.origin), displayedOrigin)));
    }

    /**
     * Same fallback chain as `setOrigin`, with the destination label.
     */
    private void setDestination(@Nullable StorageContainer destination) {
        String displayedDestination = "";
        if(destination != null) {
            displayedDestination = destination.getName();
            if (destination.getLocation() != null && !TextUtils.isEmpty(destination.getLocation().getName())) {
                displayedDestination = getResources().getString(R.string.colon_two_strings, destination.getLocation().getName(),
                        destination.getName());
            }
            if (TextUtils.isEmpty(displayedDestination)) {
                displayedDestination = getResources().getString(R.string.unspecified);
            }
        }
        if(TextUtils.isEmpty(displayedDestination)) {
            displayedDestination = getResources().getString(R.string.unknown);
        }

        mDestination.setText(StringUtils.fromHtml(getResources().getString(R.string.text_span_origin_destination, getResources().getString(R.string.destination), displayedDestination)));
    }

    /**
     * A null quantity shows "unavailable" and never touches the conversion graph. Otherwise the
     * formatted value and the unit's display name are joined through `concat_two_strings`.
     */
    private void setQuantity(GranularTextView tv, @Nullable Double quantity, @Nullable String unitId) {
        String displayedQuantity = quantity != null ? Config.FORMAT_VALUES.format(quantity) : "";
        displayedQuantity = !TextUtils.isEmpty(displayedQuantity) ? getResources().getString(R.string.concat_two_strings, displayedQuantity, mConversionGraph.getUnit(unitId).getDisplayName()) : getResources().getString(R.string.unavailable);
        tv.setText(displayedQuantity);
    }

    /**
     * `INVISIBLE` rather than `GONE` keeps the badge's space in the layout, so the card's
     * alignment is the same with or without a preference.
     */
    private void setCropPreference(CropPreference cropPreference) {
        if(cropPreference != null) {
            mCropPreference.setVisibility(VISIBLE);
            mCropPreference.setAttributes(cropPreference.getColor(), cropPreference.getAbbreviation());
        } else {
            mCropPreference.setVisibility(INVISIBLE);
        }
    }

    public void setConversionGraph(ConversionGraph conversionGraph) {
        mConversionGraph = conversionGraph;
    }
}
