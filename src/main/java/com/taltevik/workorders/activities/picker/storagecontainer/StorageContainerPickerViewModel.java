/*
 * Picker view model for storage containers. It reads the crop type, harvest product and an
 * optional none-option label from the launch extras and passes the two ids to its DAO. It also
 * exposes the DAO's location-type labels and a container display name that the DAO uses for
 * sorting.
 */
package com.taltevik.workorders.activities.picker.storagecontainer;

import android.os.Bundle;

import com.taltevik.workorders.activities.picker.model.PickerViewModel;
import com.taltevik.workorders.networking.model.StorageContainer;

import java.util.Map;

import javax.inject.Inject;

public class StorageContainerPickerViewModel extends PickerViewModel<StorageContainer> {
    private String mNoneOption;

    @Inject
    public StorageContainerPickerViewModel(StorageContainerPickerDAO storageContainerPickerDAO) {
        super(storageContainerPickerDAO);
    }

    /**
     * Prefixes the location name when a location was attached: location "North Yard" and container
     * "Bin 3" give "North Yard - Bin 3", and without a location the result is just "Bin 3".
     */
    public static String GetDisplayName(StorageContainer storageContainer) {
        if (storageContainer.getLocation() == null) {
            return storageContainer.getName();
        }
        return storageContainer.getLocation().getName() + " - " + storageContainer.getName();
    }

    @Override
    public synchronized void initialize(Bundle extras) {
        super.initialize(extras);
        ((StorageContainerPickerDAO) getDAO()).setCropTypeId(extras.getString("crop_type_id"));
        ((StorageContainerPickerDAO) getDAO()).setHarvestProductId(extras.getString("harvest_product_id"));
        // A missing key leaves the none option null.
        setNoneOption(extras.getString("none_option", null));
    }

    String getNoneOption() {
        return mNoneOption;
    }

    private void setNoneOption(String noneOption) {
        this.mNoneOption = noneOption;
    }

    Map<String, String> getLocationTypes() {
        return ((StorageContainerPickerDAO) getDAO()).getLocationTypes();
    }
}
