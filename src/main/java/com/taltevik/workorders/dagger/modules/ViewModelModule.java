/*
 * Registers each screen's ViewModel class in a Dagger map multibinding and binds
 * ViewModelProvider.Factory to ViewModelFactory. Each @Binds @IntoMap method adds one entry, keyed
 * by the class given in @ViewModelKey, whose value is the parameter's binding. The module only
 * declares bindings and has no method bodies. The entries cover the drawer, activity feed, work
 * order and task lists, task and field plan filtering and sorting, the pickers and login.
 */
package com.taltevik.workorders.dagger.modules;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.taltevik.workorders.activities.drawer.DrawerStateViewModel;
import com.taltevik.workorders.activities.login.LoginViewModel;
import com.taltevik.workorders.activities.picker.contract.ContractPickerViewModel;
import com.taltevik.workorders.activities.picker.cropproduct.CropProductPickerViewModel;
import com.taltevik.workorders.activities.picker.croptype.CropTypePickerViewModel;
import com.taltevik.workorders.activities.picker.equipment.EquipmentPickerViewModel;
import com.taltevik.workorders.activities.picker.fieldgroup.FieldGroupPickerViewModel;
import com.taltevik.workorders.activities.picker.fieldgrouptype.FieldGroupTypePickerViewModel;
import com.taltevik.workorders.activities.picker.haulingorigin.HaulingOriginPickerViewModel;
import com.taltevik.workorders.activities.picker.inputstorage.InputStoragePickerViewModel;
import com.taltevik.workorders.activities.picker.mixture.MixturePickerViewModel;
import com.taltevik.workorders.activities.picker.multiinput.MultiInputPickerViewModel;
import com.taltevik.workorders.activities.picker.nearbytaskinfo.NearbyTaskInfoPickerViewModel;
import com.taltevik.workorders.activities.picker.operator.OperatorPickerViewModel;
import com.taltevik.workorders.activities.picker.product.ProductPickerViewModel;
import com.taltevik.workorders.activities.picker.productioncycle.ProductionCyclePickerViewModel;
import com.taltevik.workorders.activities.picker.rate.RatePickerViewModel;
import com.taltevik.workorders.activities.picker.reassign.ReassignPickerViewModel;
import com.taltevik.workorders.activities.picker.seed.SeedPickerViewModel;
import com.taltevik.workorders.activities.picker.statuses.StatusPickerViewModel;
import com.taltevik.workorders.activities.picker.storagecontainer.StorageContainerPickerViewModel;
import com.taltevik.workorders.activities.picker.stringlist.StringListPickerViewModel;
import com.taltevik.workorders.activities.picker.taskdefinition.TaskDefinitionPickerViewModel;
import com.taltevik.workorders.activities.picker.unit.UnitPickerViewModel;
import com.taltevik.workorders.activityfeed.ActivityFeedViewModel;
import com.taltevik.workorders.dagger.utils.ViewModelKey;
import com.taltevik.workorders.fragments.filters.sort.viewmodels.FieldPlanSortFilterViewModel;
import com.taltevik.workorders.fragments.filters.sort.viewmodels.TaskSortFilterViewModel;
import com.taltevik.workorders.fragments.filters.task.main.TaskFilterDataViewModel;
import com.taltevik.workorders.fragments.filters.task.viewmodels.FieldPlanFilterListViewModel;
import com.taltevik.workorders.fragments.filters.task.viewmodels.TaskFilterListViewModel;
import com.taltevik.workorders.fragments.tasklist.TaskListViewModel;
import com.taltevik.workorders.fragments.workorderlist.WorkOrderListViewModel;
import com.taltevik.workorders.viewmodel.ViewModelFactory;

import dagger.Binds;
import dagger.multibindings.IntoMap;

@dagger.Module
public abstract class ViewModelModule {

    @Binds
    @IntoMap
    @ViewModelKey(DrawerStateViewModel.class)
    abstract ViewModel bindDrawerStateViewModel(DrawerStateViewModel activityFeedViewModel);

    // region: Activity Feed
    @Binds
    @IntoMap
    @ViewModelKey(ActivityFeedViewModel.class)
    abstract ViewModel bindActivityFeedViewModel(ActivityFeedViewModel activityFeedViewModel);
    // endregion

    // region: Workorder List
    @Binds
    @IntoMap
    @ViewModelKey(WorkOrderListViewModel.class)
    abstract ViewModel bindWorkOrderListViewModel(WorkOrderListViewModel workOrderListViewModel);
    // endregion

    // region: Task List
    @Binds
    @IntoMap
    @ViewModelKey(TaskListViewModel.class)
    abstract ViewModel bindTaskListViewModel(TaskListViewModel taskListViewModel);
    // endregion

    // region: Task Filtering
    @Binds
    @IntoMap
    @ViewModelKey(TaskFilterDataViewModel.class)
    abstract ViewModel bindTaskFilterViewModel(TaskFilterDataViewModel taskFilterDataViewModel);

    /**
     * Task filter lists and field plan filter lists are separate classes with separate keys, so
     * asking for one never yields the other.
     */
    @Binds
    @IntoMap
    @ViewModelKey(TaskFilterListViewModel.class)
    abstract ViewModel bindTaskFilterListViewModel(TaskFilterListViewModel taskFilterListViewModel);

    /**
     * The method says FieldPlanListViewModel, but the key and parameter are
     * FieldPlanFilterListViewModel; only the annotation and parameter type decide the entry.
     */
    @Binds
    @IntoMap
    @ViewModelKey(FieldPlanFilterListViewModel.class)
    abstract ViewModel bindFieldPlanListViewModel(FieldPlanFilterListViewModel fieldPlanListViewModel);

    /**
     * Sorting for tasks and for field plans is split the same way as filtering, with one key per
     * class.
     */
    @Binds
    @IntoMap
    @ViewModelKey(TaskSortFilterViewModel.class)
    abstract ViewModel bindTaskSortFilterViewModel(TaskSortFilterViewModel taskSortFilterViewModel);

    /**
     * As in every entry here, the key class equals the parameter type, so the entry for a class
     * holds an instance of that class; keep them matched when adding a binding.
     */
    @Binds
    @IntoMap
    @ViewModelKey(FieldPlanSortFilterViewModel.class)
    abstract ViewModel bindFieldPlanSortFilterViewModel(FieldPlanSortFilterViewModel fieldPlanSortFilterViewModel);

    // endregion

    // region: Pickers

    @Binds
    @IntoMap
    @ViewModelKey(ContractPickerViewModel.class)
    abstract ViewModel bindContractPickerViewModel(ContractPickerViewModel contractPickerViewModel);

    /**
     * Each picker has its own ViewModel class and key. Adding a picker needs a new class, a new
     * key and a method like this one, and the parameter type must be something Dagger can
     * construct or find bound elsewhere, or the build fails.
     */
    @Binds
    @IntoMap
    @ViewModelKey(CropProductPickerViewModel.class)
    abstract ViewModel bindCropProductPickerViewModel(CropProductPickerViewModel cropProductPickerViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(CropTypePickerViewModel.class)
    abstract ViewModel bindCropTypePickerViewModel(CropTypePickerViewModel cropTypePickerViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(EquipmentPickerViewModel.class)
    abstract ViewModel bindEquipmentPickerViewModel(EquipmentPickerViewModel equipmentPickerViewModel);

    /**
     * FieldGroupPickerViewModel and FieldGroupTypePickerViewModel, bound next, are distinct keys
     * even though their names share a prefix.
     */
    @Binds
    @IntoMap
    @ViewModelKey(FieldGroupPickerViewModel.class)
    abstract ViewModel bindFieldGroupPickerViewModel(FieldGroupPickerViewModel fieldGroupPickerViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(FieldGroupTypePickerViewModel.class)
    abstract ViewModel bindFieldGroupTypePickerViewModel(FieldGroupTypePickerViewModel fieldGroupTypePickerViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(HaulingOriginPickerViewModel.class)
    abstract ViewModel bindHaulingOriginPickerViewModel(HaulingOriginPickerViewModel haulingOriginPickerViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(InputStoragePickerViewModel.class)
    abstract ViewModel bindInputStoragePickerViewModel(InputStoragePickerViewModel inputStoragePickerViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(MixturePickerViewModel.class)
    abstract ViewModel bindMixturePickerViewModel(MixturePickerViewModel mixturePickerViewModel);

    /**
     * The map holds no per-entry options: every picker, this one included, is looked up by its
     * class alone.
     */
    @Binds
    @IntoMap
    @ViewModelKey(MultiInputPickerViewModel.class)
    abstract ViewModel bindMultiInputPickerViewModel(MultiInputPickerViewModel multiInputPickerViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(NearbyTaskInfoPickerViewModel.class)
    abstract ViewModel bindNearbyTaskInfoPickerViewModel(NearbyTaskInfoPickerViewModel nearbyTaskInfoPickerViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(OperatorPickerViewModel.class)
    abstract ViewModel bindOperatorPickerViewModel(OperatorPickerViewModel operatorPickerViewModel);

    /**
     * The production cycle and product pickers, here and next, are keyed by their exact classes,
     * so a similar name never selects the wrong entry.
     */
    @Binds
    @IntoMap
    @ViewModelKey(ProductionCyclePickerViewModel.class)
    abstract ViewModel bindProductionCyclePickerViewModel(ProductionCyclePickerViewModel productionCyclePickerViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(ProductPickerViewModel.class)
    abstract ViewModel bindProductPickerViewModel(ProductPickerViewModel productPickerViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(RatePickerViewModel.class)
    abstract ViewModel bindRatePickerViewModel(RatePickerViewModel ratePickerViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(ReassignPickerViewModel.class)
    abstract ViewModel bindReassignPickerViewModel(ReassignPickerViewModel reassignPickerViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(SeedPickerViewModel.class)
    abstract ViewModel bindSeedPickerViewModel(SeedPickerViewModel seedPickerViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(StatusPickerViewModel.class)
    abstract ViewModel bindStatusPickerViewModel(StatusPickerViewModel statusPickerViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(StringListPickerViewModel.class)
    abstract ViewModel bindStringListPickerViewModel(StringListPickerViewModel stringListPickerViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(StorageContainerPickerViewModel.class)
    abstract ViewModel bindStorageContainerPickerViewModel(StorageContainerPickerViewModel storageContainerPickerViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(TaskDefinitionPickerViewModel.class)
    abstract ViewModel bindTaskDefinitionPickerViewModel(TaskDefinitionPickerViewModel taskDefinitionPickerViewModel);

    /**
     * Last picker entry; the region comments only group entries for reading and have no effect on
     * the bindings.
     */
    @Binds
    @IntoMap
    @ViewModelKey(UnitPickerViewModel.class)
    abstract ViewModel bindUnitPickerViewModel(UnitPickerViewModel unitPickerViewModel);
    // endregion

    @Binds
    @IntoMap
    @ViewModelKey(LoginViewModel.class)
    abstract ViewModel bindLoginViewModel(LoginViewModel loginViewModel);

    @Binds
    abstract ViewModelProvider.Factory bindViewModelFactory(ViewModelFactory viewModelFactory);
}
