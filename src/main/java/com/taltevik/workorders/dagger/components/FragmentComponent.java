/*
 * Declares the fragment-level Dagger subcomponent, created from ActivityComponent's
 * fragmentComponent() builder with a FragmentModule and a ListPickerModule, so its graph sees
 * activity and application bindings too. Fragments, pickers and filter screens call their matching
 * inject overload to have @Inject members filled, while the provision methods let callers obtain
 * presenters directly without members injection. Dagger checks at compile time that every listed
 * target's dependencies and every provided presenter can be built from this graph or its
 * ancestors. Bindings scoped @PerFragment are cached per built instance, so each fragment that
 * builds its own component gets independent objects.
 */
package com.taltevik.workorders.dagger.components;

import com.taltevik.workorders.activities.createworkorder.CreateWorkOrderPresenter;
import com.taltevik.workorders.activities.editactuals.EditActualsFragment;
import com.taltevik.workorders.activities.editharvestload.EditHarvestLoadFragment;
import com.taltevik.workorders.activities.equipmenttotals.EquipmentTotalsFragment;
import com.taltevik.workorders.activities.equipmenttotals.EquipmentTotalsPresenter;
import com.taltevik.workorders.activities.picker.ListPickerFragment;
import com.taltevik.workorders.activities.picker.contract.ContractPicker;
import com.taltevik.workorders.activities.picker.cropproduct.CropProductPicker;
import com.taltevik.workorders.activities.picker.croptype.CropTypePicker;
import com.taltevik.workorders.activities.picker.equipment.EquipmentPicker;
import com.taltevik.workorders.activities.picker.mixture.MixturePicker;
import com.taltevik.workorders.activities.picker.multiinput.MultiInputPicker;
import com.taltevik.workorders.activities.picker.nearbytaskinfo.NearbyTaskInfoPicker;
import com.taltevik.workorders.activities.picker.reassign.ReassignPicker;
import com.taltevik.workorders.activities.planinput.PlanInputFragment;
import com.taltevik.workorders.activities.recordeditor.RecordEditorFragment;
import com.taltevik.workorders.activities.recordeditor.RecordEditorPresenter;
import com.taltevik.workorders.activities.taskdetails.TaskDetailsPresenter;
import com.taltevik.workorders.activityfeed.ActivityFeedFragment;
import com.taltevik.workorders.dagger.modules.FragmentModule;
import com.taltevik.workorders.dagger.modules.ListPickerModule;
import com.taltevik.workorders.dagger.scopes.PerFragment;
import com.taltevik.workorders.fragments.filters.operator.OperatorFilterFragment;
import com.taltevik.workorders.fragments.filters.sort.SortFilterFragment;
import com.taltevik.workorders.fragments.filters.task.categories.assignees.TaskFilterAssigneesFragment;
import com.taltevik.workorders.fragments.filters.task.categories.calendar.TaskFilterCalendarFragment;
import com.taltevik.workorders.fragments.filters.task.categories.crops.TaskFilterCropsFragment;
import com.taltevik.workorders.fragments.filters.task.categories.fieldgroups.TaskFilterFieldGroupTypesFragment;
import com.taltevik.workorders.fragments.filters.task.categories.fieldgroups.TaskFilterFieldGroupsFragment;
import com.taltevik.workorders.fragments.filters.task.categories.productioncycles.TaskFilterProductionCycleFragment;
import com.taltevik.workorders.fragments.filters.task.categories.status.TaskFilterStatusFragment;
import com.taltevik.workorders.fragments.filters.task.categories.types.TaskFilterTypesFragment;
import com.taltevik.workorders.fragments.filters.task.main.TaskFilterCategoriesFragment;
import com.taltevik.workorders.fragments.filters.task.main.TaskFilterFragment;
import com.taltevik.workorders.fragments.more.MoreFragment;
import com.taltevik.workorders.fragments.tasklist.TaskListFragment;
import com.taltevik.workorders.fragments.unplannedwork.chooseinputs.ChooseInputsFragment;
import com.taltevik.workorders.fragments.unplannedwork.cropproduct.CropProductFragment;
import com.taltevik.workorders.fragments.unplannedwork.croptype.CropTypeFragment;
import com.taltevik.workorders.fragments.unplannedwork.customother.CustomOtherFragment;
import com.taltevik.workorders.fragments.unplannedwork.enterdepth.EnterDepthFragment;
import com.taltevik.workorders.fragments.unplannedwork.equipment.EquipmentFragment;
import com.taltevik.workorders.fragments.unplannedwork.fieldplans.FieldPlansFragment;
import com.taltevik.workorders.fragments.unplannedwork.implement.ImplementFragment;
import com.taltevik.workorders.fragments.unplannedwork.operator.OperatorFragment;
import com.taltevik.workorders.fragments.unplannedwork.plantingtype.PlantingTypeFragment;
import com.taltevik.workorders.fragments.unplannedwork.selectdepth.SelectDepthFragment;
import com.taltevik.workorders.fragments.unplannedwork.selectseed.SeedTypeFragment;
import com.taltevik.workorders.fragments.unplannedwork.selectstorage.InputStorageFragment;
import com.taltevik.workorders.fragments.unplannedwork.tasksubtype.TaskSubtypeFragment;
import com.taltevik.workorders.fragments.unplannedwork.tasktemplatedetails.TaskTemplateDetailsFragment;
import com.taltevik.workorders.fragments.unplannedwork.tasktemplates.TaskTemplatesFragment;
import com.taltevik.workorders.fragments.unplannedwork.tasktype.TaskTypeFragment;
import com.taltevik.workorders.fragments.unplannedwork.workorderpreview.WorkOrderPreviewPresenter;
import com.taltevik.workorders.fragments.workorderlist.WorkOrderListFragment;

import dagger.Subcomponent;

/**
 * Class: FragmentComponent
 * <p>
 * Description: Class is the component that grants access to all objects found in the
 * Fragments CONTEXT. PerFragment scoped, so each fragment instance has its own independent
 * instances of objects. This allows for the state of these objects to change profoundly and
 * independent of the state of the containing activity.
 */
@PerFragment
@Subcomponent(modules = {
        FragmentModule.class,
        ListPickerModule.class
})
public interface FragmentComponent {
    //-----------------------------------------------------------------------------------------------
    // Injections
    //-----------------------------------------------------------------------------------------------
    void inject(EditActualsFragment target);
    // EditActualsFragment and EditHarvestLoadFragment are also listed in RecordPresenterComponent
    // and WorkOrderPresenterComponent, so their @Inject members must be satisfiable from each of
    // those graphs; which bindings fill them depends on the component the fragment calls.
    void inject(EditHarvestLoadFragment target);
    void inject(EquipmentTotalsFragment target);
    // Each picker has its own overload because members injection goes by parameter type: a picker
    // passed as ListPickerFragment would get only that type's members injected.
    void inject(ListPickerFragment target);
    void inject(ContractPicker target);
    void inject(CropProductPicker target);
    void inject(CropTypePicker target);
    void inject(EquipmentPicker target);
    void inject(MixturePicker target);
    void inject(MultiInputPicker target);
    void inject(NearbyTaskInfoPicker target);
    void inject(ReassignPicker target);
    void inject(PlanInputFragment target);
    // The record editor fragment is injected here, while its presenters come from the provision
    // methods below.
    void inject(RecordEditorFragment target);

    // The activity feed is a single-fragment screen that injects from the same fragment graph as
    // the task and work order lists.
    void inject(ActivityFeedFragment target);

    // Every filter fragment, including the category container and the main filter screen, has its
    // own overload so its own @Inject members are filled.
    void inject(OperatorFilterFragment target);
    void inject(SortFilterFragment target);
    void inject(TaskFilterAssigneesFragment target);
    void inject(TaskFilterCalendarFragment target);
    void inject(TaskFilterCropsFragment target);
    void inject(TaskFilterFieldGroupTypesFragment target);
    void inject(TaskFilterFieldGroupsFragment target);
    void inject(TaskFilterProductionCycleFragment target);
    void inject(TaskFilterStatusFragment target);
    void inject(TaskFilterTypesFragment target);
    void inject(TaskFilterCategoriesFragment target);
    void inject(TaskFilterFragment target);

    void inject(MoreFragment target);

    void inject(TaskListFragment target);

    // Fragments of the unplanned work flow; two of them share simple names with imported activity
    // fragments and are written fully qualified below.
    void inject(ChooseInputsFragment target);
    void inject(CropProductFragment target);
    void inject(CropTypeFragment target);
    void inject(CustomOtherFragment target);
    void inject(EnterDepthFragment target);
    void inject(EquipmentFragment target);
    // Written fully qualified because the imported EquipmentTotalsFragment from the activities
    // package has the same simple name; the two overloads differ only by package.
    void inject(com.taltevik.workorders.fragments.unplannedwork.equipmenttotals.EquipmentTotalsFragment target);
    void inject(FieldPlansFragment target);
    void inject(ImplementFragment target);
    void inject(OperatorFragment target);
    // Fully qualified for the same reason: PlanInputFragment is already imported from the
    // activities package, and this overload takes the unplanned work variant.
    void inject(com.taltevik.workorders.fragments.unplannedwork.planinput.PlanInputFragment target);
    void inject(PlantingTypeFragment target);
    void inject(SelectDepthFragment target);
    void inject(SeedTypeFragment target);
    void inject(InputStorageFragment target);
    void inject(TaskSubtypeFragment target);
    void inject(TaskTemplateDetailsFragment target);
    void inject(TaskTemplatesFragment target);
    void inject(TaskTypeFragment target);

    // Work order list is injected from the fragment graph like the task list.
    void inject(WorkOrderListFragment target);


    //-----------------------------------------------------------------------------------------------
    // Provisions
    //-----------------------------------------------------------------------------------------------

    /**
     * Function: provideStandaloneEquipmentTotalsPresenter
     * <p>
     * Description: Provide the standalone activity points equipment totals presenter
     *
     * @return The presenter
     */
    EquipmentTotalsPresenter provideStandaloneEquipmentTotalsPresenter();

    /**
     * Function: provideStandaloneRecordEditorPresenter
     * <p>
     * Description: Provide the record editor presenter for the standalone workflow
     *
     * @return The presenter
     */
    RecordEditorPresenter provideStandaloneRecordEditorPresenter();

    /**
     * Function: provideTaskDetailsPresenter
     * <p>
     * Description: Provide the task details presenter
     *
     * @return The presenter
     */
    TaskDetailsPresenter provideTaskDetailsPresenter();

    /**
     * Function: provideUnplannedWorkTaskDetailsPresenter
     * <p>
     * Description: Provide the task details presenter for the unplanned task workflow
     *
     * @return The presenter
     */
    com.taltevik.workorders.fragments.unplannedwork.taskdetails.TaskDetailsPresenter provideUnplannedWorkTaskDetailsPresenter();

    /**
     * Function: provideUnplannedWorkflowEquipmentTotalsPresenter
     * <p>
     * Description: Provide the equipment totals presenter for the edit equipment totals scenario of
     *              the unplanned work activity.
     *
     * @return The presenter
     */
    com.taltevik.workorders.fragments.unplannedwork.equipmenttotals.EquipmentTotalsPresenter provideUnplannedWorkflowEquipmentTotalsPresenter();

    /**
     * Function: provideUnplannedWorkflowRecordEditorPresenter
     * <p>
     * Description: Provide the record editor presenter for the unplanned work activity
     *
     * @return The presenter
     */
    com.taltevik.workorders.fragments.unplannedwork.recordeditor.RecordEditorPresenter provideUnplannedWorkflowRecordEditorPresenter();

    // Exposes the create work order presenter so a caller can obtain it from the component;
    // whether repeated calls return the same instance depends on how its binding is scoped.
    CreateWorkOrderPresenter provideCreateWorkOrderPresenter();

    // Same pattern for the work order preview presenter of the unplanned work flow.
    WorkOrderPreviewPresenter provideWorkOrderPreviewPresenter();

    // Both modules have setters; if either cannot be created with a no-argument constructor,
    // build() throws IllegalStateException when its setter was not called.
    @Subcomponent.Builder
    interface Builder {
        /**
         * ListPickerModule supplies the picker bindings that the picker overloads above depend on,
         * alongside the general FragmentModule.
         */
        Builder listPickerModule(ListPickerModule module);
        Builder fragmentModule(FragmentModule module);
        FragmentComponent build();
    }
}
