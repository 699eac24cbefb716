/*
 * Picker view model for Equipment items that, after the base class processes the launch bundle,
 * reads the allowed equipment types and an optional none option from that bundle. The allowed
 * types are kept here and also passed to the EquipmentPickerDAO, and the DAO's equipment-type map
 * supplies the list that getFilteredEquipmentTypes returns.
 */
package com.taltevik.workorders.activities.picker.equipment;

import android.os.Bundle;

import com.taltevik.workorders.activities.picker.model.PickerViewModel;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.networking.model.EquipmentType;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class EquipmentPickerViewModel extends PickerViewModel<Equipment> {
    private List<String> mAllowedEquipmentTypes = new ArrayList<>();
    private String noneOption;

    @Inject
    EquipmentPickerViewModel(EquipmentPickerDAO dao) {
        super(dao);
    }

    @Override
    public synchronized void initialize(Bundle bundle) {
        super.initialize(bundle);

        setAllowedEquipmentTypes(bundle.getStringArrayList("allowed_equipment_types"));
        setNoneOption(bundle.getString("none_option", null));
    }

    List<String> getAllowedEquipmentTypes() {
        return mAllowedEquipmentTypes;
    }

    /**
     * The list is cleared first, so a repeated initialize replaces the types instead of appending
     * to them. A null list leaves this list empty and does not call the DAO setter, so the DAO
     * keeps its previous setting.
     */
    private void setAllowedEquipmentTypes(List<String> allowedEquipmentTypes) {
        mAllowedEquipmentTypes.clear();
        if (allowedEquipmentTypes != null) {
            mAllowedEquipmentTypes.addAll(allowedEquipmentTypes);
            ((EquipmentPickerDAO) getDAO()).setAllowedEquipmentTypes(allowedEquipmentTypes);
        }
    }

    String getNoneOption() {
        return noneOption;
    }

    private void setNoneOption(String noneOption) {
        this.noneOption = noneOption;
    }

    List<EquipmentType> getFilteredEquipmentTypes() {
        // The map's values are copied into a new list, so callers can change the result without
        // touching the DAO's map. The list order follows the map's iteration order.
        return new ArrayList<>(((EquipmentPickerDAO) getDAO()).getEquipmentTypes().values());
    }
}
