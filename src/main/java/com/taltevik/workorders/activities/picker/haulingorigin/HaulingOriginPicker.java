/*
 * Specializes the storage container picker for hauling origins, so each row shows a container's
 * name, balance quantity and unit. Attaching registers the view model's balance receiver and
 * detaching unregisters it, so balance updates arrive only while the picker is attached. Rows are
 * drawn with BalanceStorageContainerItemView, and the unit label is looked up in the view model's
 * conversion graph. When a container has no balance, the reference unit is used instead. Tapping a
 * row sets that container as the result.
 */
package com.taltevik.workorders.activities.picker.haulingorigin;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.activities.picker.model.PickerViewModel;
import com.taltevik.workorders.activities.picker.storagecontainer.StorageContainerPicker;
import com.taltevik.workorders.networking.model.StorageContainer;
import com.taltevik.workorders.units.ConversionGraph;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.viewmodel.ViewModelFactory;
import com.taltevik.workorders.views.BalanceStorageContainerItemView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class HaulingOriginPicker extends StorageContainerPicker {

    public HaulingOriginPicker(LifecycleOwner lifecycleOwner, ViewModelFactory viewModelFactory) {
        super(lifecycleOwner, viewModelFactory);
    }

    /**
     * Returns the balance-aware row type, so every container row uses the layout defined below.
     */
    @Override
    protected StorageContainerPicker.StorageContainerItemView getStorageContainerItemView(StorageContainerPicker.LocationTypeView locationTypeItem,
                                                                   IPicker<StorageContainer>.ItemInfo info, StorageContainerPicker storageContainerPicker) {
        return new StorageContainerItemView(locationTypeItem, info, storageContainerPicker);
    }

    @Override
    protected Class<? extends PickerViewModel<StorageContainer>> getViewModelClass() {
        return HaulingOriginPickerViewModel.class;
    }

    @Override
    public void onAttached(Context context) {
        // The base attach runs first, and then the receiver is registered so balance broadcasts
        // can update the list.
        super.onAttached(context);
        ((HaulingOriginPickerViewModel) getViewModel()).registerBalanceReceiver();
    }

    @Override
    public void onDetached(Context context) {
        ((HaulingOriginPickerViewModel) getViewModel()).unregisterBalanceReceiver();
    }

    /**
     * Reads the graph from the view model; row binding reaches it by casting the owning picker.
     */
    private ConversionGraph getConversionGraph() {
        return ((HaulingOriginPickerViewModel) getViewModel()).getConversionGraph();
    }

    /**
     * The fallback unit for rows whose container has no balance yet.
     */
    private String getReferenceUnitId() {
        return ((HaulingOriginPickerViewModel) getViewModel()).getReferenceUnitId();
    }

    private static class StorageContainerItemView extends StorageContainerPicker.StorageContainerItemView {

        StorageContainerItemView(StorageContainerPicker.LocationTypeView locationTypeItem,
                                         IPicker<StorageContainer>.ItemInfo info,
                                         StorageContainerPicker storageContainerPicker) {
            super(locationTypeItem, info, storageContainerPicker);
        }

        @Override
        public FlexibleViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            // Rows use BalanceStorageContainerItemView instead of the inflated base layout, so a
            // quantity and a unit can be shown.
            BalanceStorageContainerItemView itemView = new BalanceStorageContainerItemView(view.getContext());
            ViewUtils.setLayoutParams(itemView);
            return new ViewHolder(itemView, adapter);
        }

        /**
         * Ignores payloads and rebinds the whole row from the base item's mItem and mSelected each
         * time.
         */
        @Override
        public void bindViewHolder(FlexibleAdapter adapter, FlexibleViewHolder holder, int position, List payloads) {
            ((ViewHolder) holder).bindView(mItem, mSelected);
        }

        class ViewHolder extends FlexibleViewHolder {

            private BalanceStorageContainerItemView mItemView;
            /**
             * Holds the bound container so onClick can report it.
             */
            private StorageContainer mItem;

            public ViewHolder(BalanceStorageContainerItemView itemView, FlexibleAdapter adapter) {
                super(itemView, adapter);
                mItemView = itemView;
            }

            public void bindView(StorageContainer item, boolean selected) {
                mItem = item;
                // The holder itself is the click listener, so taps go to the onClick method below.
                mItemView.setOnClickListener(this);

                // With a balance, the row uses the balance's own unit. Without one, it uses the
                // reference unit so a label is still shown, and the quantity stays null.
                String unitId = (item.getBalance() != null) ? item.getBalance().getUnitId() :
                        ((HaulingOriginPicker) mStorageContainerPicker).getReferenceUnitId();
                // The balance value is formatted with Config.FORMAT_VALUES; there is no quantity
                // until a balance has arrived.
                String qty = (item.getBalance() != null) ?
                        String.valueOf(Config.FORMAT_VALUES.format(item.getBalance().getValue())) : null;
                String displayName = selected ? mItemView.getContext().getString(R.string.current_selection,
                        HaulingOriginPickerViewModel.GetDisplayName(item)) : HaulingOriginPickerViewModel.GetDisplayName(item);
                // The unit id is resolved through the view model's conversion graph to a display
                // name for the unit label.
                mItemView.setAttributes(displayName, qty,
                        ((HaulingOriginPicker) mStorageContainerPicker).getConversionGraph().getUnit(unitId).getDisplayName());
                // Inactive containers are still listed but drawn disabled.
                mItemView.setEnabled(item.getActive());
                mItemView.setBold(selected);
            }

            @Override
            public void onClick(View view) {
                // The FlexibleViewHolder click handling runs before the container is passed to
                // setResult.
                super.onClick(view);
                mStorageContainerPicker.setResult(mItem);
            }
        }
    }
}
