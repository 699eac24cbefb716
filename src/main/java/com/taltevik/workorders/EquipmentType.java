package com.taltevik.workorders;

import android.content.Context;
import android.text.TextUtils;

import com.taltevik.workorders.provider.ContentLoader;

import java.util.HashMap;
import java.util.Map;

public enum EquipmentType {
    TRUCK_DRIVER("truck_driver"),
    HARVESTER_OPERATOR("harvester_operator"),
    GRAIN_CART_OPERATOR("grain_cart_operator"),
    UNKNOWN("");

    private static HashMap<String, String> sMap;

    private static void initHashMap() {
        sMap = new HashMap<>();
        sMap.put(TRUCK_DRIVER.toString(), "Truck");
        sMap.put(HARVESTER_OPERATOR.toString(), "Harvester");
        sMap.put(GRAIN_CART_OPERATOR.toString(), "Tractor");
        sMap.put(UNKNOWN.toString(), "");
    }

    private String mType;

    EquipmentType(String type) {
        mType = type;
    }

    @Override
    public String toString() {
        return mType;
    }

    /**
     * Matches on the stored type string, not the enum name. A null or unrecognised string gives
     * UNKNOWN.
     */
    public static EquipmentType value(String type) {

        if (type != null) {
            for (EquipmentType eType : EquipmentType.values()) {
                if (eType.toString().equals(type)) {
                    return eType;
                }
            }
        }

        return EquipmentType.UNKNOWN;
    }

    /**
     * Convert a name of an equipment type from its translated category to a non-translated
     * EquipmentType category
     *
     * For example:
     * Tractor (translated category) to grain_cart_operator (non-translated category)
     *
     * @param translatedName the translated category name
     * @return the non-translated category, or null if none matches
     */
    public static String ToUserType(String translatedName) {
        // The map is filled lazily on first use. getSmartDefault reads sMap directly and relies on
        // this call having run first.
        if (sMap == null) {
            initHashMap();
        }

        for (Map.Entry<String, String> entry : sMap.entrySet()) {
            // Display names are distinct, so at most one entry matches. Example: "Tractor" gives
            // "grain_cart_operator".
            if (TextUtils.equals(entry.getValue(), translatedName)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Convert the equipment type into the best possible smart default parameters
     * This is to autoselect equipment type based on the equipment type selected
     * @param context the context used to load equipment types
     * @param selectedEquipmentType the currently selected equipment type
     * @return The recommended smart default equipment type, or null if there is none
     */
    public static com.taltevik.workorders.networking.model.EquipmentType getSmartDefault(Context context,
            com.taltevik.workorders.networking.model.EquipmentType selectedEquipmentType) {
        String equipmentType = null;
        com.taltevik.workorders.networking.model.EquipmentType type;
        // selectedEquipmentType must be non-null. Calling ToUserType here also fills sMap before
        // the branches below read it.
        switch (EquipmentType.value(EquipmentType.ToUserType(selectedEquipmentType.getName()))){
            // A truck has no follow-on type, so equipmentType stays null and the method returns
            // null.
            case TRUCK_DRIVER:
                break;
            case GRAIN_CART_OPERATOR:
                // A grain cart defaults to "Truck", and a harvester (next case) defaults to
                // "Tractor".
                equipmentType = sMap.get(TRUCK_DRIVER.toString());
                break;
            case HARVESTER_OPERATOR:
                equipmentType = sMap.get(GRAIN_CART_OPERATOR.toString());
                break;
            default:
                equipmentType = sMap.get(UNKNOWN.toString());
        }

        if (equipmentType != null) {
            ContentLoader contentLoader = new ContentLoader(context);

            // Only names that map back to UNKNOWN get a newly built model. Recognised names are
            // loaded through ContentLoader.
            if (EquipmentType.value(EquipmentType.ToUserType(equipmentType)) == EquipmentType.UNKNOWN) {
                type = new com.taltevik.workorders.networking.model.EquipmentType();
                type.setName(equipmentType);
                type.setTranslatedName(equipmentType);
                type.setId(contentLoader.getEquipmentTypeId(equipmentType));
            } else {
                type = contentLoader
                        .getEquipmentType(equipmentType);
            }

            return type;
        }
        return null;
    }
}
