/*
 * Resolves task type strings from task definitions into enum constants and maps each constant to a
 * drawable icon. A static map, built when the class loads, keys every constant by its display
 * string. value(key, mixture) tries three lookups in turn and falls back to OTHER. The
 * TaskDefinition overload normalizes the definition's name and passes its option as the mixture,
 * while hasSubtypes checks the raw name on its own.
 */
package com.taltevik.workorders.interfaces;

import com.taltevik.workorders.R;
import com.taltevik.workorders.networking.model.TaskDefinition;
import com.taltevik.workorders.utils.StringUtils;

import java.util.HashMap;

public enum TaskType {
    PLANTING("Planting"),
    PRODUCT_SPRAY("Inputspray"),
    PRODUCT_AERIAL("Inputaerial"),
    PRODUCT_SPREAD("Inputspread"),
    PRODUCT_INJECT("Inputinject"),
    TILLING("Tilling"),
    SCOUTING("Scouting"),
    SOILSAMPLING("Soil Sampling"),
    HARVESTING("Harvesting"),
    IRRIGATION("Irrigation"),
    OTHER("Other"),
    PLANTING_CORN("Plantingcorn"),
    PLANTING_SOYBEAN("Plantingsoybean"),
    PRODUCT("MixtureProduct"),
    PRODUCT_GENERAL("Input");

    /**
     * Keyed by toString(), which returns mType, so lookups are case-sensitive on strings like
     * Inputspray rather than on constant names such as PRODUCT_SPRAY.
     */
    private static HashMap<String, TaskType> sMap = new HashMap<>();

    static {
        for (TaskType taskType : TaskType.values()) {
            sMap.put(taskType.toString(), taskType);
        }
    }

    private String mType;

    TaskType(String type) {
        this.mType = type;
    }

    /**
     * Never returns null: a null key, or one matching none of the three attempts, yields OTHER.
     * For key Input with mixture spray, the first attempt finds Inputspray and gives
     * PRODUCT_SPRAY; with mixture foo it misses, falls back to Input and gives PRODUCT_GENERAL.
     */
    public static TaskType value(String key, String mixture) {
        TaskType result = null;

        if (key != null) {
            // Try a mixtures fit
            if (mixture != null && !mixture.isEmpty()) {
                result = sMap.get(key + mixture);
            }

            // Try without mixture
            if (result == null) {
                result = sMap.get(key);
            }

            // Try the key with underscores as spaces, capitalized
            if (result == null) {
                result = sMap.get(StringUtils.capitalize(key.replace("_", " "), ' '));
            }
        }

        return result == null ? OTHER : result;
    }

    /**
     * Whether the task definition has subtypes
     */
    public static boolean hasSubtypes(TaskDefinition taskDefinition) {
        // A null name gives false because equalsIgnoreCase(null) is false; a null definition
        // throws.
        return "input".equalsIgnoreCase(taskDefinition.getName());
    }

    public static TaskType value(TaskDefinition taskDefinition) {
        String name = taskDefinition.getName();
        String option = taskDefinition.getOption();
        // The name must be non-null or replace throws; a null option only skips the mixture
        // attempt.
        return TaskType.value(StringUtils.capitalize(name.replace("_", " "), ' '), option);
    }

    @Override
    public String toString() {
        return mType;
    }

    /**
     * OTHER and PRODUCT_GENERAL have no case, so they fall through to the generic icon.
     */
    public int getIcon() {
        switch (this) {
            case HARVESTING:
                return R.drawable.ic_task_harvest;
            case IRRIGATION:
                return R.drawable.ic_task_irrigation;
            case PLANTING:
            case PLANTING_SOYBEAN:
            case PLANTING_CORN:
                return R.drawable.ic_task_plant_crop;
            case SCOUTING:
                return R.drawable.ic_task_scouting;
            case SOILSAMPLING:
                return R.drawable.ic_task_soilsampling;
            case TILLING:
                return R.drawable.ic_task_tillage;
            case PRODUCT_SPRAY:
                return R.drawable.ic_task_groundspray;
            case PRODUCT_AERIAL:
                return R.drawable.ic_task_aerialspray;
            case PRODUCT_SPREAD:
                return R.drawable.ic_task_spread;
            case PRODUCT_INJECT:
                return R.drawable.ic_task_inject;
            case PRODUCT:
                return R.drawable.ic_order_general;
        }
        return R.drawable.ic_task_other;
    }
}
