/*
 * Lists each kind of picker with a title string and a request code, and carries a picker kind
 * through a Parcel by its ordinal. A second lookup maps each kind to a screen-name string
 * resource.
 */
package com.taltevik.workorders.activities.picker.adapters;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevik.workorders.R;

public enum Picker implements Parcelable
{
    /**
     * Each constant has a distinct request code, rising by one down the list; several share a
     * title, e.g. Unit and Rate.
     */
    Seed(R.string.seed, 24301),
    Chemical(R.string.chemical, 24302),
    Fertilizer(R.string.fertilizer, 24303),
    TankMixture(R.string.tank_mixture, 24304),
    DryMixture(R.string.dry_mixture, 24305),
    Equipment(R.string.equipment, 24306),
    Operator(R.string.operator, 24307),
    Reassign(R.string.reassign, 24308),
    Storage(R.string.storage, 24309),
    Contract(R.string.contract, 24310),
    NearbyTaskInfo(R.string.nearby_task, 24311),
    ProductionCycle(R.string.production_cycle, 24312),
    MultipleProductionCycles(R.string.production_cycle, 24313),
    HaulingOrigin(R.string.origin, 24314),
    CropProduct(R.string.crop_product, 24315),
    Unit(R.string.units, 24316),
    Rate(R.string.units, 24317),
    TaskDefinition(R.string.task_type, 24318),
    MultipleTaskDefinitions(R.string.task_type, 24319),
    StringList(R.string.unavailable, 24320),
    MultipleInputs(R.string.inputs, 24321),
    MultipleOperators(R.string.operators, 24322),
    MultipleCropTypes(R.string.crop_type, 24323),
    OperatorFilter(R.string.operator, 24324),
    FieldGroupType(R.string.field_group_types, 24325),
    MultiFieldGroups(R.string.field_groups, 24326),
    MultipleStatuses(R.string.statuses, 24327),
    PlantingCropType(R.string.crop_type, 24328),
    PlantingType(R.string.planting_type, 24329),
    InputStoragePicker(R.string.input_storage, 24330);

    Picker(int titleResourceId, int id)
    {
        mTitleResourceId = titleResourceId;
        mPickerRequestCode = id;
    }

    public int getTitleResourceId()
    {
        return mTitleResourceId;
    }

    public int getPickerRequestCode()
    {
        return mPickerRequestCode;
    }

    private int mPickerRequestCode;
    private int mTitleResourceId;

    @Override public int describeContents()
    {
        return 0;
    }

    @Override public void writeToParcel(Parcel parcel, int i)
    {
        // Only the ordinal is written, so reordering or inserting constants changes which kind a
        // parcel decodes to.
        parcel.writeInt(this.ordinal());
    }

    public static final Creator<Picker> CREATOR = new Creator<Picker>() {
        public Picker createFromParcel(Parcel source) {
            // An int outside 0 to 29 throws instead of returning a kind.
            return Picker.values()[source.readInt()];
        }
        public Picker[] newArray(int size) {
            return new Picker[size];
        }
    };

    /**
     * Every constant has a case, so the unknown fallback is only reached for a constant added
     * without one.
     */
    public static int GetMixpanelTracker(Picker picker) {

        switch (picker) {
            case Seed:
                return R.string.screen_seed;

            case Chemical:
                return R.string.screen_chemical;

            case Fertilizer:
                return R.string.screen_fertilizer;

            case TankMixture:
                return R.string.screen_tank_mixture;

            case DryMixture:
                return R.string.screen_dry_mixture;

            case Equipment:
                return R.string.screen_equipment;

            case Operator:
                return R.string.screen_operator;

            case Reassign:
                return R.string.screen_reassign;

            case Storage:
                return R.string.screen_storage;

            case Contract:
                return R.string.screen_contract;

            case NearbyTaskInfo:
                return R.string.screen_nearby_task_info;

            case ProductionCycle:
            case MultipleProductionCycles:
                return R.string.screen_production_cycle;

            case HaulingOrigin:
                return R.string.screen_origin;

            case CropProduct:
                return R.string.screen_crop_product;

            case Unit:
            case Rate:
                return R.string.screen_units;

            case TaskDefinition:
            case MultipleTaskDefinitions:
                return R.string.screen_task_definition;

            case StringList:
                return R.string.unavailable;

            case MultipleInputs:
                return R.string.screen_inputs;

            case MultipleOperators:
                return R.string.screen_operator;

            case MultipleCropTypes:
                return R.string.screen_crop_type;

            case OperatorFilter:
                return R.string.screen_operator;

            case FieldGroupType:
                return R.string.screen_field_group_types;

            case MultiFieldGroups:
                return R.string.screen_field_groups;

            case MultipleStatuses:
                return R.string.screen_statuses;

            case PlantingCropType:
                return R.string.crop_type;

            case PlantingType:
                return R.string.unavailable;

            case InputStoragePicker:
                return R.string.screen_input_storage_picker_unplanned_work;
        }

        return R.string.unknown;
    }
}
