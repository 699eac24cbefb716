/*
 * A section list item that shows how much is still left to plant, with its unit and the total
 * area, as one formatted line. The adapter asks it for its layout and view holder, then binds the
 * text built by formatRemainingToPlant into that holder's TextView. Equality compares the
 * remaining value and unit so the adapter can match items.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.networking.DoubleUtils;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.networking.vtl.model.ValueUnit;
import com.taltevik.workorders.utils.ViewUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.flexibleadapter.items.AbstractSectionableItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;
import java.util.Objects;

public class RemainingToPlantView  extends AbstractSectionableItem<RemainingToPlantView.ViewHolder, AbstractHeaderItem> {

    private Context mContext;
    private ValueUnit mRemainingToPlant;
    private Double mTotalArea;

    public RemainingToPlantView(Context context, AbstractHeaderItem header, ValueUnit remainingToPlant, Double totalArea) {

        super(header);
        this.mContext = context;
        this.mRemainingToPlant = remainingToPlant;
        this.mTotalArea = totalArea;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.seed_remaining_to_plant_view;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        ViewUtils.setLayoutParams(view);
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        holder.bindView(formatRemainingToPlant());
    }

    /**
     * Two items are equal only when both have a remaining value with equal numbers and units. An
     * item with no value is equal only to itself.
     */
    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o == this) {
            equals = true;
        } else if (o instanceof RemainingToPlantView) {
            RemainingToPlantView RemainingToPlant = (RemainingToPlantView) o;
            equals = mRemainingToPlant != null && RemainingToPlant.mRemainingToPlant != null
                    && DoubleUtils.equals(mRemainingToPlant.getValue(), RemainingToPlant.mRemainingToPlant.getValue())
                    && (mRemainingToPlant.getUnit() == null
                        ? RemainingToPlant.mRemainingToPlant.getUnit() == null
                        : mRemainingToPlant.getUnit().equals(RemainingToPlant.mRemainingToPlant.getUnit()));
        }
        return equals;
    }

    /**
     * Only the value is hashed, so items equal by value and unit share a hash. With no value it
     * uses the identity hash, matching equals, where such an item equals only itself.
     */
    @Override
    public int hashCode() {
        return mRemainingToPlant != null ? Objects.hashCode(mRemainingToPlant.getValue()) : super.hashCode();
    }

    /**
     * Each part starts as the unavailable text, or the no-unit display name, and is replaced only
     * when its data is present and valid. For example, a valid value with a null unit and an
     * invalid area keeps the no-unit name and unavailable area. The pieces fill the
     * area_remaining_to_plant string in the order value, unit, area.
     */
    private String formatRemainingToPlant() {
        String value = mContext.getResources().getString(R.string.unavailable);
        String unit = Unit.NO_UNIT.getDisplayName();
        String area = mContext.getResources().getString(R.string.unavailable);
        if (mRemainingToPlant != null) {
            if (DoubleUtils.isValid(mRemainingToPlant.getValue())) {
                value = Config.FORMAT_EDIT_VALUES.format(mRemainingToPlant.getValue());
            }
            if (mRemainingToPlant.getUnit() != null) {
                unit = mRemainingToPlant.getUnit().getDisplayName();
            }
        }
        if (DoubleUtils.isValid(mTotalArea)) {
            area = Config.FORMAT_EDIT_VALUES.format(mTotalArea);
        }
        return mContext.getString(R.string.area_remaining_to_plant, value, unit, area);

    }

    /**
     * Holds the single TextView, with id balance, that receives the formatted line.
     */
    class ViewHolder extends FlexibleViewHolder {

        private TextView mRemainingToPlant;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            mRemainingToPlant = view.findViewById(R.id.balance);
        }

        public void bindView(String value) {
            mRemainingToPlant.setText(value);
        }
    }
}
