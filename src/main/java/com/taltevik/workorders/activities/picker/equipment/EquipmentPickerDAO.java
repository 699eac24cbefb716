/*
 * Loads equipment types and equipment for the equipment picker through DependencyLoaderManager and
 * keeps both in memory. getDataScheme describes the loads: types first, filtered by the allowed
 * type names, then equipment, with the current id passed along. dataLoaded stores each result,
 * ordering types by their position in the allowed list and attaching each equipment item to its
 * type. getData then sorts the equipment by type order and then by name. setAllowedEquipmentTypes
 * has to be called before the scheme is built for its names to reach the type loader.
 */
package com.taltevik.workorders.activities.picker.equipment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.model.PickerDAO;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.networking.model.EquipmentType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Inject;

public class EquipmentPickerDAO extends PickerDAO<Equipment> {
    /**
     * Keyed by type id. Its insertion order is the sorted type order from dataLoaded, which
     * getData uses as the sort key for equipment.
     */
    private final LinkedHashMap<String, EquipmentType> mEquipmentTypes;
    private List<String> mAllowedEquipmentTypes = new ArrayList<>();
    private List<Equipment> mEquipments = new ArrayList<>();

    @Inject
    EquipmentPickerDAO(DependencyLoaderManager.Store store) {
        super(store);

        mEquipmentTypes = new LinkedHashMap<>();
    }

    void setAllowedEquipmentTypes(List<String> allowedEquipmentTypes) {
        mAllowedEquipmentTypes = allowedEquipmentTypes;
    }

    @Override
    protected DependencyLoaderManager.Scheme getDataScheme() {
        return scheme(mAllowedEquipmentTypes, getCurrentId());
    }

    @Override
    protected List<Equipment> getData() {
        // Type ids in header order. A type id that is not in this list gives indexOf -1, so
        // equipment of that type sorts before every typed item.
        final List<String> orderKey = new ArrayList<String>() {{
            if (mEquipmentTypes != null) {
                for (EquipmentType equipmentType : mEquipmentTypes.values()) {
                    add(equipmentType.getId());
                }
            }
        }};
        Collections.sort(mEquipments, (equipment1, equipment2) -> {
            int lOrder = orderKey.indexOf(equipment1.getEquipmentTypeId());
            int rOrder = orderKey.indexOf(equipment2.getEquipmentTypeId());

            //We want to order by type first, but then by alphabetical order.  So if the integer
            //comparison is 0 we return the string comparison.  If not, we return the integer
            //comparison.
            int stringCompare = equipment1.getName().compareToIgnoreCase(equipment2.getName());
            // Example: with order [A, B], a B-type "pump" against an A-type "Auger" gives 1 - 0 =
            // 1, so the pump comes later. Two A-type items fall back to the case-insensitive name
            // comparison.
            return (lOrder - rOrder) == 0 ? stringCompare : (lOrder - rOrder);
        });
        // The stored list itself is sorted in place and returned, not a copy.
        return mEquipments;
    }

    LinkedHashMap<String, EquipmentType> getEquipmentTypes() {
        return mEquipmentTypes;
    }

    @Override
    public void dataLoaded(int id, List<DBManageable> items) {
        // The id says which load finished. The scheme lists the type loader first, with the
        // equipment loader following it, so the type lookup below can find loaded types.
        if (id == R.string.equipment_loader) {
            mEquipments.clear();
            for (DBManageable dbManageable : items) {
                Equipment equipment = (Equipment) dbManageable;
                // A type id that is missing from the map attaches a null type.
                equipment.setEquipmentType(mEquipmentTypes.get(equipment.getEquipmentTypeId()));
                mEquipments.add(equipment);
            }
        } else if (id == R.string.equipment_types_loader) {
            List<EquipmentType> equipmentTypes = new ArrayList<>();
            for (DBManageable dbManageable : items) {
                equipmentTypes.add((EquipmentType) dbManageable);
            }

            if (!mAllowedEquipmentTypes.isEmpty()) {
                // Types are ordered by where their name appears in the allowed list; a name not in
                // the list gives -1 and sorts first.
                Collections.sort(equipmentTypes, (EquipmentType type1, EquipmentType type2) -> mAllowedEquipmentTypes.indexOf(type1.getName()) - mAllowedEquipmentTypes.indexOf(type2.getName()));
            }

            // Cleared and refilled in sorted order, so the map's iteration order matches the
            // allowed list.
            mEquipmentTypes.clear();
            for (EquipmentType type : equipmentTypes) {
                mEquipmentTypes.put(type.getId(), type);
            }
        }
    }

    //reload equipment with the given types in mind.
    private static DependencyLoaderManager.Scheme scheme(List<String> allowedEquipment, String initialEquipment) {
        DependencyLoaderManager.Scheme scheme = new DependencyLoaderManager.Scheme();
        scheme.shouldReloadGlobal = false;

        Bundle types = new Bundle();
        // A null allowed list leaves the bundle empty. Otherwise the names are copied into an
        // ArrayList, which putStringArrayList requires.
        if (allowedEquipment != null) {
            types.putStringArrayList("name", new ArrayList<>(allowedEquipment));
        }

        //load the types normally.  When loaded, load the equipment for that type.
        scheme.firstLoaders.add(new Pair<>(R.string.equipment_types_loader, types));
        List<Integer> orders = new ArrayList<>();

        Bundle equipBundle = new Bundle();
        // The current selection id is passed only when it is non-empty.
        if (!TextUtils.isEmpty(initialEquipment)) {
            equipBundle.putString("selected_id", initialEquipment);
        }
        scheme.arguments.put(R.string.equipment_loader, equipBundle);
        orders.add(R.string.equipment_loader);

        // Maps the type loader to the loaders that follow it, which here is only the equipment
        // loader.
        scheme.loadOrder.put(R.string.equipment_types_loader, orders);

        return scheme;
    }
}
