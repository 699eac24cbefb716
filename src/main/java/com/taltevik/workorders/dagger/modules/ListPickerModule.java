/*
 * Supplies the IPicker a ListPickerFragment shows, chosen by the Picker value stored under "type"
 * in the fragment's argument Bundle. providePicker reads that value and maps it through
 * PickerCreatorFactory to a constructor reference. It builds the picker with the fragment as
 * LifecycleOwner, initializes the picker's view model with the same Bundle, and registers the
 * fragment as listener. A missing Bundle, key or value, or an unmapped type, yields IPicker.EMPTY.
 */
package com.taltevik.workorders.dagger.modules;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import com.taltevik.workorders.activities.picker.ListPickerFragment;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.activities.picker.adapters.Picker;
import com.taltevik.workorders.activities.picker.contract.ContractPicker;
import com.taltevik.workorders.activities.picker.cropproduct.CropProductPicker;
import com.taltevik.workorders.activities.picker.croptype.CropTypePicker;
import com.taltevik.workorders.activities.picker.croptype.MultiCropTypePicker;
import com.taltevik.workorders.activities.picker.equipment.EquipmentPicker;
import com.taltevik.workorders.activities.picker.fieldgroup.MultiFieldGroupPicker;
import com.taltevik.workorders.activities.picker.fieldgrouptype.FieldGroupTypePicker;
import com.taltevik.workorders.activities.picker.haulingorigin.HaulingOriginPicker;
import com.taltevik.workorders.activities.picker.inputstorage.InputStoragePicker;
import com.taltevik.workorders.activities.picker.mixture.MixturePicker;
import com.taltevik.workorders.activities.picker.multiinput.MultiInputPicker;
import com.taltevik.workorders.activities.picker.nearbytaskinfo.NearbyTaskInfoPicker;
import com.taltevik.workorders.activities.picker.operator.MultiOperatorPicker;
import com.taltevik.workorders.activities.picker.operator.OperatorPicker;
import com.taltevik.workorders.activities.picker.operatorfilter.OperatorFilterPicker;
import com.taltevik.workorders.activities.picker.product.ProductPicker;
import com.taltevik.workorders.activities.picker.productioncycle.MultiProductionCyclePicker;
import com.taltevik.workorders.activities.picker.productioncycle.ProductionCyclePicker;
import com.taltevik.workorders.activities.picker.rate.RatePicker;
import com.taltevik.workorders.activities.picker.reassign.ReassignPicker;
import com.taltevik.workorders.activities.picker.seed.SeedPicker;
import com.taltevik.workorders.activities.picker.statuses.MultiStatusPicker;
import com.taltevik.workorders.activities.picker.storagecontainer.StorageContainerPicker;
import com.taltevik.workorders.activities.picker.stringlist.PlantingTypePicker;
import com.taltevik.workorders.activities.picker.stringlist.StringListPicker;
import com.taltevik.workorders.activities.picker.taskdefinition.MultiTaskDefinitionPicker;
import com.taltevik.workorders.activities.picker.taskdefinition.TaskDefinitionPicker;
import com.taltevik.workorders.activities.picker.unit.UnitPicker;
import com.taltevik.workorders.dagger.scopes.PerFragment;
import com.taltevik.workorders.viewmodel.ViewModelFactory;

import dagger.Provides;

@dagger.Module
public class ListPickerModule {
    /**
     * Argument Bundle holding the "type" entry and whatever the picker's view model reads in
     * initialize. It is null when the no-argument constructor is used.
     */
    private Bundle mArguments;
    /**
     * Serves two roles: the LifecycleOwner passed to the picker's constructor, and the listener
     * set on the built picker.
     */
    private ListPickerFragment mListPickerFragment;

    /**
     * Leaves both fields null, so providePicker always returns IPicker.EMPTY for a module built
     * this way.
     */
    public ListPickerModule() {
    }

    public ListPickerModule(Bundle bundle, ListPickerFragment listPickerFragment) {
        mArguments = bundle;
        mListPickerFragment = listPickerFragment;
    }

    @Provides
    @PerFragment
    IPicker providePicker(ViewModelFactory factory) {
        if (mArguments != null && mArguments.containsKey("type")) {
            Picker pickerType = mArguments.getParcelable("type");
            if (pickerType != null) {
                IPicker picker = CreatePicker(pickerType, mListPickerFragment, factory);
                // The view model is initialized with the full argument Bundle before the fragment
                // is set as listener.
                picker.getViewModel().initialize(mArguments);
                picker.setListener(mListPickerFragment);
                return picker;
            }
        }

        // Reached when there is no Bundle, no "type" key, or a null value stored under it.
        return IPicker.EMPTY;
    }

    /**
     * Maps each handled Picker constant to a constructor taking (LifecycleOwner,
     * ViewModelFactory). Some constants share a class: Chemical and Fertilizer both give
     * ProductPicker, and TankMixture and DryMixture both give MixturePicker. pickerType must be
     * non-null, because switching on a null enum throws.
     */
    private static PickerCreator PickerCreatorFactory(Picker pickerType) {
        switch (pickerType) {
            case Seed:
                return SeedPicker::new;
            case Chemical:
            case Fertilizer:
                return ProductPicker::new;
            case TankMixture:
            case DryMixture:
                return MixturePicker::new;
            case MultipleInputs:
                return MultiInputPicker::new;
            case Operator:
                return OperatorPicker::new;
            case Reassign:
                return ReassignPicker::new;
            case OperatorFilter:
                return OperatorFilterPicker::new;
            case MultipleOperators:
                return MultiOperatorPicker::new;
            case Equipment:
                return EquipmentPicker::new;
            case Storage:
                return StorageContainerPicker::new;
            case Contract:
                return ContractPicker::new;
            case NearbyTaskInfo:
                return NearbyTaskInfoPicker::new;
            case ProductionCycle:
                return ProductionCyclePicker::new;
            case MultipleProductionCycles:
                return MultiProductionCyclePicker::new;
            case HaulingOrigin:
                return HaulingOriginPicker::new;
            case CropProduct:
                return CropProductPicker::new;
            case MultipleCropTypes:
                return MultiCropTypePicker::new;
            case Unit:
                return UnitPicker::new;
            case Rate:
                return RatePicker::new;
            case TaskDefinition:
                return TaskDefinitionPicker::new;
            case MultipleTaskDefinitions:
                return MultiTaskDefinitionPicker::new;
            case StringList:
                return StringListPicker::new;
            case FieldGroupType:
                return FieldGroupTypePicker::new;
            case MultipleStatuses:
                return MultiStatusPicker::new;
            case MultiFieldGroups:
                return MultiFieldGroupPicker::new;
            case PlantingCropType:
                return CropTypePicker::new;
            case PlantingType:
                return PlantingTypePicker::new;
            case InputStoragePicker:
                return InputStoragePicker::new;

            // Any constant without a case returns null, which CreatePicker turns into
            // IPicker.EMPTY.
            default:
                return null;
        }
    }

    /**
     * Shape shared by all picker constructors referenced above, so each case can return a method
     * reference instead of building the picker itself.
     */
    private interface PickerCreator {
        IPicker create(LifecycleOwner lifecycleOwner, ViewModelFactory viewModelFactory);
    }

    /**
     * Builds the picker for pickerType. An unmapped type gives IPicker.EMPTY rather than null, so
     * providePicker never receives null from here.
     */
    private static IPicker CreatePicker(Picker pickerType, LifecycleOwner owner, ViewModelFactory viewModelFactory) {
        PickerCreator creator = PickerCreatorFactory(pickerType);
        return creator != null ? creator.create(owner, viewModelFactory) : IPicker.EMPTY;
    }
}
