/*
 * Extends the storage-container picker's view model for hauling origins. After the shared argument
 * handling, it passes the production cycle, conversion context, reference unit and required units
 * from the launch Bundle to a HaulingOriginPickerDAO. The other methods forward to that DAO. Each
 * one casts getDAO() back to HaulingOriginPickerDAO, which relies on it being the DAO the
 * constructor handed to super.
 */
package com.taltevik.workorders.activities.picker.haulingorigin;

import android.os.Bundle;

import com.taltevik.workorders.activities.picker.storagecontainer.StorageContainerPickerViewModel;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.units.ConversionGraph;

import java.util.ArrayList;
import java.util.HashSet;

import javax.inject.Inject;

public class HaulingOriginPickerViewModel extends StorageContainerPickerViewModel {

    @Inject
    HaulingOriginPickerViewModel(HaulingOriginPickerDAO dao) {
        super(dao);
    }

    @Override
    public synchronized void initialize(Bundle arguments){
        // The superclass setup runs first, and the hauling-specific fields are then set on the
        // DAO. A missing key for any of the three ids yields null.
        super.initialize(arguments);
        ((HaulingOriginPickerDAO) getDAO()).setProductionCycleId(       arguments.getString("production_cycle_id", null));
        ((HaulingOriginPickerDAO) getDAO()).setConversionContextId(     arguments.getString("conversion_context_id", null));
        ((HaulingOriginPickerDAO) getDAO()).setReferenceUnitId(         arguments.getString("crop_product_inventory_unit_id", null));
        ((HaulingOriginPickerDAO) getDAO()).setRequiredUnits(           new HashSet<Unit>(){{
                                                                            // The anonymous HashSet copies the list only when it
                                                                            // exists, so a missing "required_units" entry gives
                                                                            // the DAO an empty set rather than null. The set
                                                                            // also drops duplicates by Unit's equals and
                                                                            // hashCode.
                                                                            ArrayList<Unit> requiredUnits = arguments.getParcelableArrayList("required_units");
                                                                            if (requiredUnits != null) {
                                                                                addAll(requiredUnits);
                                                                            }
                                                                        }});
    }

    /**
     * Asks the DAO for the reference unit id; initialize supplied that id from the
     * "crop_product_inventory_unit_id" argument.
     */
    String getReferenceUnitId(){
        return ((HaulingOriginPickerDAO) getDAO()).getReferenceUnitId();
    }

    void registerBalanceReceiver(){
        ((HaulingOriginPickerDAO) getDAO()).registerBalanceReceiver();
    }

    void unregisterBalanceReceiver(){
        ((HaulingOriginPickerDAO) getDAO()).unregisterBalanceReceiver();
    }

    ConversionGraph getConversionGraph(){
        return ((HaulingOriginPickerDAO) getDAO()).getConversionGraph();
    }
}
