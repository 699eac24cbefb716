/*
 * Turns the shared equipment-totals screen into a workflow step. New seeds the arguments from the
 * repository: the crop product's unit and conversion settings, the stored totals or a coverage
 * total derived from the plan's boundary area, and the stored equipment's name. The presenter
 * comes from the fragment component and needs the WorkflowManager. The manager may arrive before
 * or after the presenter exists, so setPresenter and setWorkflowManager both forward it. The
 * toolbar and title setters are no-ops, and the text comes from getTitle and getInfo.
 */
package com.taltevik.workorders.fragments.unplannedwork.equipmenttotals;

import android.content.Context;
import android.os.Bundle;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.dagger.components.FragmentComponent;
import com.taltevik.workorders.model.EquipmentTotal;
import com.taltevik.workorders.networking.model.CropProduct;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.networking.model.Plan;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.units.SIUnits;
import com.taltevik.workorders.workflow.WorkflowManager;

import java.util.ArrayList;
import java.util.List;

public class EquipmentTotalsFragment
        extends com.taltevik.workorders.activities.equipmenttotals.EquipmentTotalsFragment
        implements EquipmentTotalsContract.View {

    private WorkflowManager mWorkflowManager;

    public static EquipmentTotalsFragment New(Context context, Repository repository) {

        EquipmentTotalsFragment fragment = new EquipmentTotalsFragment();
        Bundle args = new Bundle();

        CropProduct cropProduct = repository.get(CropProduct.class);
        // Without a crop product, the unit, shrinkage and conversion arguments are left out; the
        // presenter's start then reports an error for that case.
        if(cropProduct != null) {
            args.putString("mass_unit_id", cropProduct.getTransferUnitId());
            args.putBoolean("has_crop_shrinkage", cropProduct.getHasActiveShrinkage());
            args.putString("conversion_context_id", cropProduct.getConversionContextId());
        }

        List<EquipmentTotal> data = repository.getAll(EquipmentTotal.class);
        // When no totals are stored yet, a single COVERAGE total is derived from the plan's
        // boundary area, converted to the organization's default area unit. With no plan or no
        // boundary, the list stays empty.
        if (data.isEmpty()) {
            Plan plan = repository.get(Plan.class);
            if(plan != null && plan.getBoundaryShape() != null) {
                SIUnits siUnits = SIUnits.getInstance(context);
                data.add(new EquipmentTotal(
                    Double.valueOf(siUnits.convertToOrganizationDefaultAreaUnit(plan.getBoundaryShape().getArea().doubleValue())),
                    siUnits.getOrganizationDefaultAreaUnit(),
                    EquipmentTotal.Type.COVERAGE
                ));
            }
        }
        // Wrapped in a new ArrayList because putParcelableArrayList only accepts an ArrayList.
        args.putParcelableArrayList("data", new ArrayList<>(data));


        Equipment equipment = repository.get(Equipment.class);
        if(equipment != null) {
            args.putString("name", equipment.getName());
            args.putBoolean("previous_data", false);
        }

        args.putBoolean("force_partial", true);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void inject(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    protected void setPresenter(FragmentComponent fragmentComponent) {
        // The cast relies on the component returning this package's EquipmentTotalsPresenter.
        // mWorkflowManager is still null here if setWorkflowManager has not run yet, and that
        // later call then supplies it.
        mPresenter = fragmentComponent.provideUnplannedWorkflowEquipmentTotalsPresenter();
        ((EquipmentTotalsPresenter)mPresenter).setWorkflowManager(mWorkflowManager);
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSaveButton.setText(R.string.next);
        Config.Mixpanel.ViewScreen(getActivity(), getMixpanelTracker());
    }

    @Override
    public String getMixpanelTracker() {
        return getResources().getString(R.string.screen_equipment_totals);
    }

    @Override
    public void setUpToolbar() {}

    @Override
    public void setTitle(int resource) {}

    @Override
    public String getTitle() {
        return getResources().getString(R.string.field_total);
    }

    @Override
    public String getInfo() {
        return getResources().getString(R.string.info_banner_field_totals);
    }

    @Override
    public void setWorkflowManager(WorkflowManager manager) {
        mWorkflowManager = manager;
        // Forwards the manager only if a presenter already exists; otherwise setPresenter hands it
        // over once the presenter is created.
        if(mPresenter != null) ((EquipmentTotalsPresenter)mPresenter).setWorkflowManager(mWorkflowManager);
    }

}
