/*
 * Assembles the app's dependency graph with Dagger. An app-wide component is built from AppModule,
 * an activity component is built from it, and fragment, record presenter, work order presenter and
 * conversion graph components are built from the activity one. Each level assigns its providers
 * once, in dependency order, in its initialize method; most are wrapped in DoubleCheck so that one
 * instance exists per component object. Child classes are inner classes, so they read the Bus,
 * SIUnits, store and ViewModelFactory of the levels above while owning their own views, loader
 * managers and presenters. Callers build each level through its builder, then call inject or the
 * accessor methods.
 */
package com.taltevik.workorders.dagger.components;

import android.accounts.AccountManager;
import android.content.Context;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;
import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.activities.MixCalculatorActivity;
import com.taltevik.workorders.activities.MixCalculatorActivity_MembersInjector;
import com.taltevik.workorders.activities.activityrecords.ActivityRecordsActivity;
import com.taltevik.workorders.activities.activityrecords.ActivityRecordsActivity_MembersInjector;
import com.taltevik.workorders.activities.activityrecords.ActivityRecordsContract;
import com.taltevik.workorders.activities.activityrecords.ActivityRecordsPresenter;
import com.taltevik.workorders.activities.activityrecords.ActivityRecordsPresenter_Factory;
import com.taltevik.workorders.activities.createworkorder.CreateWorkOrderContract;
import com.taltevik.workorders.activities.createworkorder.CreateWorkOrderPresenter;
import com.taltevik.workorders.activities.createworkorder.CreateWorkOrderPresenter_Factory;
import com.taltevik.workorders.activities.drawer.DrawerStateViewModel;
import com.taltevik.workorders.activities.drawer.DrawerStateViewModel_Factory;
import com.taltevik.workorders.activities.editactuals.EditActualsContract;
import com.taltevik.workorders.activities.editactuals.EditActualsFragment;
import com.taltevik.workorders.activities.editactuals.EditActualsFragment_MembersInjector;
import com.taltevik.workorders.activities.editharvestload.EditHarvestLoadContract;
import com.taltevik.workorders.activities.editharvestload.EditHarvestLoadFragment;
import com.taltevik.workorders.activities.editharvestload.EditHarvestLoadFragment_MembersInjector;
import com.taltevik.workorders.activities.editharvestload.editdetails.EditHarvestDetailsContract;
import com.taltevik.workorders.activities.editharvestload.editdetails.EditHarvestDetailsFragment;
import com.taltevik.workorders.activities.editharvestload.editdetails.EditHarvestDetailsFragment_MembersInjector;
import com.taltevik.workorders.activities.editharvestload.editdetails.EditHarvestDetailsPresenter;
import com.taltevik.workorders.activities.editharvestload.editdetails.EditHarvestDetailsPresenter_Factory;
import com.taltevik.workorders.activities.editmix.EditMixActivity;
import com.taltevik.workorders.activities.editmix.EditMixActivity_MembersInjector;
import com.taltevik.workorders.activities.editmix.EditMixContract;
import com.taltevik.workorders.activities.editmix.EditMixPresenter;
import com.taltevik.workorders.activities.editmix.EditMixPresenter_Factory;
import com.taltevik.workorders.activities.equipmenttotals.EquipmentTotalsContract;
import com.taltevik.workorders.activities.equipmenttotals.EquipmentTotalsFragment;
import com.taltevik.workorders.activities.equipmenttotals.EquipmentTotalsFragment_MembersInjector;
import com.taltevik.workorders.activities.equipmenttotals.EquipmentTotalsPresenter;
import com.taltevik.workorders.activities.equipmenttotals.EquipmentTotalsPresenter_Factory;
import com.taltevik.workorders.activities.equipmenttotals.EquipmentTotalsPresenter_MembersInjector;
import com.taltevik.workorders.activities.helpcenter.HelpCenterActivity;
import com.taltevik.workorders.activities.helpcenter.HelpCenterActivity_MembersInjector;
import com.taltevik.workorders.activities.helpcenter.HelpCenterContract;
import com.taltevik.workorders.activities.helpcenter.HelpCenterPresenter;
import com.taltevik.workorders.activities.helpcenter.HelpCenterPresenter_Factory;
import com.taltevik.workorders.activities.helpcenter.HelpCenterPresenter_MembersInjector;
import com.taltevik.workorders.activities.helpcenter.ZendeskUseCase_Factory;
import com.taltevik.workorders.activities.login.AccountUseCase;
import com.taltevik.workorders.activities.login.AccountUseCase_Factory;
import com.taltevik.workorders.activities.login.DebugUseCase_Factory;
import com.taltevik.workorders.activities.login.LoginActivity;
import com.taltevik.workorders.activities.login.LoginActivity_MembersInjector;
import com.taltevik.workorders.activities.login.LoginContract;
import com.taltevik.workorders.activities.login.LoginPresenter;
import com.taltevik.workorders.activities.login.LoginPresenter_Factory;
import com.taltevik.workorders.activities.login.LoginViewModel;
import com.taltevik.workorders.activities.login.LoginViewModel_Factory;
import com.taltevik.workorders.activities.main.AccountUsecase;
import com.taltevik.workorders.activities.main.AccountUsecase_Factory;
import com.taltevik.workorders.activities.main.MainActivity;
import com.taltevik.workorders.activities.main.MainActivity_MembersInjector;
import com.taltevik.workorders.activities.main.MainContract;
import com.taltevik.workorders.activities.main.MainPresenter;
import com.taltevik.workorders.activities.main.MainPresenter_Factory;
import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.activities.mvp.Permissions_Factory;
import com.taltevik.workorders.activities.notesphotos.NotesPhotosActivity;
import com.taltevik.workorders.activities.notesphotos.NotesPhotosActivity_MembersInjector;
import com.taltevik.workorders.activities.notesphotos.NotesPhotosContract;
import com.taltevik.workorders.activities.notesphotos.NotesPhotosPresenter;
import com.taltevik.workorders.activities.notesphotos.NotesPhotosPresenter_Factory;
import com.taltevik.workorders.activities.picker.ListPickerFragment;
import com.taltevik.workorders.activities.picker.ListPickerFragment_MembersInjector;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.activities.picker.contract.ContractPicker;
import com.taltevik.workorders.activities.picker.contract.ContractPickerDAO;
import com.taltevik.workorders.activities.picker.contract.ContractPickerDAO_Factory;
import com.taltevik.workorders.activities.picker.contract.ContractPickerViewModel;
import com.taltevik.workorders.activities.picker.contract.ContractPickerViewModel_Factory;
import com.taltevik.workorders.activities.picker.contract.ContractPicker_MembersInjector;
import com.taltevik.workorders.activities.picker.cropproduct.CropProductPicker;
import com.taltevik.workorders.activities.picker.cropproduct.CropProductPickerDAO;
import com.taltevik.workorders.activities.picker.cropproduct.CropProductPickerDAO_Factory;
import com.taltevik.workorders.activities.picker.cropproduct.CropProductPickerViewModel;
import com.taltevik.workorders.activities.picker.cropproduct.CropProductPickerViewModel_Factory;
import com.taltevik.workorders.activities.picker.cropproduct.CropProductPicker_MembersInjector;
import com.taltevik.workorders.activities.picker.croptype.CropTypePicker;
import com.taltevik.workorders.activities.picker.croptype.CropTypePickerDAO;
import com.taltevik.workorders.activities.picker.croptype.CropTypePickerDAO_Factory;
import com.taltevik.workorders.activities.picker.croptype.CropTypePickerViewModel;
import com.taltevik.workorders.activities.picker.croptype.CropTypePickerViewModel_Factory;
import com.taltevik.workorders.activities.picker.equipment.EquipmentPicker;
import com.taltevik.workorders.activities.picker.equipment.EquipmentPickerDAO;
import com.taltevik.workorders.activities.picker.equipment.EquipmentPickerDAO_Factory;
import com.taltevik.workorders.activities.picker.equipment.EquipmentPickerViewModel;
import com.taltevik.workorders.activities.picker.equipment.EquipmentPickerViewModel_Factory;
import com.taltevik.workorders.activities.picker.fieldgroup.FieldGroupPickerDAO;
import com.taltevik.workorders.activities.picker.fieldgroup.FieldGroupPickerDAO_Factory;
import com.taltevik.workorders.activities.picker.fieldgroup.FieldGroupPickerViewModel;
import com.taltevik.workorders.activities.picker.fieldgroup.FieldGroupPickerViewModel_Factory;
import com.taltevik.workorders.activities.picker.fieldgrouptype.FieldGroupTypePickerDAO;
import com.taltevik.workorders.activities.picker.fieldgrouptype.FieldGroupTypePickerDAO_Factory;
import com.taltevik.workorders.activities.picker.fieldgrouptype.FieldGroupTypePickerViewModel;
import com.taltevik.workorders.activities.picker.fieldgrouptype.FieldGroupTypePickerViewModel_Factory;
import com.taltevik.workorders.activities.picker.haulingorigin.HaulingOriginPickerDAO;
import com.taltevik.workorders.activities.picker.haulingorigin.HaulingOriginPickerDAO_Factory;
import com.taltevik.workorders.activities.picker.haulingorigin.HaulingOriginPickerViewModel;
import com.taltevik.workorders.activities.picker.haulingorigin.HaulingOriginPickerViewModel_Factory;
import com.taltevik.workorders.activities.picker.inputstorage.InputStoragePickerDAO;
import com.taltevik.workorders.activities.picker.inputstorage.InputStoragePickerDAO_Factory;
import com.taltevik.workorders.activities.picker.inputstorage.InputStoragePickerViewModel;
import com.taltevik.workorders.activities.picker.inputstorage.InputStoragePickerViewModel_Factory;
import com.taltevik.workorders.activities.picker.mixture.MixturePicker;
import com.taltevik.workorders.activities.picker.mixture.MixturePickerDAO;
import com.taltevik.workorders.activities.picker.mixture.MixturePickerDAO_Factory;
import com.taltevik.workorders.activities.picker.mixture.MixturePickerViewModel;
import com.taltevik.workorders.activities.picker.mixture.MixturePickerViewModel_Factory;
import com.taltevik.workorders.activities.picker.mixture.MixturePicker_MembersInjector;
import com.taltevik.workorders.activities.picker.multiinput.MultiInputPicker;
import com.taltevik.workorders.activities.picker.multiinput.MultiInputPickerDAO;
import com.taltevik.workorders.activities.picker.multiinput.MultiInputPickerDAO_Factory;
import com.taltevik.workorders.activities.picker.multiinput.MultiInputPickerViewModel;
import com.taltevik.workorders.activities.picker.multiinput.MultiInputPickerViewModel_Factory;
import com.taltevik.workorders.activities.picker.multiinput.MultiInputPicker_MembersInjector;
import com.taltevik.workorders.activities.picker.nearbytaskinfo.NearbyTaskInfoPicker;
import com.taltevik.workorders.activities.picker.nearbytaskinfo.NearbyTaskInfoPickerDAO;
import com.taltevik.workorders.activities.picker.nearbytaskinfo.NearbyTaskInfoPickerDAO_Factory;
import com.taltevik.workorders.activities.picker.nearbytaskinfo.NearbyTaskInfoPickerViewModel;
import com.taltevik.workorders.activities.picker.nearbytaskinfo.NearbyTaskInfoPickerViewModel_Factory;
import com.taltevik.workorders.activities.picker.nearbytaskinfo.NearbyTaskInfoPicker_MembersInjector;
import com.taltevik.workorders.activities.picker.operator.OperatorPickerDAO;
import com.taltevik.workorders.activities.picker.operator.OperatorPickerDAO_Factory;
import com.taltevik.workorders.activities.picker.operator.OperatorPickerViewModel;
import com.taltevik.workorders.activities.picker.operator.OperatorPickerViewModel_Factory;
import com.taltevik.workorders.activities.picker.product.ProductPickerDAO;
import com.taltevik.workorders.activities.picker.product.ProductPickerDAO_Factory;
import com.taltevik.workorders.activities.picker.product.ProductPickerViewModel;
import com.taltevik.workorders.activities.picker.product.ProductPickerViewModel_Factory;
import com.taltevik.workorders.activities.picker.productioncycle.ProductionCyclePickerDAO;
import com.taltevik.workorders.activities.picker.productioncycle.ProductionCyclePickerDAO_Factory;
import com.taltevik.workorders.activities.picker.productioncycle.ProductionCyclePickerViewModel;
import com.taltevik.workorders.activities.picker.productioncycle.ProductionCyclePickerViewModel_Factory;
import com.taltevik.workorders.activities.picker.rate.RatePickerViewModel;
import com.taltevik.workorders.activities.picker.rate.RatePickerViewModel_Factory;
import com.taltevik.workorders.activities.picker.reassign.ReassignPicker;
import com.taltevik.workorders.activities.picker.reassign.ReassignPickerDAO;
import com.taltevik.workorders.activities.picker.reassign.ReassignPickerDAO_Factory;
import com.taltevik.workorders.activities.picker.reassign.ReassignPickerViewModel;
import com.taltevik.workorders.activities.picker.reassign.ReassignPickerViewModel_Factory;
import com.taltevik.workorders.activities.picker.reassign.ReassignPicker_MembersInjector;
import com.taltevik.workorders.activities.picker.seed.SeedPickerDAO;
import com.taltevik.workorders.activities.picker.seed.SeedPickerDAO_Factory;
import com.taltevik.workorders.activities.picker.seed.SeedPickerViewModel;
import com.taltevik.workorders.activities.picker.seed.SeedPickerViewModel_Factory;
import com.taltevik.workorders.activities.picker.statuses.StatusPickerViewModel;
import com.taltevik.workorders.activities.picker.statuses.StatusPickerViewModel_Factory;
import com.taltevik.workorders.activities.picker.storagecontainer.StorageContainerPickerDAO;
import com.taltevik.workorders.activities.picker.storagecontainer.StorageContainerPickerDAO_Factory;
import com.taltevik.workorders.activities.picker.storagecontainer.StorageContainerPickerViewModel;
import com.taltevik.workorders.activities.picker.storagecontainer.StorageContainerPickerViewModel_Factory;
import com.taltevik.workorders.activities.picker.stringlist.StringListPickerViewModel;
import com.taltevik.workorders.activities.picker.stringlist.StringListPickerViewModel_Factory;
import com.taltevik.workorders.activities.picker.taskdefinition.TaskDefinitionPickerDAO;
import com.taltevik.workorders.activities.picker.taskdefinition.TaskDefinitionPickerDAO_Factory;
import com.taltevik.workorders.activities.picker.taskdefinition.TaskDefinitionPickerViewModel;
import com.taltevik.workorders.activities.picker.taskdefinition.TaskDefinitionPickerViewModel_Factory;
import com.taltevik.workorders.activities.picker.unit.UnitPickerViewModel;
import com.taltevik.workorders.activities.picker.unit.UnitPickerViewModel_Factory;
import com.taltevik.workorders.activities.planinput.PlanInputContract;
import com.taltevik.workorders.activities.planinput.PlanInputFragment;
import com.taltevik.workorders.activities.planinput.PlanInputFragment_MembersInjector;
import com.taltevik.workorders.activities.planinput.PlanInputPresenter;
import com.taltevik.workorders.activities.planinput.PlanInputPresenter_Factory;
import com.taltevik.workorders.activities.planproduct.PlanProductActivity;
import com.taltevik.workorders.activities.planproduct.PlanProductActivity_MembersInjector;
import com.taltevik.workorders.activities.planproduct.PlanProductContract;
import com.taltevik.workorders.activities.planproduct.PlanProductPresenter;
import com.taltevik.workorders.activities.planproduct.PlanProductPresenter_Factory;
import com.taltevik.workorders.activities.planseed.PlanSeedActivity;
import com.taltevik.workorders.activities.planseed.PlanSeedActivity_MembersInjector;
import com.taltevik.workorders.activities.planseed.PlanSeedContract;
import com.taltevik.workorders.activities.planseed.PlanSeedPresenter;
import com.taltevik.workorders.activities.planseed.PlanSeedPresenter_Factory;
import com.taltevik.workorders.activities.recordeditor.RecordEditorContract;
import com.taltevik.workorders.activities.recordeditor.RecordEditorFragment;
import com.taltevik.workorders.activities.recordeditor.RecordEditorPresenter;
import com.taltevik.workorders.activities.recordeditor.RecordEditorPresenter_Factory;
import com.taltevik.workorders.activities.recordeditor.harvest.HarvestPresenter;
import com.taltevik.workorders.activities.recordeditor.harvest.HarvestPresenter_Factory;
import com.taltevik.workorders.activities.recordeditor.inputapplication.InputApplicationPresenter;
import com.taltevik.workorders.activities.recordeditor.inputapplication.InputApplicationPresenter_Factory;
import com.taltevik.workorders.activities.recordeditor.soilsampling.SoilSamplingPresenter;
import com.taltevik.workorders.activities.recordeditor.soilsampling.SoilSamplingPresenter_Factory;
import com.taltevik.workorders.activities.taskdetails.TaskDetailsContract;
import com.taltevik.workorders.activities.taskdetails.TaskDetailsPresenter;
import com.taltevik.workorders.activities.taskdetails.TaskDetailsPresenter_Factory;
import com.taltevik.workorders.activities.unplannedwork.UnplannedWorkActivity;
import com.taltevik.workorders.activities.unplannedwork.UnplannedWorkActivity_MembersInjector;
import com.taltevik.workorders.activities.unplannedwork.UnplannedWorkContract;
import com.taltevik.workorders.activities.unplannedwork.UnplannedWorkPresenter;
import com.taltevik.workorders.activities.unplannedwork.UnplannedWorkPresenter_Factory;
import com.taltevik.workorders.activities.workorderdetails.WorkOrderDetailsActivity3;
import com.taltevik.workorders.activities.workorderdetails.WorkOrderDetailsActivity3_MembersInjector;
import com.taltevik.workorders.activities.workorderdetails.WorkOrderDetailsContract;
import com.taltevik.workorders.activities.workorderdetails.WorkOrderDetailsPresenter;
import com.taltevik.workorders.activities.workorderdetails.WorkOrderDetailsPresenter_Factory;
import com.taltevik.workorders.activities.workorderdetails.harvest.HarvestContract;
import com.taltevik.workorders.activities.workorderdetails.harvest.HarvestFragment;
import com.taltevik.workorders.activities.workorderdetails.harvest.HarvestFragment_MembersInjector;
import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputApplicationContract;
import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputApplicationFragment;
import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputApplicationFragment_MembersInjector;
import com.taltevik.workorders.activities.workorderdetails.soilsampling.SoilSamplingContract;
import com.taltevik.workorders.activities.workorderdetails.soilsampling.SoilSamplingFragment;
import com.taltevik.workorders.activities.workorderdetails.soilsampling.SoilSamplingFragment_MembersInjector;
import com.taltevik.workorders.activityfeed.ActivityFeedContract;
import com.taltevik.workorders.activityfeed.ActivityFeedDAO;
import com.taltevik.workorders.activityfeed.ActivityFeedDAO_Factory;
import com.taltevik.workorders.activityfeed.ActivityFeedFragment;
import com.taltevik.workorders.activityfeed.ActivityFeedFragment_MembersInjector;
import com.taltevik.workorders.activityfeed.ActivityFeedPresenter;
import com.taltevik.workorders.activityfeed.ActivityFeedPresenter_Factory;
import com.taltevik.workorders.activityfeed.ActivityFeedViewModel;
import com.taltevik.workorders.activityfeed.ActivityFeedViewModel_Factory;
import com.taltevik.workorders.activityfeed.FetchUseCase;
import com.taltevik.workorders.activityfeed.FetchUseCase_Factory;
import com.taltevik.workorders.adapters.CropHaulingSummaryAdapter;
import com.taltevik.workorders.adapters.CropHaulingSummaryAdapter_MembersInjector;
import com.taltevik.workorders.adapters.EditHaulingLoadAdapter;
import com.taltevik.workorders.adapters.EditHaulingLoadAdapter_MembersInjector;
import com.taltevik.workorders.authenticator.AuthenticatorClient;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.dagger.modules.ActivityModule_ProvideActivityContextFactory;
import com.taltevik.workorders.dagger.modules.ActivityModule_ProvideActivityRecordsViewFactory;
import com.taltevik.workorders.dagger.modules.ActivityModule_ProvideActivityRequestCodeFactory;
import com.taltevik.workorders.dagger.modules.ActivityModule_ProvideDLMFactory;
import com.taltevik.workorders.dagger.modules.ActivityModule_ProvideEditMixViewFactory;
import com.taltevik.workorders.dagger.modules.ActivityModule_ProvideFragmentManagerFactory;
import com.taltevik.workorders.dagger.modules.ActivityModule_ProvideHelpCenterViewFactory;
import com.taltevik.workorders.dagger.modules.ActivityModule_ProvideLoaderManagerFactory;
import com.taltevik.workorders.dagger.modules.ActivityModule_ProvideLoginViewFactory;
import com.taltevik.workorders.dagger.modules.ActivityModule_ProvideMainViewFactory;
import com.taltevik.workorders.dagger.modules.ActivityModule_ProvideNotesPhotosViewFactory;
import com.taltevik.workorders.dagger.modules.ActivityModule_ProvidePlanProductViewFactory;
import com.taltevik.workorders.dagger.modules.ActivityModule_ProvidePlanSeedViewFactory;
import com.taltevik.workorders.dagger.modules.ActivityModule_ProvideRepositoryFactory;
import com.taltevik.workorders.dagger.modules.ActivityModule_ProvideUnplannedWorkViewFactory;
import com.taltevik.workorders.dagger.modules.ActivityModule_ProvideWorkOrderDetailsViewFactory;
import com.taltevik.workorders.dagger.modules.AppModule;
import com.taltevik.workorders.dagger.modules.AppModule_ProvideAccountManagerFactory;
import com.taltevik.workorders.dagger.modules.AppModule_ProvideAuthenticatorClientFactory;
import com.taltevik.workorders.dagger.modules.AppModule_ProvideBusFactory;
import com.taltevik.workorders.dagger.modules.AppModule_ProvideContextFactory;
import com.taltevik.workorders.dagger.modules.ConversionGraphModule;
import com.taltevik.workorders.dagger.modules.ConversionGraphModule_ProvideConversionContextFactory;
import com.taltevik.workorders.dagger.modules.ConversionGraphModule_ProvideConversionContextsFactory;
import com.taltevik.workorders.dagger.modules.FragmentModule;
import com.taltevik.workorders.dagger.modules.FragmentModule_ProvideActivityFeedViewFactory;
import com.taltevik.workorders.dagger.modules.FragmentModule_ProvideConversionManagerFactory;
import com.taltevik.workorders.dagger.modules.FragmentModule_ProvideCreateWorkOrderFragmentViewFactory;
import com.taltevik.workorders.dagger.modules.FragmentModule_ProvideDLMFactory;
import com.taltevik.workorders.dagger.modules.FragmentModule_ProvideEditActualsPresenterFactory;
import com.taltevik.workorders.dagger.modules.FragmentModule_ProvideEditActualsViewFactory;
import com.taltevik.workorders.dagger.modules.FragmentModule_ProvideEditHarvestLoadPresenterFactory;
import com.taltevik.workorders.dagger.modules.FragmentModule_ProvideEditHarvestLoadViewFactory;
import com.taltevik.workorders.dagger.modules.FragmentModule_ProvideEnterDepthViewFactory;
import com.taltevik.workorders.dagger.modules.FragmentModule_ProvideEquipmentTotalsViewFactory;
import com.taltevik.workorders.dagger.modules.FragmentModule_ProvideFieldPlanViewFactory;
import com.taltevik.workorders.dagger.modules.FragmentModule_ProvideInputApplicationPlanInputFragmentViewFactory;
import com.taltevik.workorders.dagger.modules.FragmentModule_ProvideLoaderManagerFactory;
import com.taltevik.workorders.dagger.modules.FragmentModule_ProvideRecordEditorViewFactory;
import com.taltevik.workorders.dagger.modules.FragmentModule_ProvideTaskDetailsFragmentViewFactory;
import com.taltevik.workorders.dagger.modules.FragmentModule_ProvideTaskTemplateDetailsViewFactory;
import com.taltevik.workorders.dagger.modules.FragmentModule_ProvideTaskTemplatesViewFactory;
import com.taltevik.workorders.dagger.modules.FragmentModule_ProvideUnplannedWorkPlanInputFragmentViewFactory;
import com.taltevik.workorders.dagger.modules.FragmentModule_ProvideWorkOrderListViewFactory;
import com.taltevik.workorders.dagger.modules.ListPickerModule;
import com.taltevik.workorders.dagger.modules.ListPickerModule_ProvidePickerFactory;
import com.taltevik.workorders.dagger.modules.RecordPresenterModule;
import com.taltevik.workorders.dagger.modules.RecordPresenterModule_ProvideConversionManagerFactory;
import com.taltevik.workorders.dagger.modules.RecordPresenterModule_ProvideDLMFactory;
import com.taltevik.workorders.dagger.modules.RecordPresenterModule_ProvideEditActualsPresenterFactory;
import com.taltevik.workorders.dagger.modules.RecordPresenterModule_ProvideEditActualsViewFactory;
import com.taltevik.workorders.dagger.modules.RecordPresenterModule_ProvideEditHarvestLoadNavigationEventFactory;
import com.taltevik.workorders.dagger.modules.RecordPresenterModule_ProvideEditHarvestLoadPresenterFactory;
import com.taltevik.workorders.dagger.modules.RecordPresenterModule_ProvideEditHarvestLoadViewFactory;
import com.taltevik.workorders.dagger.modules.RecordPresenterModule_ProvideHarvestPresenterFactory;
import com.taltevik.workorders.dagger.modules.RecordPresenterModule_ProvideHarvestViewFactory;
import com.taltevik.workorders.dagger.modules.RecordPresenterModule_ProvideIAPPresenterFactory;
import com.taltevik.workorders.dagger.modules.RecordPresenterModule_ProvideInputApplicationViewFactory;
import com.taltevik.workorders.dagger.modules.RecordPresenterModule_ProvideLoaderManagerFactory;
import com.taltevik.workorders.dagger.modules.RecordPresenterModule_ProvideRecordFactory;
import com.taltevik.workorders.dagger.modules.RecordPresenterModule_ProvideSoilSamplingPresenterFactory;
import com.taltevik.workorders.dagger.modules.RecordPresenterModule_ProvideSoilSamplingViewFactory;
import com.taltevik.workorders.dagger.modules.WorkOrderPresenterModule;
import com.taltevik.workorders.dagger.modules.WorkOrderPresenterModule_ProvideConversionManagerFactory;
import com.taltevik.workorders.dagger.modules.WorkOrderPresenterModule_ProvideDLMFactory;
import com.taltevik.workorders.dagger.modules.WorkOrderPresenterModule_ProvideEditActualsPresenterFactory;
import com.taltevik.workorders.dagger.modules.WorkOrderPresenterModule_ProvideEditActualsViewFactory;
import com.taltevik.workorders.dagger.modules.WorkOrderPresenterModule_ProvideEditHarvestDetailsViewFactory;
import com.taltevik.workorders.dagger.modules.WorkOrderPresenterModule_ProvideEditHarvestLoadPresenterFactory;
import com.taltevik.workorders.dagger.modules.WorkOrderPresenterModule_ProvideEditHarvestLoadViewFactory;
import com.taltevik.workorders.dagger.modules.WorkOrderPresenterModule_ProvideHarvestPresenterFactory;
import com.taltevik.workorders.dagger.modules.WorkOrderPresenterModule_ProvideHarvestViewFactory;
import com.taltevik.workorders.dagger.modules.WorkOrderPresenterModule_ProvideIAPPresenterFactory;
import com.taltevik.workorders.dagger.modules.WorkOrderPresenterModule_ProvideInputApplicationViewFactory;
import com.taltevik.workorders.dagger.modules.WorkOrderPresenterModule_ProvideLoaderManagerFactory;
import com.taltevik.workorders.dagger.modules.WorkOrderPresenterModule_ProvideSoilSamplingPresenterFactory;
import com.taltevik.workorders.dagger.modules.WorkOrderPresenterModule_ProvideSoilSamplingViewFactory;
import com.taltevik.workorders.dagger.modules.WorkOrderPresenterModule_ProvideWorkOrderFactory;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.database.DependencyLoaderManager_Store_Factory;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.database.ModelLoader_Factory;
import com.taltevik.workorders.events.EditHarvestLoadNavigateEvent;
import com.taltevik.workorders.fragments.filters.operator.OperatorFilterFragment;
import com.taltevik.workorders.fragments.filters.operator.OperatorFilterFragment_MembersInjector;
import com.taltevik.workorders.fragments.filters.sort.SortFilterFragment;
import com.taltevik.workorders.fragments.filters.sort.SortFilterFragment_MembersInjector;
import com.taltevik.workorders.fragments.filters.sort.viewmodels.FieldPlanSortFilterViewModel;
import com.taltevik.workorders.fragments.filters.sort.viewmodels.FieldPlanSortFilterViewModel_Factory;
import com.taltevik.workorders.fragments.filters.sort.viewmodels.TaskSortFilterViewModel;
import com.taltevik.workorders.fragments.filters.sort.viewmodels.TaskSortFilterViewModel_Factory;
import com.taltevik.workorders.fragments.filters.task.categories.assignees.TaskFilterAssigneesFragment;
import com.taltevik.workorders.fragments.filters.task.categories.assignees.TaskFilterAssigneesFragment_MembersInjector;
import com.taltevik.workorders.fragments.filters.task.categories.calendar.TaskFilterCalendarFragment;
import com.taltevik.workorders.fragments.filters.task.categories.calendar.TaskFilterCalendarFragment_MembersInjector;
import com.taltevik.workorders.fragments.filters.task.categories.crops.TaskFilterCropsFragment;
import com.taltevik.workorders.fragments.filters.task.categories.crops.TaskFilterCropsFragment_MembersInjector;
import com.taltevik.workorders.fragments.filters.task.categories.fieldgroups.TaskFilterFieldGroupTypesFragment;
import com.taltevik.workorders.fragments.filters.task.categories.fieldgroups.TaskFilterFieldGroupTypesFragment_MembersInjector;
import com.taltevik.workorders.fragments.filters.task.categories.fieldgroups.TaskFilterFieldGroupsFragment;
import com.taltevik.workorders.fragments.filters.task.categories.fieldgroups.TaskFilterFieldGroupsFragment_MembersInjector;
import com.taltevik.workorders.fragments.filters.task.categories.productioncycles.TaskFilterProductionCycleFragment;
import com.taltevik.workorders.fragments.filters.task.categories.productioncycles.TaskFilterProductionCycleFragment_MembersInjector;
import com.taltevik.workorders.fragments.filters.task.categories.status.TaskFilterStatusFragment;
import com.taltevik.workorders.fragments.filters.task.categories.status.TaskFilterStatusFragment_MembersInjector;
import com.taltevik.workorders.fragments.filters.task.categories.types.TaskFilterTypesFragment;
import com.taltevik.workorders.fragments.filters.task.categories.types.TaskFilterTypesFragment_MembersInjector;
import com.taltevik.workorders.fragments.filters.task.main.TaskFilterCategoriesFragment;
import com.taltevik.workorders.fragments.filters.task.main.TaskFilterCategoriesFragment_MembersInjector;
import com.taltevik.workorders.fragments.filters.task.main.TaskFilterDAO;
import com.taltevik.workorders.fragments.filters.task.main.TaskFilterDAO_Factory;
import com.taltevik.workorders.fragments.filters.task.main.TaskFilterDataViewModel;
import com.taltevik.workorders.fragments.filters.task.main.TaskFilterDataViewModel_Factory;
import com.taltevik.workorders.fragments.filters.task.main.TaskFilterFragment;
import com.taltevik.workorders.fragments.filters.task.main.TaskFilterFragment_MembersInjector;
import com.taltevik.workorders.fragments.filters.task.viewmodels.FieldPlanFilterListViewModel;
import com.taltevik.workorders.fragments.filters.task.viewmodels.FieldPlanFilterListViewModel_Factory;
import com.taltevik.workorders.fragments.filters.task.viewmodels.TaskFilterListViewModel;
import com.taltevik.workorders.fragments.filters.task.viewmodels.TaskFilterListViewModel_Factory;
import com.taltevik.workorders.fragments.more.MoreFragment;
import com.taltevik.workorders.fragments.tasklist.TaskListDAO;
import com.taltevik.workorders.fragments.tasklist.TaskListDAO_Factory;
import com.taltevik.workorders.fragments.tasklist.TaskListFragment;
import com.taltevik.workorders.fragments.tasklist.TaskListFragment_MembersInjector;
import com.taltevik.workorders.fragments.tasklist.TaskListViewModel;
import com.taltevik.workorders.fragments.tasklist.TaskListViewModel_Factory;
import com.taltevik.workorders.fragments.unplannedwork.chooseinputs.ChooseInputsFragment;
import com.taltevik.workorders.fragments.unplannedwork.chooseinputs.ChooseInputsFragment_MembersInjector;
import com.taltevik.workorders.fragments.unplannedwork.cropproduct.CropProductFragment;
import com.taltevik.workorders.fragments.unplannedwork.cropproduct.CropProductFragment_MembersInjector;
import com.taltevik.workorders.fragments.unplannedwork.croptype.CropTypeFragment;
import com.taltevik.workorders.fragments.unplannedwork.croptype.CropTypeFragment_MembersInjector;
import com.taltevik.workorders.fragments.unplannedwork.customother.CustomOtherFragment;
import com.taltevik.workorders.fragments.unplannedwork.customother.CustomOtherFragment_MembersInjector;
import com.taltevik.workorders.fragments.unplannedwork.editactuals.EditActualsPresenter;
import com.taltevik.workorders.fragments.unplannedwork.editactuals.EditActualsPresenter_Factory;
import com.taltevik.workorders.fragments.unplannedwork.editharvestload.EditHarvestLoadPresenter;
import com.taltevik.workorders.fragments.unplannedwork.editharvestload.EditHarvestLoadPresenter_Factory;
import com.taltevik.workorders.fragments.unplannedwork.enterdepth.EnterDepthContract;
import com.taltevik.workorders.fragments.unplannedwork.enterdepth.EnterDepthFragment;
import com.taltevik.workorders.fragments.unplannedwork.enterdepth.EnterDepthFragment_MembersInjector;
import com.taltevik.workorders.fragments.unplannedwork.enterdepth.EnterDepthPresenter;
import com.taltevik.workorders.fragments.unplannedwork.enterdepth.EnterDepthPresenter_Factory;
import com.taltevik.workorders.fragments.unplannedwork.enterdepth.EnterDepthPresenter_MembersInjector;
import com.taltevik.workorders.fragments.unplannedwork.equipment.EquipmentFragment;
import com.taltevik.workorders.fragments.unplannedwork.equipment.EquipmentFragment_MembersInjector;
import com.taltevik.workorders.fragments.unplannedwork.fieldplans.FieldPlansContract;
import com.taltevik.workorders.fragments.unplannedwork.fieldplans.FieldPlansFragment;
import com.taltevik.workorders.fragments.unplannedwork.fieldplans.FieldPlansFragment_MembersInjector;
import com.taltevik.workorders.fragments.unplannedwork.fieldplans.FieldPlansPresenter;
import com.taltevik.workorders.fragments.unplannedwork.fieldplans.FieldPlansPresenter_Factory;
import com.taltevik.workorders.fragments.unplannedwork.implement.ImplementFragment;
import com.taltevik.workorders.fragments.unplannedwork.implement.ImplementFragment_MembersInjector;
import com.taltevik.workorders.fragments.unplannedwork.operator.OperatorFragment;
import com.taltevik.workorders.fragments.unplannedwork.operator.OperatorFragment_MembersInjector;
import com.taltevik.workorders.fragments.unplannedwork.plantingtype.PlantingTypeFragment;
import com.taltevik.workorders.fragments.unplannedwork.plantingtype.PlantingTypeFragment_MembersInjector;
import com.taltevik.workorders.fragments.unplannedwork.selectdepth.SelectDepthFragment;
import com.taltevik.workorders.fragments.unplannedwork.selectdepth.SelectDepthFragment_MembersInjector;
import com.taltevik.workorders.fragments.unplannedwork.selectseed.SeedTypeFragment;
import com.taltevik.workorders.fragments.unplannedwork.selectseed.SeedTypeFragment_MembersInjector;
import com.taltevik.workorders.fragments.unplannedwork.selectstorage.InputStorageFragment;
import com.taltevik.workorders.fragments.unplannedwork.selectstorage.InputStorageFragment_MembersInjector;
import com.taltevik.workorders.fragments.unplannedwork.tasksubtype.TaskSubtypeFragment;
import com.taltevik.workorders.fragments.unplannedwork.tasksubtype.TaskSubtypeFragment_MembersInjector;
import com.taltevik.workorders.fragments.unplannedwork.tasktemplatedetails.TaskTemplateDetailsContract;
import com.taltevik.workorders.fragments.unplannedwork.tasktemplatedetails.TaskTemplateDetailsFragment;
import com.taltevik.workorders.fragments.unplannedwork.tasktemplatedetails.TaskTemplateDetailsFragment_MembersInjector;
import com.taltevik.workorders.fragments.unplannedwork.tasktemplatedetails.TaskTemplateDetailsPresenter;
import com.taltevik.workorders.fragments.unplannedwork.tasktemplatedetails.TaskTemplateDetailsPresenter_Factory;
import com.taltevik.workorders.fragments.unplannedwork.tasktemplates.TaskTemplatesContract;
import com.taltevik.workorders.fragments.unplannedwork.tasktemplates.TaskTemplatesFragment;
import com.taltevik.workorders.fragments.unplannedwork.tasktemplates.TaskTemplatesFragment_MembersInjector;
import com.taltevik.workorders.fragments.unplannedwork.tasktemplates.TaskTemplatesPresenter;
import com.taltevik.workorders.fragments.unplannedwork.tasktemplates.TaskTemplatesPresenter_Factory;
import com.taltevik.workorders.fragments.unplannedwork.tasktype.TaskTypeFragment;
import com.taltevik.workorders.fragments.unplannedwork.tasktype.TaskTypeFragment_MembersInjector;
import com.taltevik.workorders.fragments.unplannedwork.workorderpreview.WorkOrderPreviewPresenter;
import com.taltevik.workorders.fragments.unplannedwork.workorderpreview.WorkOrderPreviewPresenter_Factory;
import com.taltevik.workorders.fragments.workorderlist.DeprecationUsecase;
import com.taltevik.workorders.fragments.workorderlist.DeprecationUsecase_Factory;
import com.taltevik.workorders.fragments.workorderlist.PreferenceUsecase;
import com.taltevik.workorders.fragments.workorderlist.PreferenceUsecase_Factory;
import com.taltevik.workorders.fragments.workorderlist.WorkOrderListContract;
import com.taltevik.workorders.fragments.workorderlist.WorkOrderListDAO;
import com.taltevik.workorders.fragments.workorderlist.WorkOrderListDAO_Factory;
import com.taltevik.workorders.fragments.workorderlist.WorkOrderListFragment;
import com.taltevik.workorders.fragments.workorderlist.WorkOrderListFragment_MembersInjector;
import com.taltevik.workorders.fragments.workorderlist.WorkOrderListPresenter;
import com.taltevik.workorders.fragments.workorderlist.WorkOrderListPresenter_Factory;
import com.taltevik.workorders.fragments.workorderlist.WorkOrderListViewModel;
import com.taltevik.workorders.fragments.workorderlist.WorkOrderListViewModel_Factory;
import com.taltevik.workorders.helpers.LocationUsecase;
import com.taltevik.workorders.helpers.LocationUsecase_Factory;
import com.taltevik.workorders.navbar.NavConfiguration;
import com.taltevik.workorders.navbar.NavConfiguration_Factory;
import com.taltevik.workorders.networking.model.ConversionContext;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.records.RawRecord;
import com.taltevik.workorders.units.ConversionGraph;
import com.taltevik.workorders.units.ConversionGraph_Factory;
import com.taltevik.workorders.units.ConversionManager;
import com.taltevik.workorders.units.ConversionManager_Factory;
import com.taltevik.workorders.units.SIUnits;
import com.taltevik.workorders.units.SIUnits_Factory;
import com.taltevik.workorders.utils.AppVersionUtils;
import com.taltevik.workorders.utils.AppVersionUtils_Factory;
import com.taltevik.workorders.utils.PermissionsUtils_Factory;
import com.taltevik.workorders.viewmodel.ViewModelFactory;
import com.taltevik.workorders.viewmodel.ViewModelFactory_Factory;
import com.taltevik.workorders.views.MixItemView;
import com.taltevik.workorders.views.MixItemView_MembersInjector;
import com.taltevik.workorders.views.NavTabsLayout;
import com.taltevik.workorders.views.NavTabsLayout_Factory;
import com.squareup.otto.Bus;

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.List;
import java.util.Map;

import javax.inject.Provider;

/**
 * Root component that owns the app-wide providers. Its constructor is private, so instances come
 * only through builder().appModule(...).build(). Every child component is declared inside it,
 * reads these provider fields directly and never copies them, so a cached object here is the same
 * object at every lower level.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * App-level Context taken from AppModule and cached. Nearly every factory at every level takes
   * this provider. It is distinct from the activity context supplied by ActivityComponentImpl, and
   * the injectors below pick one or the other per target type.
   */
  private Provider<Context> provideContextProvider;

  /**
   * The single Otto Bus from AppModule, cached. Presenters, fragments, pickers and use cases in
   * all child components receive this same Bus, so an event posted by one is delivered to
   * subscribers registered by any other.
   */
  private Provider<Bus> provideBusProvider;

  /**
   * Cached Permissions instance built from the bus provider. It reaches permissions(),
   * TaskListDAO, TaskListViewModel and many presenters in the fragment and work order components,
   * and all of them receive this same instance.
   */
  private Provider<Permissions> permissionsProvider;

  /**
   * Cached ModelLoader built from the app context. Only modelLoader() hands it out here; no other
   * factory in this component takes it.
   */
  private Provider<ModelLoader> modelLoaderProvider;

  /**
   * Cached DependencyLoaderManager.Store. Every DAO provider assigned in initialize receives this
   * one provider, so every DAO built by this component works against the same store object, which
   * dlmStore() also returns.
   */
  private Provider<DependencyLoaderManager.Store> storeProvider;

  /**
   * Cached, built from the app context, and reached only through appVersionUtils().
   */
  private Provider<AppVersionUtils> appVersionUtilsProvider;

  /**
   * Cached SIUnits built from the app context. Presenters, conversion managers and the conversion
   * graph in every child component receive this single instance.
   */
  private Provider<SIUnits> sIUnitsProvider;

  /**
   * Not wrapped in DoubleCheck, so each get() yields a new WorkOrderListDAO. Each of those DAOs is
   * still given the shared cached store and the cached context.
   */
  private Provider<WorkOrderListDAO> workOrderListDAOProvider;

  /**
   * Cached location use case shared by the work order list view model, the task list view model
   * and locationUsecase().
   */
  private Provider<LocationUsecase> locationUsecaseProvider;

  /**
   * Unscoped like every ViewModel provider in this class: each get() builds a new view model.
   * Callers reach these providers only through the map held by ViewModelFactory.
   */
  private Provider<WorkOrderListViewModel> workOrderListViewModelProvider;

  /**
   * Unscoped DAO built from the context and the shared store; feeds activityFeedViewModelProvider.
   */
  private Provider<ActivityFeedDAO> activityFeedDAOProvider;

  private Provider<ActivityFeedViewModel> activityFeedViewModelProvider;

  /**
   * Cached navigation configuration built from the app context. It is read by configuration() and
   * by NavTabsLayout in the activity component, so both see the same object.
   */
  private Provider<NavConfiguration> navConfigurationProvider;

  /**
   * Unscoped TaskListDAO; besides the store and context it is built with Permissions.
   */
  private Provider<TaskListDAO> taskListDAOProvider;

  private Provider<TaskListViewModel> taskListViewModelProvider;

  /**
   * Unscoped DAO behind TaskFilterDataViewModel, built on the shared store and the context.
   */
  private Provider<TaskFilterDAO> taskFilterDAOProvider;

  private Provider<TaskFilterDataViewModel> taskFilterDataViewModelProvider;

  /**
   * The task and field plan filter-list and sort-filter view model providers take only the app
   * context and no DAO.
   */
  private Provider<TaskFilterListViewModel> taskFilterListViewModelProvider;

  private Provider<FieldPlanFilterListViewModel> fieldPlanFilterListViewModelProvider;

  private Provider<TaskSortFilterViewModel> taskSortFilterViewModelProvider;

  private Provider<FieldPlanSortFilterViewModel> fieldPlanSortFilterViewModelProvider;

  /**
   * The picker fields from here down to inputStoragePickerViewModelProvider come in DAO and
   * ViewModel pairs. Each pair has an unscoped DAO built on the shared store, with three of them
   * also taking the context, and an unscoped ViewModel built on that DAO.
   */
  private Provider<ContractPickerDAO> contractPickerDAOProvider;

  private Provider<ContractPickerViewModel> contractPickerViewModelProvider;

  private Provider<CropProductPickerDAO> cropProductPickerDAOProvider;

  private Provider<CropProductPickerViewModel> cropProductPickerViewModelProvider;

  private Provider<CropTypePickerDAO> cropTypePickerDAOProvider;

  private Provider<CropTypePickerViewModel> cropTypePickerViewModelProvider;

  private Provider<EquipmentPickerDAO> equipmentPickerDAOProvider;

  private Provider<EquipmentPickerViewModel> equipmentPickerViewModelProvider;

  private Provider<FieldGroupPickerDAO> fieldGroupPickerDAOProvider;

  private Provider<FieldGroupPickerViewModel> fieldGroupPickerViewModelProvider;

  private Provider<FieldGroupTypePickerDAO> fieldGroupTypePickerDAOProvider;

  private Provider<FieldGroupTypePickerViewModel> fieldGroupTypePickerViewModelProvider;

  /**
   * One of three picker DAOs, with hauling origin and nearby task info, that take the app context
   * as well as the store.
   */
  private Provider<StorageContainerPickerDAO> storageContainerPickerDAOProvider;

  private Provider<StorageContainerPickerViewModel> storageContainerPickerViewModelProvider;

  private Provider<HaulingOriginPickerDAO> haulingOriginPickerDAOProvider;

  private Provider<HaulingOriginPickerViewModel> haulingOriginPickerViewModelProvider;

  private Provider<MixturePickerDAO> mixturePickerDAOProvider;

  private Provider<MixturePickerViewModel> mixturePickerViewModelProvider;

  private Provider<MultiInputPickerDAO> multiInputPickerDAOProvider;

  private Provider<MultiInputPickerViewModel> multiInputPickerViewModelProvider;

  private Provider<NearbyTaskInfoPickerDAO> nearbyTaskInfoPickerDAOProvider;

  private Provider<NearbyTaskInfoPickerViewModel> nearbyTaskInfoPickerViewModelProvider;

  /**
   * OperatorPickerViewModel is the only picker ViewModel whose factory also takes the app context.
   */
  private Provider<OperatorPickerDAO> operatorPickerDAOProvider;

  private Provider<OperatorPickerViewModel> operatorPickerViewModelProvider;

  private Provider<ProductPickerDAO> productPickerDAOProvider;

  private Provider<ProductPickerViewModel> productPickerViewModelProvider;

  private Provider<ProductionCyclePickerDAO> productionCyclePickerDAOProvider;

  private Provider<ProductionCyclePickerViewModel> productionCyclePickerViewModelProvider;

  private Provider<ReassignPickerDAO> reassignPickerDAOProvider;

  private Provider<ReassignPickerViewModel> reassignPickerViewModelProvider;

  private Provider<SeedPickerDAO> seedPickerDAOProvider;

  private Provider<SeedPickerViewModel> seedPickerViewModelProvider;

  private Provider<TaskDefinitionPickerDAO> taskDefinitionPickerDAOProvider;

  private Provider<TaskDefinitionPickerViewModel> taskDefinitionPickerViewModelProvider;

  private Provider<InputStoragePickerDAO> inputStoragePickerDAOProvider;

  private Provider<InputStoragePickerViewModel> inputStoragePickerViewModelProvider;

  /**
   * Map from ViewModel class to the unscoped provider for that class. The map is filled with the
   * same provider objects held in the fields above, so a field must be assigned before the map is
   * built. For example, the TaskListViewModel.class entry is taskListViewModelProvider itself.
   */
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>>
      mapOfClassOfAndProviderOfViewModelProvider;

  /**
   * Cached ViewModelFactory built from the map. LoginPresenter, the fragment presenters,
   * ListPickerModule and the filter fragments in child components all receive this same factory
   * instance.
   */
  private Provider<ViewModelFactory> viewModelFactoryProvider;

  private Provider<LoginViewModel> loginViewModelProvider;

  /**
   * Cached AccountManager from AppModule. Nothing at this level uses it; only the activity
   * component's AccountUseCase is built from it.
   */
  private Provider<AccountManager> provideAccountManagerProvider;

  /**
   * Cached authenticator client from AppModule. Within this class its only consumer is
   * LoginViewModel.
   */
  private Provider<AuthenticatorClient> provideAuthenticatorClientProvider;

  /**
   * Cached FetchUseCase built from the app context. The fragment component reads it when it builds
   * ActivityFeedPresenter, so the feed presenters of all activities share one FetchUseCase.
   */
  private Provider<FetchUseCase> fetchUseCaseProvider;

  /**
   * Runs initialize before returning, so every provider field is assigned before any accessor or
   * child builder can be used. Child components read these fields when they are constructed, which
   * can only happen after this constructor has finished.
   */
  private DaggerAppComponent(AppModule appModuleParam) {

    initialize(appModuleParam);
  }

  /**
   * Entry point for callers. It returns a fresh Builder, whose appModule must be set before
   * build() or build() throws.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assigns the providers in dependency order. Each factory's create call captures the provider
   * objects passed to it, so any field used as an argument must already be assigned; a field that
   * is still null at that point would be captured as null. The map of ViewModel providers
   * therefore comes after every ViewModel provider it lists.
   */
  private void initialize(final AppModule appModuleParam) {

    // App context goes first because most of the factories below capture it.
    this.provideContextProvider = DoubleCheck.provider(AppModule_ProvideContextFactory.create(appModuleParam));

    // The bus is assigned before Permissions, which is built from it, and before the task list
    // view model, which also captures it.
    this.provideBusProvider = DoubleCheck.provider(AppModule_ProvideBusFactory.create(appModuleParam));

    // Permissions depends only on the bus. Caching it here gives permissions(), TaskListDAO,
    // TaskListViewModel and the child presenters one shared instance.
    this.permissionsProvider = DoubleCheck.provider(Permissions_Factory.create(provideBusProvider));

    // Cached loader built from the app context. Nothing else in initialize depends on it.
    this.modelLoaderProvider = DoubleCheck.provider(ModelLoader_Factory.create(provideContextProvider));

    // The store factory takes no arguments. DoubleCheck makes one store per app component, and all
    // the DAO factories below capture this provider.
    this.storeProvider = DoubleCheck.provider(DependencyLoaderManager_Store_Factory.create());

    // Cached and independent of the other providers; placed here only after the context it needs.
    this.appVersionUtilsProvider = DoubleCheck.provider(AppVersionUtils_Factory.create(provideContextProvider));

    // SIUnits is cached here and is later captured by the child components' presenters, conversion
    // managers and conversion graph.
    this.sIUnitsProvider = DoubleCheck.provider(SIUnits_Factory.create(provideContextProvider));

    // Left unwrapped, so each WorkOrderListViewModel built below gets its own DAO. The store and
    // context inside every such DAO are still the cached ones.
    this.workOrderListDAOProvider = WorkOrderListDAO_Factory.create(storeProvider, provideContextProvider);

    // LocationUsecase must be assigned before the two ViewModels that capture it, the work order
    // list one on the next step and the task list one further down.
    this.locationUsecaseProvider = DoubleCheck.provider(LocationUsecase_Factory.create(provideContextProvider));

    // Built from the context, the DAO provider and the location use case. It is not cached, so
    // asking the map for WorkOrderListViewModel.class twice yields two view models, each with its
    // own DAO.
    this.workOrderListViewModelProvider = WorkOrderListViewModel_Factory.create(provideContextProvider, workOrderListDAOProvider, locationUsecaseProvider);

    // ActivityFeedDAO takes the context before the store, the reverse of WorkOrderListDAO.
    // Argument order follows each factory's create signature, and swapping two providers of
    // different types would not compile.
    this.activityFeedDAOProvider = ActivityFeedDAO_Factory.create(provideContextProvider, storeProvider);

    // Unscoped feed view model built on the unscoped DAO above; each get() creates both anew.
    this.activityFeedViewModelProvider = ActivityFeedViewModel_Factory.create(activityFeedDAOProvider);

    // Cached navigation configuration. It must exist before the activity component builds
    // NavTabsLayout, which this constructor guarantees.
    this.navConfigurationProvider = DoubleCheck.provider(NavConfiguration_Factory.create(provideContextProvider));

    // The authenticator client is assigned here, ahead of the map, because the next step captures
    // it in loginViewModelProvider.
    this.provideAuthenticatorClientProvider =
        DoubleCheck.provider(AppModule_ProvideAuthenticatorClientFactory.create(appModuleParam));

    // LoginViewModel depends only on the authenticator client. It is unscoped like the other map
    // entries, so each request builds a new LoginViewModel around the one cached client.
    this.loginViewModelProvider = LoginViewModel_Factory.create(provideAuthenticatorClientProvider);

    // TaskListDAO is the only DAO here that also takes Permissions, which is one reason
    // permissionsProvider is assigned near the top.
    this.taskListDAOProvider = TaskListDAO_Factory.create(storeProvider, provideContextProvider, permissionsProvider);

    // TaskListViewModel takes five providers. Every one except its DAO is cached, so each new task
    // list view model shares the context, location use case, permissions and bus with the rest of
    // the app.
    this.taskListViewModelProvider = TaskListViewModel_Factory.create(provideContextProvider, taskListDAOProvider, locationUsecaseProvider, permissionsProvider, provideBusProvider);

    // Unscoped DAO on the store and context; feeds the task filter data view model on the next
    // step.
    this.taskFilterDAOProvider = TaskFilterDAO_Factory.create(storeProvider, provideContextProvider);

    this.taskFilterDataViewModelProvider = TaskFilterDataViewModel_Factory.create(taskFilterDAOProvider);

    // These four filter and sort ViewModels take only the app context. They carry no DAO, so
    // nothing ties them to the store.
    this.taskFilterListViewModelProvider = TaskFilterListViewModel_Factory.create(provideContextProvider);

    this.fieldPlanFilterListViewModelProvider = FieldPlanFilterListViewModel_Factory.create(provideContextProvider);

    this.taskSortFilterViewModelProvider = TaskSortFilterViewModel_Factory.create(provideContextProvider);

    this.fieldPlanSortFilterViewModelProvider = FieldPlanSortFilterViewModel_Factory.create(provideContextProvider);

    // Contract picker pair: the DAO is built on the store alone and the ViewModel on that DAO. The
    // pairs that follow repeat this shape, so adding a picker means adding both fields, both
    // assignments and a map entry.
    this.contractPickerDAOProvider = ContractPickerDAO_Factory.create(storeProvider);

    this.contractPickerViewModelProvider = ContractPickerViewModel_Factory.create(contractPickerDAOProvider);

    this.cropProductPickerDAOProvider = CropProductPickerDAO_Factory.create(storeProvider);

    // Picker ViewModel providers are unscoped; each map lookup followed by get() builds a
    // ViewModel with a fresh DAO.
    this.cropProductPickerViewModelProvider = CropProductPickerViewModel_Factory.create(cropProductPickerDAOProvider);

    this.cropTypePickerDAOProvider = CropTypePickerDAO_Factory.create(storeProvider);

    this.cropTypePickerViewModelProvider = CropTypePickerViewModel_Factory.create(cropTypePickerDAOProvider);

    this.equipmentPickerDAOProvider = EquipmentPickerDAO_Factory.create(storeProvider);

    this.equipmentPickerViewModelProvider = EquipmentPickerViewModel_Factory.create(equipmentPickerDAOProvider);

    this.fieldGroupPickerDAOProvider = FieldGroupPickerDAO_Factory.create(storeProvider);

    this.fieldGroupPickerViewModelProvider = FieldGroupPickerViewModel_Factory.create(fieldGroupPickerDAOProvider);

    this.fieldGroupTypePickerDAOProvider = FieldGroupTypePickerDAO_Factory.create(storeProvider);

    this.fieldGroupTypePickerViewModelProvider = FieldGroupTypePickerViewModel_Factory.create(fieldGroupTypePickerDAOProvider);

    // Storage container, hauling origin and nearby task info DAOs take the app context alongside
    // the store.
    this.storageContainerPickerDAOProvider = StorageContainerPickerDAO_Factory.create(storeProvider, provideContextProvider);

    this.storageContainerPickerViewModelProvider = StorageContainerPickerViewModel_Factory.create(storageContainerPickerDAOProvider);

    this.haulingOriginPickerDAOProvider = HaulingOriginPickerDAO_Factory.create(storeProvider, provideContextProvider);

    this.haulingOriginPickerViewModelProvider = HaulingOriginPickerViewModel_Factory.create(haulingOriginPickerDAOProvider);

    this.mixturePickerDAOProvider = MixturePickerDAO_Factory.create(storeProvider);

    this.mixturePickerViewModelProvider = MixturePickerViewModel_Factory.create(mixturePickerDAOProvider);

    this.multiInputPickerDAOProvider = MultiInputPickerDAO_Factory.create(storeProvider);

    this.multiInputPickerViewModelProvider = MultiInputPickerViewModel_Factory.create(multiInputPickerDAOProvider);

    // Third picker DAO built with the context; the ViewModel on the next step takes only the DAO.
    this.nearbyTaskInfoPickerDAOProvider = NearbyTaskInfoPickerDAO_Factory.create(storeProvider, provideContextProvider);

    this.nearbyTaskInfoPickerViewModelProvider = NearbyTaskInfoPickerViewModel_Factory.create(nearbyTaskInfoPickerDAOProvider);

    this.operatorPickerDAOProvider = OperatorPickerDAO_Factory.create(storeProvider);

    // OperatorPickerViewModel takes the context first and its DAO second, unlike the other picker
    // ViewModels, which take only the DAO.
    this.operatorPickerViewModelProvider = OperatorPickerViewModel_Factory.create(provideContextProvider, operatorPickerDAOProvider);

    this.productPickerDAOProvider = ProductPickerDAO_Factory.create(storeProvider);

    this.productPickerViewModelProvider = ProductPickerViewModel_Factory.create(productPickerDAOProvider);

    this.productionCyclePickerDAOProvider = ProductionCyclePickerDAO_Factory.create(storeProvider);

    this.productionCyclePickerViewModelProvider = ProductionCyclePickerViewModel_Factory.create(productionCyclePickerDAOProvider);

    this.reassignPickerDAOProvider = ReassignPickerDAO_Factory.create(storeProvider);

    this.reassignPickerViewModelProvider = ReassignPickerViewModel_Factory.create(reassignPickerDAOProvider);

    this.seedPickerDAOProvider = SeedPickerDAO_Factory.create(storeProvider);

    this.seedPickerViewModelProvider = SeedPickerViewModel_Factory.create(seedPickerDAOProvider);

    this.taskDefinitionPickerDAOProvider = TaskDefinitionPickerDAO_Factory.create(storeProvider);

    this.taskDefinitionPickerViewModelProvider = TaskDefinitionPickerViewModel_Factory.create(taskDefinitionPickerDAOProvider);

    this.inputStoragePickerDAOProvider = InputStoragePickerDAO_Factory.create(storeProvider);

    // Last picker ViewModel. Every field the map below puts must be assigned by this point,
    // because the map stores the provider objects themselves, not values.
    this.inputStoragePickerViewModelProvider = InputStoragePickerViewModel_Factory.create(inputStoragePickerDAOProvider);

    // Maps each ViewModel class to the provider that builds it, for the shared ViewModelFactory
    this.mapOfClassOfAndProviderOfViewModelProvider =
        MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(32)
            .put(WorkOrderListViewModel.class, (Provider) workOrderListViewModelProvider)
            .put(ActivityFeedViewModel.class, (Provider) activityFeedViewModelProvider)
            .put(LoginViewModel.class, (Provider) loginViewModelProvider)
            .put(TaskListViewModel.class, (Provider) taskListViewModelProvider)
            .put(TaskFilterDataViewModel.class, (Provider) taskFilterDataViewModelProvider)
            .put(TaskFilterListViewModel.class, (Provider) taskFilterListViewModelProvider)
            .put(FieldPlanFilterListViewModel.class, (Provider) fieldPlanFilterListViewModelProvider)
            .put(TaskSortFilterViewModel.class, (Provider) taskSortFilterViewModelProvider)
            .put(
                FieldPlanSortFilterViewModel.class,
                (Provider) fieldPlanSortFilterViewModelProvider)
            .put(ContractPickerViewModel.class, (Provider) contractPickerViewModelProvider)
            .put(CropProductPickerViewModel.class, (Provider) cropProductPickerViewModelProvider)
            .put(CropTypePickerViewModel.class, (Provider) cropTypePickerViewModelProvider)
            .put(EquipmentPickerViewModel.class, (Provider) equipmentPickerViewModelProvider)
            .put(FieldGroupPickerViewModel.class, (Provider) fieldGroupPickerViewModelProvider)
            .put(
                FieldGroupTypePickerViewModel.class,
                (Provider) fieldGroupTypePickerViewModelProvider)
            .put(
                StorageContainerPickerViewModel.class,
                (Provider) storageContainerPickerViewModelProvider)
            .put(
                HaulingOriginPickerViewModel.class,
                (Provider) haulingOriginPickerViewModelProvider)
            .put(MixturePickerViewModel.class, (Provider) mixturePickerViewModelProvider)
            .put(MultiInputPickerViewModel.class, (Provider) multiInputPickerViewModelProvider)
            .put(
                NearbyTaskInfoPickerViewModel.class,
                (Provider) nearbyTaskInfoPickerViewModelProvider)
            .put(OperatorPickerViewModel.class, (Provider) operatorPickerViewModelProvider)
            .put(ProductPickerViewModel.class, (Provider) productPickerViewModelProvider)
            .put(
                ProductionCyclePickerViewModel.class,
                (Provider) productionCyclePickerViewModelProvider)
            .put(RatePickerViewModel.class, (Provider) RatePickerViewModel_Factory.create())
            .put(ReassignPickerViewModel.class, (Provider) reassignPickerViewModelProvider)
            .put(SeedPickerViewModel.class, (Provider) seedPickerViewModelProvider)
            .put(StatusPickerViewModel.class, (Provider) StatusPickerViewModel_Factory.create())
            .put(StringListPickerViewModel.class, (Provider) StringListPickerViewModel_Factory.create())
            .put(
                TaskDefinitionPickerViewModel.class,
                (Provider) taskDefinitionPickerViewModelProvider)
            .put(UnitPickerViewModel.class, (Provider) UnitPickerViewModel_Factory.create())
            .put(InputStoragePickerViewModel.class, (Provider) inputStoragePickerViewModelProvider)
            .put(DrawerStateViewModel.class, (Provider) DrawerStateViewModel_Factory.create())
            .build();

    // The map has 32 entries, matching the size passed to builder(32). Five of them (rate, status,
    // string list, unit and drawer state) use a factory with no dependencies instead of a field.
    // The raw (Provider) casts are needed because a Provider of a ViewModel subclass is not a
    // Provider<ViewModel> under Java generics. Wrapping the factory in DoubleCheck makes one
    // ViewModelFactory serve the whole component tree.
    this.viewModelFactoryProvider =
        DoubleCheck.provider(
            ViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider));

    // AccountManager can come after the map because nothing at this level captures it.
    // ActivityComponentImpl reads this field when it builds AccountUseCase, which is after this
    // method has returned.
    this.provideAccountManagerProvider =
        DoubleCheck.provider(AppModule_ProvideAccountManagerFactory.create(appModuleParam));

    // FetchUseCase is consumed only by the fragment component, so its place at the end of
    // initialize still precedes every use.
    this.fetchUseCaseProvider =
        DoubleCheck.provider(FetchUseCase_Factory.create(provideContextProvider));
  }

  /**
   * Returns a new builder on every call. Each activity component built from it has its own cached
   * providers while sharing this component's providers.
   */
  @Override
  public ActivityComponent.Builder activityComponent() {
    return new ActivityComponentBuilder();
  }

  /**
   * Every accessor from here on returns from a DoubleCheck provider, so repeated calls on one app
   * component return the same instance each time.
   */
  @Override
  public SIUnits units() {
    // The first call creates SIUnits from the app context; later calls return that object.
    return sIUnitsProvider.get();
  }

  /**
   * The same Bus that every child component injects into fragments, pickers and presenters.
   */
  @Override
  public Bus bus() {
    return provideBusProvider.get();
  }

  /**
   * The same NavConfiguration that NavTabsLayout receives in each activity component.
   */
  @Override
  public NavConfiguration configuration() {
    return navConfigurationProvider.get();
  }

  /**
   * The same Permissions instance that the task list code and the child presenters receive.
   */
  @Override
  public Permissions permissions() {
    return permissionsProvider.get();
  }

  /**
   * Cached loader; the first call builds it from the app context.
   */
  @Override
  public ModelLoader modelLoader() {
    return modelLoaderProvider.get();
  }

  /**
   * Returns the shared store on which every DAO provider in this component was built.
   */
  @Override
  public DependencyLoaderManager.Store dlmStore() {
    return storeProvider.get();
  }

  /**
   * Cached utility built on first call from the app context.
   */
  @Override
  public AppVersionUtils appVersionUtils() {
    return appVersionUtilsProvider.get();
  }

  /**
   * The same location use case that the work order list and task list view models receive.
   */
  @Override
  public LocationUsecase locationUsecase() {
    return locationUsecaseProvider.get();
  }

  /**
   * Collects the one required module. Its constructor is private, so builders come only from
   * DaggerAppComponent.builder().
   */
  public static final class Builder {
    /**
     * Stays null until appModule() is called; build() checks it.
     */
    private AppModule appModule;

    private Builder() {}

    /**
     * Throws if appModule was never called, so a component without its module cannot be created.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerAppComponent(appModule);
    }

    /**
     * Rejects null at once through checkNotNull and returns this for chaining. Calling it twice
     * keeps the later module.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }

  /**
   * Inner, non-static class. Each builder belongs to the DaggerAppComponent that created it, and
   * the component it builds reads that instance's providers.
   */
  private final class ActivityComponentBuilder implements ActivityComponent.Builder {
    /**
     * Required module; stays null until activityModule() is called.
     */
    private ActivityModule activityModule;

    private ActivityComponentBuilder() {}

    /**
     * ActivityModule is required, so build() throws when activityModule was never set. Otherwise
     * it hands this builder to ActivityComponentImpl, which copies the module out during
     * initialize.
     */
    @Override
    public ActivityComponent build() {
      Preconditions.checkBuilderRequirement(activityModule, ActivityModule.class);
      return new ActivityComponentImpl(this);
    }

    /**
     * Null is rejected immediately, and a second call replaces the earlier module.
     */
    @Override
    public ActivityComponentBuilder activityModule(ActivityModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }
  }

  /**
   * Per-activity level. It adds views, a loader manager, a request code, a repository and
   * presenters from ActivityModule, and reads app-level providers through the enclosing instance.
   * Providers cached here live as long as this component object, so each built activity component
   * has its own presenters.
   */
  private final class ActivityComponentImpl implements ActivityComponent {
    /**
     * Kept so the fragment, work order and injector code can call the module's activity-context
     * method directly through proxyProvideActivityContext.
     */
    private ActivityModule activityModule;

    /**
     * Activity context from the module. It is not cached, so each get() calls the module method
     * again.
     */
    private Provider<Context> provideActivityContextProvider;

    /**
     * Cached Repository from the module. Lower components reach it as
     * ActivityComponentImpl.this.provideRepositoryProvider, and all of them share this instance.
     */
    private Provider<Repository> provideRepositoryProvider;

    /**
     * Cached request code. Presenters at this level and in every lower component share it, and
     * activityRequestCode() returns it.
     */
    private Provider<ActivityModule.ActivityRequestCode> provideActivityRequestCodeProvider;

    /**
     * Activity-level LoaderManager. The fragment, record and work order components declare their
     * own fields with this name, which shadow this one inside those classes; the conversion graph
     * component reaches this one explicitly.
     */
    private Provider<LoaderManager> provideLoaderManagerProvider;

    /**
     * DependencyLoaderManager for the activity, built from the module and the activity's
     * LoaderManager. The name is also shadowed in the lower components, each of which builds its
     * own.
     */
    private Provider<DependencyLoaderManager> provideDLMProvider;

    /**
     * Each presenter at this level is paired with a view provider taken from ActivityModule. Both
     * are cached, so the presenter and any later caller of the view provider see the same view.
     */
    private Provider<WorkOrderDetailsPresenter> workOrderDetailsPresenterProvider;

    private Provider<WorkOrderDetailsContract.View> provideWorkOrderDetailsViewProvider;

    private Provider<PlanProductPresenter> planProductPresenterProvider;

    private Provider<PlanProductContract.View> providePlanProductViewProvider;

    private Provider<PlanSeedPresenter> planSeedPresenterProvider;

    private Provider<PlanSeedContract.View> providePlanSeedViewProvider;

    private Provider<NotesPhotosPresenter> notesPhotosPresenterProvider;

    private Provider<NotesPhotosContract.View> provideNotesPhotosViewProvider;

    private Provider<EditMixPresenter> editMixPresenterProvider;

    private Provider<EditMixContract.View> provideEditMixViewProvider;

    private Provider<ActivityRecordsPresenter> activityRecordsPresenterProvider;

    private Provider<ActivityRecordsContract.View> provideActivityRecordsViewProvider;

    /**
     * Cached FragmentManager from the module; only UnplannedWorkPresenter captures it.
     */
    private Provider<FragmentManager> provideFragmentManagerProvider;

    private Provider<UnplannedWorkPresenter> unplannedWorkPresenterProvider;

    private Provider<UnplannedWorkContract.View> provideUnplannedWorkViewProvider;

    /**
     * Help center has a view provider but no presenter provider; its presenter is built on demand
     * by getHelpCenterPresenter.
     */
    private Provider<HelpCenterContract.View> provideHelpCenterViewProvider;

    private Provider<LoginContract.View> provideLoginViewProvider;

    private Provider<LoginPresenter> loginPresenterProvider;

    /**
     * Login-side AccountUseCase, cached, built from the activity context and the app-level
     * AccountManager.
     */
    private Provider<AccountUseCase> accountUseCaseProvider;

    private Provider<MainContract.View> provideMainViewProvider;

    /**
     * Cached NavTabsLayout shared by MainPresenter and MainActivity here, and in the fragment
     * component by the feed presenter, the work order list presenter and TaskListFragment.
     */
    private Provider<NavTabsLayout> navTabsLayoutProvider;

    /**
     * Not cached: each get() builds a new AccountUsecase from the activity context. Because
     * MainPresenter is cached, in practice it is built once per component.
     */
    private Provider<AccountUsecase> accountUsecaseProvider;

    private Provider<MainPresenter> mainPresenterProvider;

    /**
     * Called only from ActivityComponentBuilder.build, after the module requirement has been
     * checked.
     */
    private ActivityComponentImpl(ActivityComponentBuilder builder) {
      initialize(builder);
    }

    /**
     * Builds a new HelpCenterPresenter on each call and fills its fields by member injection,
     * since it has no cached provider. Two injections of HelpCenterActivity through one component
     * therefore receive two separate presenters.
     */
    private HelpCenterPresenter getHelpCenterPresenter() {
      return injectHelpCenterPresenter(HelpCenterPresenter_Factory.newHelpCenterPresenter());
    }

    /**
     * Follows the same ordering rule as the app level: a provider must be assigned before any
     * factory that captures it. Unqualified names such as provideContextProvider,
     * provideBusProvider and sIUnitsProvider resolve to the enclosing DaggerAppComponent because
     * this class declares no fields with those names.
     */
    private void initialize(final ActivityComponentBuilder builder) {
      // Stores the module so that injectors can call proxyProvideActivityContext on it later. The
      // factories below capture builder.activityModule directly.
      this.activityModule = builder.activityModule;
    // The request code is assigned first because presenters at this level and in every lower
    // component capture it.
    this.provideActivityRequestCodeProvider = DoubleCheck.provider(ActivityModule_ProvideActivityRequestCodeFactory.create(builder.activityModule));

    // The work order details view must precede its presenter, which captures it two steps later.
    this.provideWorkOrderDetailsViewProvider = DoubleCheck.provider(ActivityModule_ProvideWorkOrderDetailsViewFactory.create(builder.activityModule));

    // The LoaderManager must precede the DLM factory on the next line, which captures it.
    this.provideLoaderManagerProvider = DoubleCheck.provider(ActivityModule_ProvideLoaderManagerFactory.create(builder.activityModule));

    // The DLM is built from the module plus the LoaderManager. Because it is cached, every
    // activity presenter below that takes a DLM shares one DependencyLoaderManager.
    this.provideDLMProvider = DoubleCheck.provider(ActivityModule_ProvideDLMFactory.create(builder.activityModule, provideLoaderManagerProvider));

    // WorkOrderDetailsPresenter takes the view, app context, DLM, bus and request code, all
    // cached. The first get() builds it, and a second get() on the same component returns that
    // same presenter.
    this.workOrderDetailsPresenterProvider = DoubleCheck.provider(WorkOrderDetailsPresenter_Factory.create(provideWorkOrderDetailsViewProvider, provideContextProvider, provideDLMProvider, provideBusProvider, provideActivityRequestCodeProvider));

    this.providePlanProductViewProvider = DoubleCheck.provider(ActivityModule_ProvidePlanProductViewFactory.create(builder.activityModule));

    // PlanProductPresenter uses the view, app context, DLM and bus, but no LoaderManager.
    this.planProductPresenterProvider = DoubleCheck.provider(PlanProductPresenter_Factory.create(providePlanProductViewProvider, provideContextProvider, provideDLMProvider, provideBusProvider));

    this.providePlanSeedViewProvider = DoubleCheck.provider(ActivityModule_ProvidePlanSeedViewFactory.create(builder.activityModule));

    // PlanSeedPresenter takes the LoaderManager and SIUnits as well as the DLM, unlike
    // PlanProductPresenter.
    this.planSeedPresenterProvider = DoubleCheck.provider(PlanSeedPresenter_Factory.create(provideContextProvider, provideLoaderManagerProvider, provideBusProvider, provideDLMProvider, providePlanSeedViewProvider, sIUnitsProvider));

    this.provideNotesPhotosViewProvider = DoubleCheck.provider(ActivityModule_ProvideNotesPhotosViewFactory.create(builder.activityModule));

    // The activity context is assigned here, before NotesPhotosPresenter, the first factory that
    // captures it. It stays unwrapped, so each consumer's get() calls the module again.
    this.provideActivityContextProvider = ActivityModule_ProvideActivityContextFactory.create(builder.activityModule);

    // NotesPhotosPresenter receives both the app context and the activity context.
    this.notesPhotosPresenterProvider = DoubleCheck.provider(NotesPhotosPresenter_Factory.create(provideContextProvider, provideNotesPhotosViewProvider, provideActivityContextProvider, provideDLMProvider, provideBusProvider));

    this.provideEditMixViewProvider = DoubleCheck.provider(ActivityModule_ProvideEditMixViewFactory.create(builder.activityModule));

    // EditMixPresenter takes the LoaderManager, bus, view and DLM; its argument order follows its
    // factory's create signature.
    this.editMixPresenterProvider = DoubleCheck.provider(EditMixPresenter_Factory.create(provideContextProvider, provideLoaderManagerProvider, provideBusProvider, provideEditMixViewProvider, provideDLMProvider));

    this.provideActivityRecordsViewProvider = DoubleCheck.provider(ActivityModule_ProvideActivityRecordsViewFactory.create(builder.activityModule));

    // ActivityRecordsPresenter needs only the app context, its view and the DLM.
    this.activityRecordsPresenterProvider = DoubleCheck.provider(ActivityRecordsPresenter_Factory.create(provideContextProvider, provideActivityRecordsViewProvider, provideDLMProvider));

    // The FragmentManager and the Repository must precede UnplannedWorkPresenter, which captures
    // both.
    this.provideFragmentManagerProvider = DoubleCheck.provider(ActivityModule_ProvideFragmentManagerFactory.create(builder.activityModule));

    this.provideRepositoryProvider = DoubleCheck.provider(ActivityModule_ProvideRepositoryFactory.create(builder.activityModule));

    this.provideUnplannedWorkViewProvider = DoubleCheck.provider(ActivityModule_ProvideUnplannedWorkViewFactory.create(builder.activityModule));

    // UnplannedWorkPresenter takes the FragmentManager, repository, view, activity context and
    // bus; it takes no DLM.
    this.unplannedWorkPresenterProvider = DoubleCheck.provider(UnplannedWorkPresenter_Factory.create(provideFragmentManagerProvider, provideRepositoryProvider, provideUnplannedWorkViewProvider, provideActivityContextProvider, provideBusProvider));

    // The help center view is cached here and read only by injectHelpCenterPresenter, so every
    // help center presenter built by this component gets the same view.
    this.provideHelpCenterViewProvider = DoubleCheck.provider(ActivityModule_ProvideHelpCenterViewFactory.create(builder.activityModule));

    this.provideLoginViewProvider = DoubleCheck.provider(ActivityModule_ProvideLoginViewFactory.create(builder.activityModule));

    // AccountUseCase pairs the activity context with the app-level AccountManager, which the outer
    // initialize has already assigned.
    this.accountUseCaseProvider = DoubleCheck.provider(AccountUseCase_Factory.create(provideActivityContextProvider, provideAccountManagerProvider));

    // LoginPresenter gets the shared ViewModelFactory through a raw Provider cast, plus a
    // DebugUseCase from a factory with no dependencies.
    this.loginPresenterProvider = DoubleCheck.provider(LoginPresenter_Factory.create(provideLoginViewProvider, (Provider) viewModelFactoryProvider, provideContextProvider, accountUseCaseProvider, DebugUseCase_Factory.create()));

    this.provideMainViewProvider = DoubleCheck.provider(ActivityModule_ProvideMainViewFactory.create(builder.activityModule));

    // NavTabsLayout gets both contexts and the bus, plus permissions and navigation configuration
    // read explicitly from the enclosing DaggerAppComponent.
    this.navTabsLayoutProvider = DoubleCheck.provider(NavTabsLayout_Factory.create(provideContextProvider, DaggerAppComponent.this.permissionsProvider, DaggerAppComponent.this.navConfigurationProvider, provideActivityContextProvider, provideBusProvider));

    // Assigned before MainPresenter, which captures it on the next step.
    this.accountUsecaseProvider = AccountUsecase_Factory.create(provideActivityContextProvider);

    // MainPresenter comes last because it needs the main view, NavTabsLayout, AccountUsecase, the
    // DLM and the request code. PermissionsUtils comes from a factory with no dependencies.
    this.mainPresenterProvider = DoubleCheck.provider(MainPresenter_Factory.create(provideActivityContextProvider, provideBusProvider, provideMainViewProvider, navTabsLayoutProvider, accountUsecaseProvider, provideDLMProvider, PermissionsUtils_Factory.create(), provideActivityRequestCodeProvider));

    }

    /**
     * Each of these four methods returns a new child builder. Every child built from one has its
     * own cached providers and reads this activity component's fields.
     */
    @Override
    public com.taltevik.workorders.dagger.components.ConversionGraphComponent.Builder conversionGraphComponent() {
      return new ConversionGraphComponentBuilder();
    }

    @Override
    public com.taltevik.workorders.dagger.components.WorkOrderPresenterComponent.Builder workOrderPresenterComponent() {
      return new WorkOrderPresenterComponentBuilder();
    }

    @Override
    public com.taltevik.workorders.dagger.components.RecordPresenterComponent.Builder recordPresenterComponent() {
      return new RecordPresenterComponentBuilder();
    }

    @Override
    public FragmentComponent.Builder fragmentComponent() {
      return new FragmentComponentBuilder();
    }

    /**
     * Returns the cached request code, the same instance given to presenters here and below.
     */
    @Override
    public ActivityModule.ActivityRequestCode activityRequestCode() {
      return provideActivityRequestCodeProvider.get();
    }

    /**
     * Each public inject overload forwards to a private helper that sets the instance's fields and
     * returns the instance.
     */
    @Override
    public void inject(WorkOrderDetailsActivity3 instance) {
      injectWorkOrderDetailsActivity3(instance);
    }

    @Override
    public void inject(PlanProductActivity instance) {
      injectPlanProductActivity(instance);
    }

    @Override
    public void inject(PlanSeedActivity instance) {
      injectPlanSeedActivity(instance);
    }

    @Override
    public void inject(NotesPhotosActivity instance) {
      injectNotesPhotosActivity(instance);
    }

    @Override
    public void inject(EditMixActivity instance) {
      injectEditMixActivity(instance);
    }

    @Override
    public void inject(MixCalculatorActivity instance) {
      injectMixCalculatorActivity(instance);
    }

    @Override
    public void inject(ActivityRecordsActivity instance) {
      injectActivityRecordsActivity(instance);
    }

    @Override
    public void inject(UnplannedWorkActivity instance) {
      injectUnplannedWorkActivity(instance);
    }

    @Override
    public void inject(HelpCenterActivity instance) {
      injectHelpCenterActivity(instance);
    }

    @Override
    public void inject(LoginActivity instance) {
      injectLoginActivity(instance);
    }

    @Override
    public void inject(MainActivity instance) {
      injectMainActivity(instance);
    }

    /**
     * Sets mPresenter to the cached presenter. A second activity injected through the same
     * component receives that same presenter object.
     */
    private WorkOrderDetailsActivity3 injectWorkOrderDetailsActivity3(
        WorkOrderDetailsActivity3 instance) {
      WorkOrderDetailsActivity3_MembersInjector.injectMPresenter(
          instance, workOrderDetailsPresenterProvider.get());
      return instance;
    }

    /**
     * Same pattern as above, using the cached plan product presenter.
     */
    private PlanProductActivity injectPlanProductActivity(PlanProductActivity instance) {
      PlanProductActivity_MembersInjector.injectMPresenter(
          instance, planProductPresenterProvider.get());
      return instance;
    }

    /**
     * Same pattern, using the cached plan seed presenter.
     */
    private PlanSeedActivity injectPlanSeedActivity(PlanSeedActivity instance) {
      PlanSeedActivity_MembersInjector.injectMPresenter(instance, planSeedPresenterProvider.get());
      return instance;
    }

    private NotesPhotosActivity injectNotesPhotosActivity(NotesPhotosActivity instance) {
      NotesPhotosActivity_MembersInjector.injectMPresenter(
          instance, notesPhotosPresenterProvider.get());
      return instance;
    }

    private EditMixActivity injectEditMixActivity(EditMixActivity instance) {
      EditMixActivity_MembersInjector.injectMPresenter(instance, editMixPresenterProvider.get());
      return instance;
    }

    /**
     * MixCalculatorActivity gets no presenter. It receives the activity-level DLM and the app-wide
     * SIUnits.
     */
    private MixCalculatorActivity injectMixCalculatorActivity(MixCalculatorActivity instance) {
      MixCalculatorActivity_MembersInjector.injectMDependencyLoaderManager(
          instance, provideDLMProvider.get());
      MixCalculatorActivity_MembersInjector.injectMSIUnits(instance, sIUnitsProvider.get());
      return instance;
    }

    /**
     * Sets the cached activity records presenter.
     */
    private ActivityRecordsActivity injectActivityRecordsActivity(
        ActivityRecordsActivity instance) {
      ActivityRecordsActivity_MembersInjector.injectMPresenter(
          instance, activityRecordsPresenterProvider.get());
      return instance;
    }

    /**
     * Sets the cached presenter first, then the shared bus.
     */
    private UnplannedWorkActivity injectUnplannedWorkActivity(UnplannedWorkActivity instance) {
      UnplannedWorkActivity_MembersInjector.injectMPresenter(
          instance, unplannedWorkPresenterProvider.get());
      UnplannedWorkActivity_MembersInjector.injectMBus(instance, provideBusProvider.get());
      return instance;
    }

    /**
     * Fills a presenter built outside any provider with the cached help center view, the app
     * context, the activity DLM and a ZendeskUseCase that is new on every call.
     */
    private HelpCenterPresenter injectHelpCenterPresenter(HelpCenterPresenter instance) {
      HelpCenterPresenter_MembersInjector.injectMView(instance, provideHelpCenterViewProvider.get());
      HelpCenterPresenter_MembersInjector.injectMContext(instance, provideContextProvider.get());
      HelpCenterPresenter_MembersInjector.injectMDependencyLoaderManager(
          instance, provideDLMProvider.get());
      HelpCenterPresenter_MembersInjector.injectMZendeskUseCase(
          instance, ZendeskUseCase_Factory.newZendeskUseCase());
      return instance;
    }

    /**
     * Uses getHelpCenterPresenter, so each injection creates and fills a fresh presenter.
     */
    private HelpCenterActivity injectHelpCenterActivity(HelpCenterActivity instance) {
      HelpCenterActivity_MembersInjector.injectMPresenter(instance, getHelpCenterPresenter());
      return instance;
    }

    /**
     * Sets the cached LoginPresenter and the shared bus.
     */
    private LoginActivity injectLoginActivity(LoginActivity instance) {
      LoginActivity_MembersInjector.injectMPresenter(instance, loginPresenterProvider.get());
      LoginActivity_MembersInjector.injectMBus(instance, provideBusProvider.get());
      return instance;
    }

    /**
     * MainActivity receives the same NavTabsLayout instance that MainPresenter was built with,
     * since both come from the cached provider.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      MainActivity_MembersInjector.injectMPresenter(instance, mainPresenterProvider.get());
      MainActivity_MembersInjector.injectMNavTabsLayout(instance, navTabsLayoutProvider.get());
      return instance;
    }
    /**
     * Needs a FragmentModule; the ListPickerModule is optional.
     */
    private final class FragmentComponentBuilder implements FragmentComponent.Builder {
      private FragmentModule fragmentModule;

      private ListPickerModule listPickerModule;

      private FragmentComponentBuilder() {}

      /**
       * Throws when fragmentModule is missing. When listPickerModule was not set, a default one is
       * created with its no-argument constructor before the component is built.
       */
      @Override
      public FragmentComponent build() {
        Preconditions.checkBuilderRequirement(fragmentModule, FragmentModule.class);
        if (listPickerModule == null) {
          this.listPickerModule = new ListPickerModule();
        }
        return new FragmentComponentImpl(this);
      }

      /**
       * Null is rejected at once; a later call replaces the module.
       */
      @Override
      public FragmentComponentBuilder fragmentModule(FragmentModule fragmentModule) {
        this.fragmentModule = Preconditions.checkNotNull(fragmentModule);
        return this;
      }

      /**
       * Null is rejected. A module set here is kept, so build() skips creating the default.
       */
      @Override
      public FragmentComponentBuilder listPickerModule(ListPickerModule listPickerModule) {
        this.listPickerModule = Preconditions.checkNotNull(listPickerModule);
        return this;
      }
    }

    /**
     * Fragment level. It has its own LoaderManager and DLM from FragmentModule, reads the
     * activity-level repository, context and request code through ActivityComponentImpl.this, and
     * reads app-level providers by plain name. One instance of this class caches one set of
     * presenters and views and one picker.
     */
    private final class FragmentComponentImpl implements FragmentComponent {
      private Provider<FieldPlansPresenter> fieldPlansPresenterProvider;

      private Provider<FieldPlansContract.View> provideFieldPlanViewProvider;

      /**
       * Shadows the activity-level field of the same name, so inside this class the plain name
       * means the fragment's LoaderManager.
       */
      private Provider<LoaderManager> provideLoaderManagerProvider;

      /**
       * Fragment-level DLM, built from the module, the activity context and the fragment
       * LoaderManager.
       */
      private Provider<DependencyLoaderManager> provideDLMProvider;

      private Provider<TaskTemplatesPresenter> taskTemplatesPresenterProvider;

      private Provider<TaskTemplatesContract.View> provideTaskTemplatesViewProvider;

      private Provider<TaskTemplateDetailsPresenter> taskTemplateDetailsPresenterProvider;

      private Provider<TaskTemplateDetailsContract.View> provideTaskTemplateDetailsViewProvider;

      /**
       * EditActualsFragment receives this contract-typed presenter. It is filled from the module
       * method, which is given the concrete presenter provider declared next.
       */
      private Provider<EditActualsContract.Presenter> provideEditActualsPresenterProvider;

      /**
       * Concrete presenter from the fragments.unplannedwork.editactuals package. Its provider is
       * passed into the module's provider method, whose result fills the field above.
       */
      private Provider<EditActualsPresenter> editActualsPresenterProvider;

      private Provider<
              com.taltevik.workorders.fragments.unplannedwork.editactuals.EditActualsContract.View>
          provideEditActualsViewProvider;

      /**
       * Contract-typed edit harvest load presenter, built like the edit actuals one, from a module
       * method given the concrete provider.
       */
      private Provider<EditHarvestLoadContract.Presenter> provideEditHarvestLoadPresenterProvider;

      private Provider<EditHarvestLoadPresenter> editHarvestLoadPresenterProvider;

      private Provider<
              com.taltevik.workorders.fragments.unplannedwork.editharvestload.EditHarvestLoadContract.View>
          provideEditHarvestLoadViewProvider;

      private Provider<EnterDepthContract.View> provideEnterDepthViewProvider;

      private Provider<ActivityFeedContract.View> provideActivityFeedViewProvider;

      /**
       * AccountUseCase from the activityfeed package, a different class from the login one used at
       * activity level.
       */
      private Provider<com.taltevik.workorders.activityfeed.AccountUseCase> accountUseCaseProvider;

      private Provider<ActivityFeedPresenter> activityFeedPresenterProvider;

      private Provider<WorkOrderListContract.View> provideWorkOrderListViewProvider;

      /**
       * Preference and deprecation use cases are unscoped; each is consumed only by the cached
       * work order list presenter.
       */
      private Provider<PreferenceUsecase> preferenceUsecaseProvider;

      private Provider<DeprecationUsecase> deprecationUsecaseProvider;

      private Provider<WorkOrderListPresenter> workOrderListPresenterProvider;

      /**
       * One cached IPicker per fragment component. Every picker-based fragment injected through
       * this component gets this same instance.
       */
      private Provider<IPicker> providePickerProvider;

      /**
       * ConversionManager built with the fragment's LoaderManager. In this class it is used only
       * by the two equipment totals presenters.
       */
      private Provider<ConversionManager> provideConversionManagerProvider;

      private Provider<PlanInputPresenter> planInputPresenterProvider;

      private Provider<PlanInputContract.View> provideInputApplicationPlanInputFragmentViewProvider;

      /**
       * Second PlanInputPresenter type, from fragments.unplannedwork.planinput, kept apart from
       * the activities.planinput presenter above.
       */
      private Provider<com.taltevik.workorders.fragments.unplannedwork.planinput.PlanInputPresenter>
          planInputPresenterProvider2;

      private Provider<
              com.taltevik.workorders.fragments.unplannedwork.planinput.PlanInputContract.View>
          provideUnplannedWorkPlanInputFragmentViewProvider;

      /**
       * The standalone and the unplanned-work record editor presenters are built on the same
       * cached view provider.
       */
      private Provider<RecordEditorPresenter> recordEditorPresenterProvider;

      private Provider<RecordEditorContract.View> provideRecordEditorViewProvider;

      private Provider<com.taltevik.workorders.fragments.unplannedwork.recordeditor.RecordEditorPresenter>
          recordEditorPresenterProvider2;

      private Provider<EquipmentTotalsPresenter> equipmentTotalsPresenterProvider;

      private Provider<EquipmentTotalsContract.View> provideEquipmentTotalsViewProvider;

      private Provider<TaskDetailsPresenter> taskDetailsPresenterProvider;

      private Provider<TaskDetailsContract.View> provideTaskDetailsFragmentViewProvider;

      private Provider<com.taltevik.workorders.fragments.unplannedwork.taskdetails.TaskDetailsPresenter>
          taskDetailsPresenterProvider2;

      /**
       * Shares the create work order view provider with workOrderPreviewPresenterProvider.
       */
      private Provider<CreateWorkOrderPresenter> createWorkOrderPresenterProvider;

      private Provider<CreateWorkOrderContract.View> provideCreateWorkOrderFragmentViewProvider;

      /**
       * Preview presenter; it reuses the create work order view and adds the repository.
       */
      private Provider<WorkOrderPreviewPresenter> workOrderPreviewPresenterProvider;

      /**
       * Called only from FragmentComponentBuilder.build, after the module check and the default
       * picker module.
       */
      private FragmentComponentImpl(FragmentComponentBuilder builder) {
        initialize(builder);
      }

      /**
       * Builds a new EnterDepthPresenter per call and member-injects it, since it has no cached
       * provider.
       */
      private EnterDepthPresenter getEnterDepthPresenter() {
        return injectEnterDepthPresenter(EnterDepthPresenter_Factory.newEnterDepthPresenter());
      }

    /**
     * Assigns the fragment-level providers in dependency order. The LoaderManager comes first
     * because the DLM, the ConversionManager and most presenters capture it.
     */
    private void initialize(final FragmentComponentBuilder builder) {
      this.provideLoaderManagerProvider = DoubleCheck.provider(FragmentModule_ProvideLoaderManagerFactory.create(builder.fragmentModule));

      // The field plan view must precede FieldPlansPresenter.
      this.provideFieldPlanViewProvider = DoubleCheck.provider(FragmentModule_ProvideFieldPlanViewFactory.create(builder.fragmentModule));

      // The fragment DLM takes the module, the activity context and the fragment LoaderManager.
      this.provideDLMProvider = DoubleCheck.provider(FragmentModule_ProvideDLMFactory.create(builder.fragmentModule, ActivityComponentImpl.this.provideActivityContextProvider, provideLoaderManagerProvider));

      // FieldPlansPresenter mixes levels: the activity context and repository come from
      // ActivityComponentImpl, the view and DLM from this fragment component, and the
      // ViewModelFactory, bus and permissions from the app.
      this.fieldPlansPresenterProvider = DoubleCheck.provider(FieldPlansPresenter_Factory.create(ActivityComponentImpl.this.provideActivityContextProvider, viewModelFactoryProvider, provideFieldPlanViewProvider, provideDLMProvider, ActivityComponentImpl.this.provideRepositoryProvider, provideBusProvider, permissionsProvider));

      this.provideTaskTemplatesViewProvider = DoubleCheck.provider(FragmentModule_ProvideTaskTemplatesViewFactory.create(builder.fragmentModule));

      // TaskTemplatesPresenter takes the fragment DLM plus the activity repository and context.
      this.taskTemplatesPresenterProvider = DoubleCheck.provider(TaskTemplatesPresenter_Factory.create(provideTaskTemplatesViewProvider, ActivityComponentImpl.this.provideRepositoryProvider, ActivityComponentImpl.this.provideActivityContextProvider, provideBusProvider, provideDLMProvider, permissionsProvider));

      this.provideTaskTemplateDetailsViewProvider = DoubleCheck.provider(FragmentModule_ProvideTaskTemplateDetailsViewFactory.create(builder.fragmentModule));

      // TaskTemplateDetailsPresenter also takes the app-wide SIUnits.
      this.taskTemplateDetailsPresenterProvider = DoubleCheck.provider(TaskTemplateDetailsPresenter_Factory.create(provideTaskTemplateDetailsViewProvider, ActivityComponentImpl.this.provideActivityContextProvider, provideDLMProvider, ActivityComponentImpl.this.provideRepositoryProvider, sIUnitsProvider, provideBusProvider));

      this.provideEditActualsViewProvider = DoubleCheck.provider(FragmentModule_ProvideEditActualsViewFactory.create(builder.fragmentModule));

      // This concrete presenter uses the fragment LoaderManager but no DLM, and takes the
      // activity's request code and repository.
      this.editActualsPresenterProvider = DoubleCheck.provider(EditActualsPresenter_Factory.create(provideEditActualsViewProvider, provideLoaderManagerProvider, provideBusProvider, ActivityComponentImpl.this.provideActivityContextProvider, ActivityComponentImpl.this.provideActivityRequestCodeProvider, ActivityComponentImpl.this.provideRepositoryProvider));

      // Passes the concrete presenter provider into the module, producing the contract-typed field
      // that EditActualsFragment reads. Both are cached, so the module method runs once.
      this.provideEditActualsPresenterProvider = DoubleCheck.provider(FragmentModule_ProvideEditActualsPresenterFactory.create(builder.fragmentModule, editActualsPresenterProvider));

      this.provideEditHarvestLoadViewProvider = DoubleCheck.provider(FragmentModule_ProvideEditHarvestLoadViewFactory.create(builder.fragmentModule));

      // The concrete edit harvest load presenter takes the view, activity context, bus, DLM,
      // LoaderManager, request code and repository.
      this.editHarvestLoadPresenterProvider = DoubleCheck.provider(EditHarvestLoadPresenter_Factory.create(provideEditHarvestLoadViewProvider, ActivityComponentImpl.this.provideActivityContextProvider, provideBusProvider, provideDLMProvider, provideLoaderManagerProvider, ActivityComponentImpl.this.provideActivityRequestCodeProvider, ActivityComponentImpl.this.provideRepositoryProvider));

      // Same wrapping as edit actuals: a module method over the concrete presenter provider.
      this.provideEditHarvestLoadPresenterProvider = DoubleCheck.provider(FragmentModule_ProvideEditHarvestLoadPresenterFactory.create(builder.fragmentModule, editHarvestLoadPresenterProvider));

      // Only the enter depth view is cached; the presenter itself is built per call in
      // getEnterDepthPresenter.
      this.provideEnterDepthViewProvider = DoubleCheck.provider(FragmentModule_ProvideEnterDepthViewFactory.create(builder.fragmentModule));

      // The activity feed view must precede the feed presenter.
      this.provideActivityFeedViewProvider = DoubleCheck.provider(FragmentModule_ProvideActivityFeedViewFactory.create(builder.fragmentModule));

      // The activity feed's own AccountUseCase, built from the activity context.
      this.accountUseCaseProvider = DoubleCheck.provider(com.taltevik.workorders.activityfeed.AccountUseCase_Factory.create(ActivityComponentImpl.this.provideActivityContextProvider));

      // ActivityFeedPresenter takes the activity's NavTabsLayout and the app-level FetchUseCase,
      // so the feed shares its tab layout with MainActivity.
      this.activityFeedPresenterProvider = DoubleCheck.provider(ActivityFeedPresenter_Factory.create(provideActivityFeedViewProvider, (Provider) viewModelFactoryProvider, ActivityComponentImpl.this.provideActivityContextProvider, permissionsProvider, ActivityComponentImpl.this.navTabsLayoutProvider, fetchUseCaseProvider, accountUseCaseProvider));

      this.provideWorkOrderListViewProvider = DoubleCheck.provider(FragmentModule_ProvideWorkOrderListViewFactory.create(builder.fragmentModule));

      // Not cached: each get() builds a new PreferenceUsecase from the app context.
      this.preferenceUsecaseProvider = PreferenceUsecase_Factory.create(DaggerAppComponent.this.provideContextProvider);

      // Not cached. Each DeprecationUsecase gets a new ZendeskUseCase from a factory with no
      // dependencies.
      this.deprecationUsecaseProvider = DeprecationUsecase_Factory.create(ZendeskUseCase_Factory.create(), DaggerAppComponent.this.provideContextProvider);

      // WorkOrderListPresenter is cached, so the unscoped preference and deprecation use cases are
      // created only once, on its first get().
      this.workOrderListPresenterProvider = DoubleCheck.provider(WorkOrderListPresenter_Factory.create(ActivityComponentImpl.this.provideActivityContextProvider, provideWorkOrderListViewProvider, (Provider) viewModelFactoryProvider, ActivityComponentImpl.this.navTabsLayoutProvider, permissionsProvider, provideBusProvider, preferenceUsecaseProvider, deprecationUsecaseProvider, ActivityComponentImpl.this.provideActivityRequestCodeProvider));

      // The picker comes from ListPickerModule and the shared ViewModelFactory. The module is the
      // default one unless the builder was given another.
      this.providePickerProvider = DoubleCheck.provider(ListPickerModule_ProvidePickerFactory.create(builder.listPickerModule, viewModelFactoryProvider));

      this.provideInputApplicationPlanInputFragmentViewProvider = DoubleCheck.provider(FragmentModule_ProvideInputApplicationPlanInputFragmentViewFactory.create(builder.fragmentModule));

      // The activities.planinput presenter takes the DLM; the unplanned-work one below takes the
      // repository instead.
      this.planInputPresenterProvider = DoubleCheck.provider(PlanInputPresenter_Factory.create(provideInputApplicationPlanInputFragmentViewProvider, ActivityComponentImpl.this.provideActivityContextProvider, provideBusProvider, provideDLMProvider, provideLoaderManagerProvider, ActivityComponentImpl.this.provideActivityRequestCodeProvider));

      this.provideUnplannedWorkPlanInputFragmentViewProvider = DoubleCheck.provider(FragmentModule_ProvideUnplannedWorkPlanInputFragmentViewFactory.create(builder.fragmentModule));

      // Second plan input presenter: view, activity context, bus, LoaderManager, repository and
      // request code, with no DLM.
      this.planInputPresenterProvider2 = DoubleCheck.provider(com.taltevik.workorders.fragments.unplannedwork.planinput.PlanInputPresenter_Factory.create(provideUnplannedWorkPlanInputFragmentViewProvider, ActivityComponentImpl.this.provideActivityContextProvider, provideBusProvider, provideLoaderManagerProvider, ActivityComponentImpl.this.provideRepositoryProvider, ActivityComponentImpl.this.provideActivityRequestCodeProvider));

      this.provideRecordEditorViewProvider = DoubleCheck.provider(FragmentModule_ProvideRecordEditorViewFactory.create(builder.fragmentModule));

      // Both record editor presenters are built from the same cached view, LoaderManager, DLM and
      // request code; only the second adds the repository.
      this.recordEditorPresenterProvider = DoubleCheck.provider(RecordEditorPresenter_Factory.create(ActivityComponentImpl.this.provideActivityContextProvider, provideLoaderManagerProvider, provideRecordEditorViewProvider, provideBusProvider, provideDLMProvider, ActivityComponentImpl.this.provideActivityRequestCodeProvider));

      // The unplanned-work record editor presenter; provideUnplannedWorkflowRecordEditorPresenter
      // is its only consumer.
      this.recordEditorPresenterProvider2 = DoubleCheck.provider(com.taltevik.workorders.fragments.unplannedwork.recordeditor.RecordEditorPresenter_Factory.create(ActivityComponentImpl.this.provideActivityContextProvider, provideLoaderManagerProvider, provideRecordEditorViewProvider, provideBusProvider, provideDLMProvider, ActivityComponentImpl.this.provideActivityRequestCodeProvider, ActivityComponentImpl.this.provideRepositoryProvider));

      this.provideEquipmentTotalsViewProvider = DoubleCheck.provider(FragmentModule_ProvideEquipmentTotalsViewFactory.create(builder.fragmentModule));

      // Fragment-level ConversionManager. Its arguments follow this factory's order: module, app
      // context, bus, SIUnits, LoaderManager.
      this.provideConversionManagerProvider = DoubleCheck.provider(FragmentModule_ProvideConversionManagerFactory.create(builder.fragmentModule, provideContextProvider, provideBusProvider, sIUnitsProvider, provideLoaderManagerProvider));

      // The standalone equipment totals presenter is cached, whereas the unplanned-workflow one is
      // built fresh on each call.
      this.equipmentTotalsPresenterProvider = DoubleCheck.provider(EquipmentTotalsPresenter_Factory.create(provideEquipmentTotalsViewProvider, ActivityComponentImpl.this.provideActivityContextProvider, sIUnitsProvider, provideConversionManagerProvider, provideBusProvider));

      this.provideTaskDetailsFragmentViewProvider = DoubleCheck.provider(FragmentModule_ProvideTaskDetailsFragmentViewFactory.create(builder.fragmentModule));

      // The two task details presenters share the cached view, bus, DLM, SIUnits, permissions and
      // request code.
      this.taskDetailsPresenterProvider = DoubleCheck.provider(TaskDetailsPresenter_Factory.create(provideTaskDetailsFragmentViewProvider, ActivityComponentImpl.this.provideActivityContextProvider, provideBusProvider, provideDLMProvider, sIUnitsProvider, permissionsProvider, ActivityComponentImpl.this.provideActivityRequestCodeProvider));

      // The unplanned-work task details presenter also takes the repository.
      this.taskDetailsPresenterProvider2 = DoubleCheck.provider(com.taltevik.workorders.fragments.unplannedwork.taskdetails.TaskDetailsPresenter_Factory.create(provideTaskDetailsFragmentViewProvider, ActivityComponentImpl.this.provideActivityContextProvider, provideBusProvider, provideDLMProvider, sIUnitsProvider, permissionsProvider, ActivityComponentImpl.this.provideActivityRequestCodeProvider, ActivityComponentImpl.this.provideRepositoryProvider));

      this.provideCreateWorkOrderFragmentViewProvider = DoubleCheck.provider(FragmentModule_ProvideCreateWorkOrderFragmentViewFactory.create(builder.fragmentModule));

      // CreateWorkOrderPresenter takes eight providers spanning all three levels.
      this.createWorkOrderPresenterProvider = DoubleCheck.provider(CreateWorkOrderPresenter_Factory.create(provideCreateWorkOrderFragmentViewProvider, ActivityComponentImpl.this.provideActivityContextProvider, sIUnitsProvider, provideBusProvider, provideLoaderManagerProvider, provideDLMProvider, permissionsProvider, ActivityComponentImpl.this.provideActivityRequestCodeProvider));

      // The preview presenter reuses the create work order view and adds the repository to the
      // same arguments.
      this.workOrderPreviewPresenterProvider = DoubleCheck.provider(WorkOrderPreviewPresenter_Factory.create(provideCreateWorkOrderFragmentViewProvider, ActivityComponentImpl.this.provideActivityContextProvider, sIUnitsProvider, provideBusProvider, provideLoaderManagerProvider, provideDLMProvider, permissionsProvider, ActivityComponentImpl.this.provideActivityRequestCodeProvider, ActivityComponentImpl.this.provideRepositoryProvider));

      }

      /**
       * Each inject overload forwards to a helper. Overloads differ by fragment type, including
       * same-named types from different packages.
       */
      @Override
    public void inject(FieldPlansFragment instance) {
      injectFieldPlansFragment(instance);
    }

    @Override
    public void inject(TaskTemplatesFragment instance) {
      injectTaskTemplatesFragment(instance);
    }

    @Override
    public void inject(TaskTemplateDetailsFragment instance) {
      injectTaskTemplateDetailsFragment(instance);
    }

    @Override
    public void inject(EditActualsFragment instance) {
      injectEditActualsFragment(instance);
    }

    @Override
    public void inject(EditHarvestLoadFragment instance) {
      injectEditHarvestLoadFragment(instance);
    }

    @Override
    public void inject(EquipmentTotalsFragment instance) {
      injectEquipmentTotalsFragment(instance);
    }

    /**
     * Overload for the unplanned-work EquipmentTotalsFragment, told apart from the one above by
     * its package.
     */
    @Override
    public void inject(
        com.taltevik.workorders.fragments.unplannedwork.equipmenttotals.EquipmentTotalsFragment
            instance) {
      injectEquipmentTotalsFragment2(instance);
    }

    @Override
    public void inject(EnterDepthFragment instance) {
      injectEnterDepthFragment(instance);
    }

    @Override
    public void inject(ActivityFeedFragment instance) {
      injectActivityFeedFragment(instance);
    }

    @Override
    public void inject(WorkOrderListFragment instance) {
      injectWorkOrderListFragment(instance);
    }

    @Override
    public void inject(TaskListFragment instance) {
      injectTaskListFragment(instance);
    }

    /**
     * Sets only the cached picker.
     */
    @Override
    public void inject(ListPickerFragment instance) {
      injectListPickerFragment(instance);
    }

    @Override
    public void inject(TaskTypeFragment instance) {
      injectTaskTypeFragment(instance);
    }

    @Override
    public void inject(EquipmentFragment instance) {
      injectEquipmentFragment(instance);
    }

    @Override
    public void inject(ImplementFragment instance) {
      injectImplementFragment(instance);
    }

    @Override
    public void inject(TaskSubtypeFragment instance) {
      injectTaskSubtypeFragment(instance);
    }

    @Override
    public void inject(ChooseInputsFragment instance) {
      injectChooseInputsFragment(instance);
    }

    @Override
    public void inject(CropProductFragment instance) {
      injectCropProductFragment(instance);
    }

    @Override
    public void inject(OperatorFragment instance) {
      injectOperatorFragment(instance);
    }

    @Override
    public void inject(SelectDepthFragment instance) {
      injectSelectDepthFragment(instance);
    }

    @Override
    public void inject(PlantingTypeFragment instance) {
      injectPlantingTypeFragment(instance);
    }

    @Override
    public void inject(CropTypeFragment instance) {
      injectCropTypeFragment(instance);
    }

    @Override
    public void inject(SeedTypeFragment instance) {
      injectSeedTypeFragment(instance);
    }

    @Override
    public void inject(InputStorageFragment instance) {
      injectInputStorageFragment(instance);
    }

    @Override
    public void inject(ContractPicker instance) {
      injectContractPicker(instance);
    }

    @Override
    public void inject(CropProductPicker instance) {
      injectCropProductPicker(instance);
    }

    /**
     * Leaves the instance unchanged; no field is set for this type.
     */
    @Override
    public void inject(CropTypePicker instance) {}

    /**
     * Leaves the instance unchanged; no field is set for this type.
     */
    @Override
    public void inject(EquipmentPicker instance) {}

    @Override
    public void inject(MixturePicker instance) {
      injectMixturePicker(instance);
    }

    @Override
    public void inject(NearbyTaskInfoPicker instance) {
      injectNearbyTaskInfoPicker(instance);
    }

    @Override
    public void inject(ReassignPicker instance) {
      injectReassignPicker(instance);
    }

    @Override
    public void inject(MultiInputPicker instance) {
      injectMultiInputPicker(instance);
    }

    @Override
    public void inject(PlanInputFragment instance) {
      injectPlanInputFragment(instance);
    }

    @Override
    public void inject(
        com.taltevik.workorders.fragments.unplannedwork.planinput.PlanInputFragment instance) {
      injectPlanInputFragment2(instance);
    }

    /**
     * The accessors below hand out presenters directly instead of through inject. The cached ones
     * return the same presenter on every call within this component.
     */
    @Override
    public RecordEditorPresenter provideStandaloneRecordEditorPresenter() {
      return recordEditorPresenterProvider.get();
    }

    @Override
    public com.taltevik.workorders.fragments.unplannedwork.recordeditor.RecordEditorPresenter
        provideUnplannedWorkflowRecordEditorPresenter() {
      return recordEditorPresenterProvider2.get();
    }

    @Override
    public EquipmentTotalsPresenter provideStandaloneEquipmentTotalsPresenter() {
      return equipmentTotalsPresenterProvider.get();
    }

    /**
     * Unlike its neighbours, this builds a new presenter on every call and member-injects it, so
     * callers do not share one instance.
     */
    @Override
    public com.taltevik.workorders.fragments.unplannedwork.equipmenttotals.EquipmentTotalsPresenter
        provideUnplannedWorkflowEquipmentTotalsPresenter() {
      return injectEquipmentTotalsPresenter(
          com.taltevik.workorders.fragments.unplannedwork.equipmenttotals.EquipmentTotalsPresenter_Factory
              .newEquipmentTotalsPresenter());
    }

    @Override
    public TaskDetailsPresenter provideTaskDetailsPresenter() {
      return taskDetailsPresenterProvider.get();
    }

    @Override
    public com.taltevik.workorders.fragments.unplannedwork.taskdetails.TaskDetailsPresenter
        provideUnplannedWorkTaskDetailsPresenter() {
      return taskDetailsPresenterProvider2.get();
    }

    @Override
    public CreateWorkOrderPresenter provideCreateWorkOrderPresenter() {
      return createWorkOrderPresenterProvider.get();
    }

    @Override
    public WorkOrderPreviewPresenter provideWorkOrderPreviewPresenter() {
      return workOrderPreviewPresenterProvider.get();
    }

    @Override
    public void inject(CustomOtherFragment instance) {
      injectCustomOtherFragment(instance);
    }

    @Override
    public void inject(OperatorFilterFragment instance) {
      injectOperatorFilterFragment(instance);
    }

    @Override
    public void inject(SortFilterFragment instance) {
      injectSortFilterFragment(instance);
    }

    @Override
    public void inject(TaskFilterFragment instance) {
      injectTaskFilterFragment(instance);
    }

    @Override
    public void inject(TaskFilterCategoriesFragment instance) {
      injectTaskFilterCategoriesFragment(instance);
    }

    @Override
    public void inject(TaskFilterAssigneesFragment instance) {
      injectTaskFilterAssigneesFragment(instance);
    }

    @Override
    public void inject(TaskFilterCropsFragment instance) {
      injectTaskFilterCropsFragment(instance);
    }

    @Override
    public void inject(TaskFilterProductionCycleFragment instance) {
      injectTaskFilterProductionCycleFragment(instance);
    }

    @Override
    public void inject(TaskFilterFieldGroupTypesFragment instance) {
      injectTaskFilterFieldGroupTypesFragment(instance);
    }

    @Override
    public void inject(TaskFilterTypesFragment instance) {
      injectTaskFilterTypesFragment(instance);
    }

    @Override
    public void inject(TaskFilterStatusFragment instance) {
      injectTaskFilterStatusFragment(instance);
    }

    @Override
    public void inject(TaskFilterFieldGroupsFragment instance) {
      injectTaskFilterFieldGroupsFragment(instance);
    }

    @Override
    public void inject(TaskFilterCalendarFragment instance) {
      injectTaskFilterCalendarFragment(instance);
    }

    /**
     * Leaves the instance unchanged; no field is set for this type.
     */
    @Override
    public void inject(RecordEditorFragment instance) {}

    /**
     * Leaves the instance unchanged; no field is set for this type.
     */
    @Override
    public void inject(MoreFragment instance) {}

    /**
     * The context here is the activity context, obtained by calling the module method directly
     * rather than through the provider. Neither route caches it.
     */
    private FieldPlansFragment injectFieldPlansFragment(FieldPlansFragment instance) {
      FieldPlansFragment_MembersInjector.injectMPresenter(
          instance, fieldPlansPresenterProvider.get());
      FieldPlansFragment_MembersInjector.injectMContext(instance, ActivityModule_ProvideActivityContextFactory.proxyProvideActivityContext(ActivityComponentImpl.this.activityModule));
      return instance;
    }

    /**
     * Sets the context before the presenter. The values are independent of each other, so the
     * order does not change what either field receives.
     */
    private TaskTemplatesFragment injectTaskTemplatesFragment(TaskTemplatesFragment instance) {
      TaskTemplatesFragment_MembersInjector.injectMContext(instance, ActivityModule_ProvideActivityContextFactory.proxyProvideActivityContext(ActivityComponentImpl.this.activityModule));
      TaskTemplatesFragment_MembersInjector.injectMPresenter(
          instance, taskTemplatesPresenterProvider.get());
      return instance;
    }

    private TaskTemplateDetailsFragment injectTaskTemplateDetailsFragment(
        TaskTemplateDetailsFragment instance) {
      TaskTemplateDetailsFragment_MembersInjector.injectMPresenter(
          instance, taskTemplateDetailsPresenterProvider.get());
      TaskTemplateDetailsFragment_MembersInjector.injectMContext(instance, ActivityModule_ProvideActivityContextFactory.proxyProvideActivityContext(ActivityComponentImpl.this.activityModule));
      return instance;
    }

    /**
     * Receives the contract-typed presenter, not the concrete one.
     */
    private EditActualsFragment injectEditActualsFragment(EditActualsFragment instance) {
      EditActualsFragment_MembersInjector.injectMPresenter(
          instance, provideEditActualsPresenterProvider.get());
      return instance;
    }

    /**
     * Receives the contract-typed edit harvest load presenter.
     */
    private EditHarvestLoadFragment injectEditHarvestLoadFragment(EditHarvestLoadFragment instance) {
      EditHarvestLoadFragment_MembersInjector.injectMPresenter(
          instance, provideEditHarvestLoadPresenterProvider.get());
      return instance;
    }

    /**
     * Sets only the bus.
     */
    private EquipmentTotalsFragment injectEquipmentTotalsFragment(EquipmentTotalsFragment instance) {
      EquipmentTotalsFragment_MembersInjector.injectMBus(instance, provideBusProvider.get());
      return instance;
    }

    /**
     * Uses the same member injector as the other EquipmentTotalsFragment and likewise sets only
     * the bus.
     */
    private com.taltevik.workorders.fragments.unplannedwork.equipmenttotals
            .EquipmentTotalsFragment
        injectEquipmentTotalsFragment2(
            com.taltevik.workorders.fragments.unplannedwork.equipmenttotals
                    .EquipmentTotalsFragment
                instance) {
      EquipmentTotalsFragment_MembersInjector.injectMBus(instance, provideBusProvider.get());
      return instance;
    }

    /**
     * Fills a presenter built by getEnterDepthPresenter with the activity repository, the cached
     * view, the activity context taken straight from the module, and SIUnits.
     */
    private EnterDepthPresenter injectEnterDepthPresenter(EnterDepthPresenter instance) {
      EnterDepthPresenter_MembersInjector.injectMRepository(
          instance, ActivityComponentImpl.this.provideRepositoryProvider.get());
      EnterDepthPresenter_MembersInjector.injectMView(
          instance, provideEnterDepthViewProvider.get());
      EnterDepthPresenter_MembersInjector.injectMContext(instance, ActivityModule_ProvideActivityContextFactory.proxyProvideActivityContext(ActivityComponentImpl.this.activityModule));
      EnterDepthPresenter_MembersInjector.injectMSIUnits(instance, sIUnitsProvider.get());
      return instance;
    }

    /**
     * Each injection builds a new EnterDepthPresenter through getEnterDepthPresenter; the bus is
     * the shared one.
     */
    private EnterDepthFragment injectEnterDepthFragment(EnterDepthFragment instance) {
      EnterDepthFragment_MembersInjector.injectMPresenter(instance, getEnterDepthPresenter());
      EnterDepthFragment_MembersInjector.injectMBus(instance, provideBusProvider.get());
      return instance;
    }

    /**
     * Sets the cached feed presenter.
     */
    private ActivityFeedFragment injectActivityFeedFragment(ActivityFeedFragment instance) {
      ActivityFeedFragment_MembersInjector.injectMPresenter(
          instance, activityFeedPresenterProvider.get());
      return instance;
    }

    /**
     * Sets the cached work order list presenter.
     */
    private WorkOrderListFragment injectWorkOrderListFragment(WorkOrderListFragment instance) {
      WorkOrderListFragment_MembersInjector.injectMPresenter(
          instance, workOrderListPresenterProvider.get());
      return instance;
    }

    /**
     * TaskListFragment receives the app context rather than the activity one, along with the
     * shared ViewModelFactory, the bus, the activity's NavTabsLayout and the request code.
     */
    private TaskListFragment injectTaskListFragment(TaskListFragment instance) {
      TaskListFragment_MembersInjector.injectMContext(instance, provideContextProvider.get());
      TaskListFragment_MembersInjector.injectMViewModelFactory(
          instance, viewModelFactoryProvider.get());
      TaskListFragment_MembersInjector.injectMBus(instance, provideBusProvider.get());
      TaskListFragment_MembersInjector.injectMNavTabsLayout(
          instance, ActivityComponentImpl.this.navTabsLayoutProvider.get());
      TaskListFragment_MembersInjector.injectAssignActivityRequestCodes(
          instance, ActivityComponentImpl.this.provideActivityRequestCodeProvider.get());
      return instance;
    }

    /**
     * Sets the single cached picker; every picker fragment below receives this same object.
     */
    private ListPickerFragment injectListPickerFragment(ListPickerFragment instance) {
      ListPickerFragment_MembersInjector.injectMPicker(
          instance, providePickerProvider.get());
      return instance;
    }

    /**
     * Picker-based fragments set the inherited picker field through ListPickerFragment's injector
     * first, then their own fields through their own injector.
     */
    private TaskTypeFragment injectTaskTypeFragment(TaskTypeFragment instance) {
      ListPickerFragment_MembersInjector.injectMPicker(
          instance, providePickerProvider.get());
      TaskTypeFragment_MembersInjector.injectMRepository(
          instance, ActivityComponentImpl.this.provideRepositoryProvider.get());
      return instance;
    }

    /**
     * EquipmentFragment adds the activity context and the repository to the picker.
     */
    private EquipmentFragment injectEquipmentFragment(EquipmentFragment instance) {
      ListPickerFragment_MembersInjector.injectMPicker(
          instance, providePickerProvider.get());
      EquipmentFragment_MembersInjector.injectMContext(instance, ActivityModule_ProvideActivityContextFactory.proxyProvideActivityContext(ActivityComponentImpl.this.activityModule));
      EquipmentFragment_MembersInjector.injectMRepository(instance, ActivityComponentImpl.this.provideRepositoryProvider.get());
      return instance;
    }

    /**
     * ImplementFragment adds the repository, activity context and bus.
     */
    private ImplementFragment injectImplementFragment(ImplementFragment instance) {
      ListPickerFragment_MembersInjector.injectMPicker(
          instance, providePickerProvider.get());
      ImplementFragment_MembersInjector.injectMRepository(instance, ActivityComponentImpl.this.provideRepositoryProvider.get());
      ImplementFragment_MembersInjector.injectMContext(instance, ActivityModule_ProvideActivityContextFactory.proxyProvideActivityContext(ActivityComponentImpl.this.activityModule));
      ImplementFragment_MembersInjector.injectMBus(instance, provideBusProvider.get());
      return instance;
    }

    /**
     * TaskSubtypeFragment gets the same three extras as ImplementFragment.
     */
    private TaskSubtypeFragment injectTaskSubtypeFragment(TaskSubtypeFragment instance) {
      ListPickerFragment_MembersInjector.injectMPicker(
          instance, providePickerProvider.get());
      TaskSubtypeFragment_MembersInjector.injectMRepository(instance, ActivityComponentImpl.this.provideRepositoryProvider.get());
      TaskSubtypeFragment_MembersInjector.injectMContext(instance, ActivityModule_ProvideActivityContextFactory.proxyProvideActivityContext(ActivityComponentImpl.this.activityModule));
      TaskSubtypeFragment_MembersInjector.injectMBus(instance, provideBusProvider.get());
      return instance;
    }

    /**
     * ChooseInputsFragment is the only picker fragment here that also receives the request code.
     */
    private ChooseInputsFragment injectChooseInputsFragment(ChooseInputsFragment instance) {
      ListPickerFragment_MembersInjector.injectMPicker(
          instance, providePickerProvider.get());
      ChooseInputsFragment_MembersInjector.injectMContext(instance, ActivityModule_ProvideActivityContextFactory.proxyProvideActivityContext(ActivityComponentImpl.this.activityModule));
      ChooseInputsFragment_MembersInjector.injectMBus(instance, provideBusProvider.get());
      ChooseInputsFragment_MembersInjector.injectMRepository(instance, ActivityComponentImpl.this.provideRepositoryProvider.get());
      ChooseInputsFragment_MembersInjector.injectAssignActivityRequestCodes(instance, ActivityComponentImpl.this.provideActivityRequestCodeProvider.get());
      return instance;
    }

    /**
     * CropProductFragment adds the repository, activity context and bus.
     */
    private CropProductFragment injectCropProductFragment(CropProductFragment instance) {
      ListPickerFragment_MembersInjector.injectMPicker(
          instance, providePickerProvider.get());
      CropProductFragment_MembersInjector.injectMRepository(instance, ActivityComponentImpl.this.provideRepositoryProvider.get());
      CropProductFragment_MembersInjector.injectMContext(instance, ActivityModule_ProvideActivityContextFactory.proxyProvideActivityContext(ActivityComponentImpl.this.activityModule));
      CropProductFragment_MembersInjector.injectMBus(instance, provideBusProvider.get());
      return instance;
    }

    /**
     * OperatorFragment adds the bus and repository but no context.
     */
    private OperatorFragment injectOperatorFragment(OperatorFragment instance) {
      ListPickerFragment_MembersInjector.injectMPicker(
          instance, providePickerProvider.get());
      OperatorFragment_MembersInjector.injectMBus(instance, provideBusProvider.get());
      OperatorFragment_MembersInjector.injectMRepository(instance, ActivityComponentImpl.this.provideRepositoryProvider.get());
      return instance;
    }

    /**
     * SelectDepthFragment adds the repository, activity context and bus.
     */
    private SelectDepthFragment injectSelectDepthFragment(SelectDepthFragment instance) {
      ListPickerFragment_MembersInjector.injectMPicker(
          instance, providePickerProvider.get());
      SelectDepthFragment_MembersInjector.injectMRepository(instance, ActivityComponentImpl.this.provideRepositoryProvider.get());
      SelectDepthFragment_MembersInjector.injectMContext(instance, ActivityModule_ProvideActivityContextFactory.proxyProvideActivityContext(ActivityComponentImpl.this.activityModule));
      SelectDepthFragment_MembersInjector.injectMBus(instance, provideBusProvider.get());
      return instance;
    }

    /**
     * PlantingTypeFragment adds the bus and repository.
     */
    private PlantingTypeFragment injectPlantingTypeFragment(PlantingTypeFragment instance) {
      ListPickerFragment_MembersInjector.injectMPicker(
          instance, providePickerProvider.get());
      PlantingTypeFragment_MembersInjector.injectMBus(instance, provideBusProvider.get());
      PlantingTypeFragment_MembersInjector.injectMRepository(instance, ActivityComponentImpl.this.provideRepositoryProvider.get());
      return instance;
    }

    /**
     * CropTypeFragment, SeedTypeFragment and InputStorageFragment add only the repository.
     */
    private CropTypeFragment injectCropTypeFragment(CropTypeFragment instance) {
      ListPickerFragment_MembersInjector.injectMPicker(
          instance, providePickerProvider.get());
      CropTypeFragment_MembersInjector.injectMRepository(instance, ActivityComponentImpl.this.provideRepositoryProvider.get());
      return instance;
    }

    private SeedTypeFragment injectSeedTypeFragment(SeedTypeFragment instance) {
      ListPickerFragment_MembersInjector.injectMPicker(
          instance, providePickerProvider.get());
      SeedTypeFragment_MembersInjector.injectMRepository(instance, ActivityComponentImpl.this.provideRepositoryProvider.get());
      return instance;
    }

    private InputStorageFragment injectInputStorageFragment(InputStorageFragment instance) {
      ListPickerFragment_MembersInjector.injectMPicker(
          instance, providePickerProvider.get());
      InputStorageFragment_MembersInjector.injectMRepository(instance, ActivityComponentImpl.this.provideRepositoryProvider.get());
      return instance;
    }

    /**
     * The pickers from here on get the app context, not the activity context.
     */
    private ContractPicker injectContractPicker(ContractPicker instance) {
      ContractPicker_MembersInjector.injectMContext(instance, provideContextProvider.get());
      return instance;
    }

    private CropProductPicker injectCropProductPicker(CropProductPicker instance) {
      CropProductPicker_MembersInjector.injectMContext(instance, provideContextProvider.get());
      return instance;
    }

    /**
     * MixturePicker receives only the bus.
     */
    private MixturePicker injectMixturePicker(MixturePicker instance) {
      MixturePicker_MembersInjector.injectMBus(instance, provideBusProvider.get());
      return instance;
    }

    private NearbyTaskInfoPicker injectNearbyTaskInfoPicker(NearbyTaskInfoPicker instance) {
      NearbyTaskInfoPicker_MembersInjector.injectMContext(instance, provideContextProvider.get());
      return instance;
    }

    /**
     * ReassignPicker gets both the app context and the bus.
     */
    private ReassignPicker injectReassignPicker(ReassignPicker instance) {
      ReassignPicker_MembersInjector.injectMContext(instance, provideContextProvider.get());
      ReassignPicker_MembersInjector.injectMBus(instance, provideBusProvider.get());
      return instance;
    }

    private MultiInputPicker injectMultiInputPicker(MultiInputPicker instance) {
      MultiInputPicker_MembersInjector.injectMBus(instance, provideBusProvider.get());
      return instance;
    }

    /**
     * Sets the cached activities.planinput presenter.
     */
    private PlanInputFragment injectPlanInputFragment(PlanInputFragment instance) {
      PlanInputFragment_MembersInjector.injectMPresenter(
          instance, planInputPresenterProvider.get());
      return instance;
    }

    /**
     * Sets the unplanned-work presenter; the two PlanInputFragment types never receive the same
     * presenter.
     */
    private com.taltevik.workorders.fragments.unplannedwork.planinput.PlanInputFragment
        injectPlanInputFragment2(
            com.taltevik.workorders.fragments.unplannedwork.planinput.PlanInputFragment instance) {
      com.taltevik.workorders.fragments.unplannedwork.planinput.PlanInputFragment_MembersInjector
          .injectMPresenter(instance, planInputPresenterProvider2.get());
      return instance;
    }

    /**
     * Sets the view, activity context, SIUnits, fragment ConversionManager and bus through one
     * injector, then the repository through the unplanned-work package's injector.
     */
    private com.taltevik.workorders.fragments.unplannedwork.equipmenttotals.EquipmentTotalsPresenter
        injectEquipmentTotalsPresenter(
            com.taltevik.workorders.fragments.unplannedwork.equipmenttotals
                    .EquipmentTotalsPresenter
                instance) {
      EquipmentTotalsPresenter_MembersInjector.injectMView(
          instance, provideEquipmentTotalsViewProvider.get());
      EquipmentTotalsPresenter_MembersInjector.injectMContext(instance, ActivityModule_ProvideActivityContextFactory.proxyProvideActivityContext(ActivityComponentImpl.this.activityModule));
      EquipmentTotalsPresenter_MembersInjector.injectMSIUnits(instance, sIUnitsProvider.get());
      EquipmentTotalsPresenter_MembersInjector.injectMConversionManager(
          instance, provideConversionManagerProvider.get());
      EquipmentTotalsPresenter_MembersInjector.injectMBus(instance, provideBusProvider.get());
      com.taltevik.workorders.fragments.unplannedwork.equipmenttotals
              .EquipmentTotalsPresenter_MembersInjector
          .injectMRepository(instance, ActivityComponentImpl.this.provideRepositoryProvider.get());
      return instance;
    }

    /**
     * CustomOtherFragment is not picker-based; it gets only the repository and the bus.
     */
    private CustomOtherFragment injectCustomOtherFragment(CustomOtherFragment instance) {
      CustomOtherFragment_MembersInjector.injectMRepository(instance, ActivityComponentImpl.this.provideRepositoryProvider.get());
      CustomOtherFragment_MembersInjector.injectMBus(instance, provideBusProvider.get());
      return instance;
    }

    /**
     * Filter fragments combine the picker with the shared ViewModelFactory and, for some, the bus
     * or a context.
     */
    private OperatorFilterFragment injectOperatorFilterFragment(OperatorFilterFragment instance) {
      ListPickerFragment_MembersInjector.injectMPicker(
          instance, providePickerProvider.get());
      OperatorFilterFragment_MembersInjector.injectMViewModelFactory(instance,
          viewModelFactoryProvider.get());
      OperatorFilterFragment_MembersInjector.injectMBus(instance, provideBusProvider.get());
      return instance;
    }

    /**
     * SortFilterFragment sets the picker, then the bus, then the ViewModelFactory.
     */
    private SortFilterFragment injectSortFilterFragment(SortFilterFragment instance) {
      ListPickerFragment_MembersInjector.injectMPicker(
          instance, providePickerProvider.get());
      SortFilterFragment_MembersInjector.injectMBus(instance, provideBusProvider.get());
      SortFilterFragment_MembersInjector.injectMViewModelFactory(instance,
          viewModelFactoryProvider.get());
      return instance;
    }

    /**
     * TaskFilterFragment sets no picker. It takes the ViewModelFactory, the activity context and
     * the bus.
     */
    private TaskFilterFragment injectTaskFilterFragment(TaskFilterFragment instance) {
      TaskFilterFragment_MembersInjector.injectMViewModelFactory(instance,
          viewModelFactoryProvider.get());
      TaskFilterFragment_MembersInjector.injectMContext(instance, ActivityModule_ProvideActivityContextFactory.proxyProvideActivityContext(ActivityComponentImpl.this.activityModule));
      TaskFilterFragment_MembersInjector.injectMBus(instance, provideBusProvider.get());
      return instance;
    }

    /**
     * Gets the app context, unlike TaskFilterFragment above, which gets the activity context.
     */
    private TaskFilterCategoriesFragment injectTaskFilterCategoriesFragment(
        TaskFilterCategoriesFragment instance) {
      ListPickerFragment_MembersInjector.injectMPicker(
          instance, providePickerProvider.get());
      TaskFilterCategoriesFragment_MembersInjector.injectMContext(instance,
          provideContextProvider.get());
      TaskFilterCategoriesFragment_MembersInjector.injectMViewModelFactory(instance,
          viewModelFactoryProvider.get());
      return instance;
    }

    /**
     * The category filter fragments below each set the shared picker and the ViewModelFactory and
     * nothing else.
     */
    private TaskFilterAssigneesFragment injectTaskFilterAssigneesFragment(
        TaskFilterAssigneesFragment instance) {
      ListPickerFragment_MembersInjector.injectMPicker(
          instance, providePickerProvider.get());
      TaskFilterAssigneesFragment_MembersInjector.injectMViewModelFactory(instance,
          viewModelFactoryProvider.get());
      return instance;
    }

    private TaskFilterCropsFragment injectTaskFilterCropsFragment(TaskFilterCropsFragment instance) {
      ListPickerFragment_MembersInjector.injectMPicker(
          instance, providePickerProvider.get());
      TaskFilterCropsFragment_MembersInjector.injectMViewModelFactory(instance,
          viewModelFactoryProvider.get());
      return instance;
    }

    private TaskFilterProductionCycleFragment injectTaskFilterProductionCycleFragment(
        TaskFilterProductionCycleFragment instance) {
      ListPickerFragment_MembersInjector.injectMPicker(
          instance, providePickerProvider.get());
      TaskFilterProductionCycleFragment_MembersInjector.injectMViewModelFactory(instance,
          viewModelFactoryProvider.get());
      return instance;
    }

    private TaskFilterFieldGroupTypesFragment injectTaskFilterFieldGroupTypesFragment(
        TaskFilterFieldGroupTypesFragment instance) {
      ListPickerFragment_MembersInjector.injectMPicker(
          instance, providePickerProvider.get());
      TaskFilterFieldGroupTypesFragment_MembersInjector.injectMViewModelFactory(instance,
          viewModelFactoryProvider.get());
      return instance;
    }

    private TaskFilterTypesFragment injectTaskFilterTypesFragment(TaskFilterTypesFragment instance) {
      ListPickerFragment_MembersInjector.injectMPicker(
          instance, providePickerProvider.get());
      TaskFilterTypesFragment_MembersInjector.injectMViewModelFactory(instance,
          viewModelFactoryProvider.get());
      return instance;
    }

    private TaskFilterStatusFragment injectTaskFilterStatusFragment(
        TaskFilterStatusFragment instance) {
      ListPickerFragment_MembersInjector.injectMPicker(
          instance, providePickerProvider.get());
      TaskFilterStatusFragment_MembersInjector.injectMViewModelFactory(instance,
          viewModelFactoryProvider.get());
      return instance;
    }

    private TaskFilterFieldGroupsFragment injectTaskFilterFieldGroupsFragment(
        TaskFilterFieldGroupsFragment instance) {
      ListPickerFragment_MembersInjector.injectMPicker(
          instance, providePickerProvider.get());
      TaskFilterFieldGroupsFragment_MembersInjector.injectMViewModelFactory(instance,
          viewModelFactoryProvider.get());
      return instance;
    }

    /**
     * The calendar filter sets no picker, only the ViewModelFactory.
     */
    private TaskFilterCalendarFragment injectTaskFilterCalendarFragment(
        TaskFilterCalendarFragment instance) {
      TaskFilterCalendarFragment_MembersInjector.injectMViewModelFactory(instance,
          viewModelFactoryProvider.get());
      return instance;
    }
  }
    /**
     * Requires a RecordPresenterModule; build() throws when none was set.
     */
    private final class RecordPresenterComponentBuilder implements RecordPresenterComponent.Builder {
      private RecordPresenterModule recordPresenterModule;

      private RecordPresenterComponentBuilder() {}

      @Override
      public RecordPresenterComponent build() {
        Preconditions.checkBuilderRequirement(recordPresenterModule, RecordPresenterModule.class);
        return new RecordPresenterComponentImpl(this);
      }

      /**
       * Null is rejected at once; a later call replaces the module.
       */
      @Override
      public RecordPresenterComponentBuilder recordPresenterModule(RecordPresenterModule recordPresenterModule) {
        this.recordPresenterModule = Preconditions.checkNotNull(recordPresenterModule);
        return this;
      }
    }

    /**
     * Record editing level. Its presenters are built around one RawRecord from the module, with
     * their own LoaderManager and DLM, and reach the activity's context, repository and request
     * code through ActivityComponentImpl.this.
     */
    private final class RecordPresenterComponentImpl implements RecordPresenterComponent {
      /**
       * Cached record. Every presenter in this component that takes a record gets this same
       * object.
       */
      private Provider<RawRecord> provideRecordProvider;

      private Provider<InputApplicationPresenter> inputApplicationPresenterProvider;

      private Provider<InputApplicationContract.View> provideInputApplicationViewProvider;

      private Provider<LoaderManager> provideLoaderManagerProvider;

      private Provider<DependencyLoaderManager> provideDLMProvider;

      /**
       * Contract-typed input application presenter that fragments receive, filled by the module
       * from the concrete provider.
       */
      private Provider<InputApplicationContract.Presenter> provideIAPPresenterProvider;

      private Provider<com.taltevik.workorders.activities.recordeditor.editactuals.EditActualsPresenter>
          editActualsPresenterProvider;

      private Provider<EditActualsContract.View> provideEditActualsViewProvider;

      private Provider<EditActualsContract.Presenter> provideEditActualsPresenterProvider;

      /**
       * Unplanned-work edit actuals presenter. No inject method here uses it; only
       * provideUnplannedWorkEditActualsPresenter does.
       */
      private Provider<com.taltevik.workorders.fragments.unplannedwork.recordeditor.EditActualsPresenter>
          editActualsPresenterProvider2;

      private Provider<HarvestPresenter> harvestPresenterProvider;

      private Provider<HarvestContract.View> provideHarvestViewProvider;

      private Provider<ConversionManager> provideConversionManagerProvider;

      private Provider<HarvestContract.Presenter> provideHarvestPresenterProvider;

      private Provider<com.taltevik.workorders.activities.recordeditor.harvest.editload.EditHarvestLoadPresenter>
          editHarvestLoadPresenterProvider;

      private Provider<EditHarvestLoadContract.View> provideEditHarvestLoadViewProvider;

      /**
       * Cached navigation event from the module, captured by the edit load presenter.
       */
      private Provider<EditHarvestLoadNavigateEvent> provideEditHarvestLoadNavigationEventProvider;

      private Provider<EditHarvestLoadContract.Presenter> provideEditHarvestLoadPresenterProvider;

      private Provider<SoilSamplingPresenter> soilSamplingPresenterProvider;

      private Provider<SoilSamplingContract.View> provideSoilSamplingViewProvider;

      private Provider<SoilSamplingContract.Presenter> provideSoilSamplingPresenterProvider;

      /**
       * Called only from the builder after its module check.
       */
      private RecordPresenterComponentImpl(RecordPresenterComponentBuilder builder) {
        initialize(builder);
      }

    /**
     * The record comes first, since most presenters below capture it; then the view and
     * LoaderManager come before the DLM built from them.
     */
    private void initialize(final RecordPresenterComponentBuilder builder) {
      this.provideRecordProvider = DoubleCheck.provider(RecordPresenterModule_ProvideRecordFactory.create(builder.recordPresenterModule));

      this.provideInputApplicationViewProvider = DoubleCheck.provider(RecordPresenterModule_ProvideInputApplicationViewFactory.create(builder.recordPresenterModule));

      this.provideLoaderManagerProvider = DoubleCheck.provider(RecordPresenterModule_ProvideLoaderManagerFactory.create(builder.recordPresenterModule));

      // This DLM belongs to the record component: it is built from the module, the activity
      // context and this component's LoaderManager.
      this.provideDLMProvider = DoubleCheck.provider(RecordPresenterModule_ProvideDLMFactory.create(builder.recordPresenterModule, ActivityComponentImpl.this.provideActivityContextProvider, provideLoaderManagerProvider));

      // InputApplicationPresenter gets the app context rather than the activity context, plus the
      // record, bus, DLM, SIUnits and activity repository.
      this.inputApplicationPresenterProvider = DoubleCheck.provider(InputApplicationPresenter_Factory.create(provideRecordProvider, provideContextProvider, provideInputApplicationViewProvider, provideBusProvider, provideDLMProvider, sIUnitsProvider, ActivityComponentImpl.this.provideRepositoryProvider));

      // Wraps the concrete provider through the module into the contract-typed field read by
      // InputApplicationFragment.
      this.provideIAPPresenterProvider = DoubleCheck.provider(RecordPresenterModule_ProvideIAPPresenterFactory.create(builder.recordPresenterModule, inputApplicationPresenterProvider));

      this.provideEditActualsViewProvider = DoubleCheck.provider(RecordPresenterModule_ProvideEditActualsViewFactory.create(builder.recordPresenterModule));

      // Standalone edit actuals presenter from activities.recordeditor.editactuals. It takes the
      // record and the request code but no repository.
      this.editActualsPresenterProvider = DoubleCheck.provider(com.taltevik.workorders.activities.recordeditor.editactuals.EditActualsPresenter_Factory.create(provideEditActualsViewProvider, provideLoaderManagerProvider, provideBusProvider, ActivityComponentImpl.this.provideActivityContextProvider, provideDLMProvider, provideRecordProvider, ActivityComponentImpl.this.provideActivityRequestCodeProvider));

      this.provideEditActualsPresenterProvider = DoubleCheck.provider(RecordPresenterModule_ProvideEditActualsPresenterFactory.create(builder.recordPresenterModule, editActualsPresenterProvider));

      this.provideHarvestViewProvider = DoubleCheck.provider(RecordPresenterModule_ProvideHarvestViewFactory.create(builder.recordPresenterModule));

      // This module's ConversionManager factory takes context, LoaderManager, bus and SIUnits in
      // that order, which differs from the fragment and work order modules.
      this.provideConversionManagerProvider = DoubleCheck.provider(RecordPresenterModule_ProvideConversionManagerFactory.create(builder.recordPresenterModule, provideContextProvider, provideLoaderManagerProvider, provideBusProvider, sIUnitsProvider));

      // HarvestPresenter is built from nine providers, including the record, the
      // ConversionManager, the repository and the request code.
      this.harvestPresenterProvider = DoubleCheck.provider(HarvestPresenter_Factory.create(provideRecordProvider, provideContextProvider, provideHarvestViewProvider, provideBusProvider, provideDLMProvider, sIUnitsProvider, provideConversionManagerProvider, ActivityComponentImpl.this.provideRepositoryProvider, ActivityComponentImpl.this.provideActivityRequestCodeProvider));

      this.provideHarvestPresenterProvider = DoubleCheck.provider(RecordPresenterModule_ProvideHarvestPresenterFactory.create(builder.recordPresenterModule, harvestPresenterProvider));

      this.provideEditHarvestLoadViewProvider = DoubleCheck.provider(RecordPresenterModule_ProvideEditHarvestLoadViewFactory.create(builder.recordPresenterModule));

      // Navigation event object from the module, cached so the edit load presenter always holds
      // the same one.
      this.provideEditHarvestLoadNavigationEventProvider = DoubleCheck.provider(RecordPresenterModule_ProvideEditHarvestLoadNavigationEventFactory.create(builder.recordPresenterModule));

      // This edit load presenter takes the app context and the navigation event, with no
      // repository.
      this.editHarvestLoadPresenterProvider = DoubleCheck.provider(com.taltevik.workorders.activities.recordeditor.harvest.editload.EditHarvestLoadPresenter_Factory.create(provideEditHarvestLoadViewProvider, provideContextProvider, provideBusProvider, provideDLMProvider, provideEditHarvestLoadNavigationEventProvider, provideLoaderManagerProvider, ActivityComponentImpl.this.provideActivityRequestCodeProvider));

      this.provideEditHarvestLoadPresenterProvider = DoubleCheck.provider(RecordPresenterModule_ProvideEditHarvestLoadPresenterFactory.create(builder.recordPresenterModule, editHarvestLoadPresenterProvider));

      this.provideSoilSamplingViewProvider = DoubleCheck.provider(RecordPresenterModule_ProvideSoilSamplingViewFactory.create(builder.recordPresenterModule));

      // SoilSamplingPresenter needs only the record, the app context, its view and SIUnits.
      this.soilSamplingPresenterProvider = DoubleCheck.provider(SoilSamplingPresenter_Factory.create(provideRecordProvider, provideContextProvider, provideSoilSamplingViewProvider, sIUnitsProvider));

      this.provideSoilSamplingPresenterProvider = DoubleCheck.provider(RecordPresenterModule_ProvideSoilSamplingPresenterFactory.create(builder.recordPresenterModule, soilSamplingPresenterProvider));

      // Built last. It shares the view, LoaderManager, DLM and record with the standalone
      // presenter and adds the repository.
      this.editActualsPresenterProvider2 = DoubleCheck.provider(com.taltevik.workorders.fragments.unplannedwork.recordeditor.EditActualsPresenter_Factory.create(provideEditActualsViewProvider, provideLoaderManagerProvider, provideBusProvider, ActivityComponentImpl.this.provideActivityContextProvider, provideDLMProvider, provideRecordProvider, ActivityComponentImpl.this.provideActivityRequestCodeProvider, ActivityComponentImpl.this.provideRepositoryProvider));

      }

      @Override
    public void inject(InputApplicationFragment instance) {
      injectInputApplicationFragment(instance);
    }

    @Override
    public void inject(EditActualsFragment instance) {
      injectEditActualsFragment(instance);
    }

    @Override
    public void inject(HarvestFragment instance) {
      injectHarvestFragment(instance);
    }

    @Override
    public void inject(EditHarvestLoadFragment instance) {
      injectEditHarvestLoadFragment(instance);
    }

    @Override
    public void inject(SoilSamplingFragment instance) {
      injectSoilSamplingFragment(instance);
    }

    /**
     * Both accessors return cached presenters, one of each per component.
     */
    @Override
    public com.taltevik.workorders.activities.recordeditor.editactuals.EditActualsPresenter
        provideStandaloneEditActualsPresenter() {
      return editActualsPresenterProvider.get();
    }

    @Override
    public com.taltevik.workorders.fragments.unplannedwork.recordeditor.EditActualsPresenter
        provideUnplannedWorkEditActualsPresenter() {
      return editActualsPresenterProvider2.get();
    }

    /**
     * Sets the app context, then the contract-typed presenter.
     */
    private InputApplicationFragment injectInputApplicationFragment(
        InputApplicationFragment instance) {
      InputApplicationFragment_MembersInjector.injectMContext(
          instance, provideContextProvider.get());
      InputApplicationFragment_MembersInjector.injectMPresenter(
          instance, provideIAPPresenterProvider.get());
      return instance;
    }

    private EditActualsFragment injectEditActualsFragment(EditActualsFragment instance) {
      EditActualsFragment_MembersInjector.injectMPresenter(
          instance, provideEditActualsPresenterProvider.get());
      return instance;
    }

    /**
     * The harvest fragment gets the app context and the contract-typed harvest presenter.
     */
    private HarvestFragment injectHarvestFragment(HarvestFragment instance) {
      HarvestFragment_MembersInjector.injectMContext(instance, provideContextProvider.get());
      HarvestFragment_MembersInjector.injectMPresenter(instance, provideHarvestPresenterProvider.get());
      return instance;
    }

    private EditHarvestLoadFragment injectEditHarvestLoadFragment(EditHarvestLoadFragment instance) {
      EditHarvestLoadFragment_MembersInjector.injectMPresenter(
          instance, provideEditHarvestLoadPresenterProvider.get());
      return instance;
    }

    /**
     * The soil sampling fragment gets the app context and the contract-typed presenter.
     */
    private SoilSamplingFragment injectSoilSamplingFragment(SoilSamplingFragment instance) {
      SoilSamplingFragment_MembersInjector.injectMContext(instance, provideContextProvider.get());
      SoilSamplingFragment_MembersInjector.injectMPresenter(instance, provideSoilSamplingPresenterProvider.get());
      return instance;
    }
  }
    /**
     * Requires a WorkOrderPresenterModule; build() throws when none was set.
     */
    private final class WorkOrderPresenterComponentBuilder implements WorkOrderPresenterComponent.Builder {
      private WorkOrderPresenterModule workOrderPresenterModule;

      private WorkOrderPresenterComponentBuilder() {}

      @Override
      public WorkOrderPresenterComponent build() {
        Preconditions.checkBuilderRequirement(workOrderPresenterModule, WorkOrderPresenterModule.class);
        return new WorkOrderPresenterComponentImpl(this);
      }

      /**
       * Null is rejected at once; a later call replaces the module.
       */
      @Override
      public WorkOrderPresenterComponentBuilder workOrderPresenterModule(WorkOrderPresenterModule workOrderPresenterModule) {
        this.workOrderPresenterModule = Preconditions.checkNotNull(workOrderPresenterModule);
        return this;
      }
    }

    /**
     * Work order level. It has the same shape as the record component but is centred on a
     * WorkOrder from the module, and it adds the edit harvest details presenter.
     */
    private final class WorkOrderPresenterComponentImpl implements WorkOrderPresenterComponent {
      private Provider<com.taltevik.workorders.activities.workorderdetails.inputapplication.InputApplicationPresenter>
          inputApplicationPresenterProvider;

      private Provider<InputApplicationContract.View> provideInputApplicationViewProvider;

      /**
       * Cached work order. Presenters that take one, and workOrder(), all see this same object.
       */
      private Provider<WorkOrder> provideWorkOrderProvider;

      private Provider<LoaderManager> provideLoaderManagerProvider;

      private Provider<DependencyLoaderManager> provideDLMProvider;

      private Provider<InputApplicationContract.Presenter> provideIAPPresenterProvider;

      private Provider<com.taltevik.workorders.activities.editactuals.EditActualsPresenter>
          editActualsPresenterProvider;

      private Provider<EditActualsContract.View> provideEditActualsViewProvider;

      private Provider<EditActualsContract.Presenter> provideEditActualsPresenterProvider;

      private Provider<com.taltevik.workorders.activities.workorderdetails.harvest.HarvestPresenter>
          harvestPresenterProvider;

      private Provider<HarvestContract.View> provideHarvestViewProvider;

      private Provider<ConversionManager> provideConversionManagerProvider;

      private Provider<HarvestContract.Presenter> provideHarvestPresenterProvider;

      private Provider<com.taltevik.workorders.activities.editharvestload.EditHarvestLoadPresenter>
          editHarvestLoadPresenterProvider;

      private Provider<EditHarvestLoadContract.View> provideEditHarvestLoadViewProvider;

      private Provider<EditHarvestLoadContract.Presenter> provideEditHarvestLoadPresenterProvider;

      private Provider<EditHarvestDetailsPresenter> editHarvestDetailsPresenterProvider;

      private Provider<EditHarvestDetailsContract.View> provideEditHarvestDetailsViewProvider;

      private Provider<com.taltevik.workorders.activities.workorderdetails.soilsampling.SoilSamplingPresenter>
          soilSamplingPresenterProvider;

      private Provider<SoilSamplingContract.View> provideSoilSamplingViewProvider;

      private Provider<SoilSamplingContract.Presenter> provideSoilSamplingPresenterProvider;

      private WorkOrderPresenterComponentImpl(WorkOrderPresenterComponentBuilder builder) {
        initialize(builder);
      }

    /**
     * The work order comes first; the view and LoaderManager come before the DLM, which captures
     * the LoaderManager.
     */
    private void initialize(final WorkOrderPresenterComponentBuilder builder) {
      this.provideWorkOrderProvider = DoubleCheck.provider(WorkOrderPresenterModule_ProvideWorkOrderFactory.create(builder.workOrderPresenterModule));

      this.provideInputApplicationViewProvider = DoubleCheck.provider(WorkOrderPresenterModule_ProvideInputApplicationViewFactory.create(builder.workOrderPresenterModule));

      this.provideLoaderManagerProvider = DoubleCheck.provider(WorkOrderPresenterModule_ProvideLoaderManagerFactory.create(builder.workOrderPresenterModule));

      // This component's DLM, built from its module, the activity context and its own
      // LoaderManager.
      this.provideDLMProvider = DoubleCheck.provider(WorkOrderPresenterModule_ProvideDLMFactory.create(builder.workOrderPresenterModule, ActivityComponentImpl.this.provideActivityContextProvider, provideLoaderManagerProvider));

      // The input application presenter takes the view, work order, app context, LoaderManager,
      // bus, DLM, permissions and request code.
      this.inputApplicationPresenterProvider = DoubleCheck.provider(com.taltevik.workorders.activities.workorderdetails.inputapplication.InputApplicationPresenter_Factory.create(provideInputApplicationViewProvider, provideWorkOrderProvider, provideContextProvider, provideLoaderManagerProvider, provideBusProvider, provideDLMProvider, permissionsProvider, ActivityComponentImpl.this.provideActivityRequestCodeProvider));

      this.provideIAPPresenterProvider = DoubleCheck.provider(WorkOrderPresenterModule_ProvideIAPPresenterFactory.create(builder.workOrderPresenterModule, inputApplicationPresenterProvider));

      this.provideEditActualsViewProvider = DoubleCheck.provider(WorkOrderPresenterModule_ProvideEditActualsViewFactory.create(builder.workOrderPresenterModule));

      // This edit actuals presenter takes neither a work order nor a record.
      this.editActualsPresenterProvider = DoubleCheck.provider(com.taltevik.workorders.activities.editactuals.EditActualsPresenter_Factory.create(provideEditActualsViewProvider, provideLoaderManagerProvider, provideBusProvider, ActivityComponentImpl.this.provideActivityContextProvider, provideDLMProvider, ActivityComponentImpl.this.provideActivityRequestCodeProvider));

      this.provideEditActualsPresenterProvider = DoubleCheck.provider(WorkOrderPresenterModule_ProvideEditActualsPresenterFactory.create(builder.workOrderPresenterModule, editActualsPresenterProvider));

      this.provideHarvestViewProvider = DoubleCheck.provider(WorkOrderPresenterModule_ProvideHarvestViewFactory.create(builder.workOrderPresenterModule));

      // Argument order here is context, bus, SIUnits, LoaderManager, as in the fragment module.
      this.provideConversionManagerProvider = DoubleCheck.provider(WorkOrderPresenterModule_ProvideConversionManagerFactory.create(builder.workOrderPresenterModule, provideContextProvider, provideBusProvider, sIUnitsProvider, provideLoaderManagerProvider));

      // The harvest presenter receives both the app context and the activity context.
      this.harvestPresenterProvider = DoubleCheck.provider(com.taltevik.workorders.activities.workorderdetails.harvest.HarvestPresenter_Factory.create(provideHarvestViewProvider, provideWorkOrderProvider, provideContextProvider, provideConversionManagerProvider, ActivityComponentImpl.this.provideActivityContextProvider, provideDLMProvider, provideBusProvider, permissionsProvider, ActivityComponentImpl.this.provideActivityRequestCodeProvider));

      this.provideHarvestPresenterProvider = DoubleCheck.provider(WorkOrderPresenterModule_ProvideHarvestPresenterFactory.create(builder.workOrderPresenterModule, harvestPresenterProvider));

      this.provideEditHarvestLoadViewProvider = DoubleCheck.provider(WorkOrderPresenterModule_ProvideEditHarvestLoadViewFactory.create(builder.workOrderPresenterModule));

      // The edit harvest load presenter uses the app context and no repository or navigation
      // event.
      this.editHarvestLoadPresenterProvider = DoubleCheck.provider(com.taltevik.workorders.activities.editharvestload.EditHarvestLoadPresenter_Factory.create(provideEditHarvestLoadViewProvider, provideContextProvider, provideBusProvider, provideDLMProvider, provideLoaderManagerProvider, ActivityComponentImpl.this.provideActivityRequestCodeProvider));

      this.provideEditHarvestLoadPresenterProvider = DoubleCheck.provider(WorkOrderPresenterModule_ProvideEditHarvestLoadPresenterFactory.create(builder.workOrderPresenterModule, editHarvestLoadPresenterProvider));

      this.provideEditHarvestDetailsViewProvider = DoubleCheck.provider(WorkOrderPresenterModule_ProvideEditHarvestDetailsViewFactory.create(builder.workOrderPresenterModule));

      // The edit harvest details presenter is not wrapped by the module;
      // EditHarvestDetailsFragment receives the concrete presenter.
      this.editHarvestDetailsPresenterProvider = DoubleCheck.provider(EditHarvestDetailsPresenter_Factory.create(provideEditHarvestDetailsViewProvider, ActivityComponentImpl.this.provideActivityContextProvider, provideBusProvider, provideDLMProvider));

      this.provideSoilSamplingViewProvider = DoubleCheck.provider(WorkOrderPresenterModule_ProvideSoilSamplingViewFactory.create(builder.workOrderPresenterModule));

      // The soil sampling presenter takes the work order, app context, DLM, bus and permissions.
      this.soilSamplingPresenterProvider = DoubleCheck.provider(com.taltevik.workorders.activities.workorderdetails.soilsampling.SoilSamplingPresenter_Factory.create(provideSoilSamplingViewProvider, provideWorkOrderProvider, provideContextProvider, provideDLMProvider, provideBusProvider, permissionsProvider));

      this.provideSoilSamplingPresenterProvider = DoubleCheck.provider(WorkOrderPresenterModule_ProvideSoilSamplingPresenterFactory.create(builder.workOrderPresenterModule, soilSamplingPresenterProvider));

      }

      @Override
    public void inject(InputApplicationFragment instance) {
      injectInputApplicationFragment(instance);
    }

    @Override
    public void inject(EditActualsFragment instance) {
      injectEditActualsFragment(instance);
    }

    @Override
    public void inject(HarvestFragment instance) {
      injectHarvestFragment(instance);
    }

    @Override
    public void inject(EditHarvestLoadFragment instance) {
      injectEditHarvestLoadFragment(instance);
    }

    @Override
    public void inject(EditHarvestDetailsFragment instance) {
      injectEditHarvestDetailsFragment(instance);
    }

    @Override
    public void inject(SoilSamplingFragment instance) {
      injectSoilSamplingFragment(instance);
    }

    /**
     * Returns the cached work order, the same object the presenters were built with.
     */
    @Override
    public WorkOrder workOrder() {
      return provideWorkOrderProvider.get();
    }

    private InputApplicationFragment injectInputApplicationFragment(
        InputApplicationFragment instance) {
      InputApplicationFragment_MembersInjector.injectMContext(
          instance, provideContextProvider.get());
      InputApplicationFragment_MembersInjector.injectMPresenter(
          instance, provideIAPPresenterProvider.get());
      return instance;
    }

    private EditActualsFragment injectEditActualsFragment(EditActualsFragment instance) {
      EditActualsFragment_MembersInjector.injectMPresenter(
          instance, provideEditActualsPresenterProvider.get());
      return instance;
    }

    private HarvestFragment injectHarvestFragment(HarvestFragment instance) {
      HarvestFragment_MembersInjector.injectMContext(instance, provideContextProvider.get());
      HarvestFragment_MembersInjector.injectMPresenter(instance, provideHarvestPresenterProvider.get());
      return instance;
    }

    private EditHarvestLoadFragment injectEditHarvestLoadFragment(EditHarvestLoadFragment instance) {
      EditHarvestLoadFragment_MembersInjector.injectMPresenter(
          instance, provideEditHarvestLoadPresenterProvider.get());
      return instance;
    }

    /**
     * Gets the activity context straight from ActivityModule, while the other fragments here get
     * the app context.
     */
    private EditHarvestDetailsFragment injectEditHarvestDetailsFragment(
        EditHarvestDetailsFragment instance) {
      EditHarvestDetailsFragment_MembersInjector.injectMContext(instance, ActivityModule_ProvideActivityContextFactory.proxyProvideActivityContext(ActivityComponentImpl.this.activityModule));
      EditHarvestDetailsFragment_MembersInjector.injectMPresenter(
          instance, editHarvestDetailsPresenterProvider.get());
      return instance;
    }

    private SoilSamplingFragment injectSoilSamplingFragment(SoilSamplingFragment instance) {
      SoilSamplingFragment_MembersInjector.injectMContext(instance, provideContextProvider.get());
      SoilSamplingFragment_MembersInjector.injectMPresenter(instance, provideSoilSamplingPresenterProvider.get());
      return instance;
    }
  }
    /**
     * ConversionGraphModule is optional; build() creates one with its no-argument constructor when
     * none was given.
     */
    private final class ConversionGraphComponentBuilder implements ConversionGraphComponent.Builder {
      private ConversionGraphModule conversionGraphModule;

      private ConversionGraphComponentBuilder() {}

      @Override
      public ConversionGraphComponent build() {
        if (conversionGraphModule == null) {
          this.conversionGraphModule = new ConversionGraphModule();
        }
        return new ConversionGraphComponentImpl(this);
      }

      @Override
      public ConversionGraphComponentBuilder conversionGraphModule(ConversionGraphModule conversionGraphModule) {
        this.conversionGraphModule = Preconditions.checkNotNull(conversionGraphModule);
        return this;
      }
    }

    /**
     * Unit conversion level. It builds one ConversionGraph from a single ConversionContext and one
     * ConversionManager from a list of contexts, both cached per component instance.
     */
    private final class ConversionGraphComponentImpl implements ConversionGraphComponent {
      private Provider<ConversionContext> provideConversionContextProvider;

      private Provider<ConversionGraph> conversionGraphProvider;

      private Provider<List<ConversionContext>> provideConversionContextsProvider;

      private Provider<ConversionManager> conversionManagerProvider;

      private ConversionGraphComponentImpl(ConversionGraphComponentBuilder builder) {
        initialize(builder);
      }

    /**
     * The single context must be assigned before the graph, which captures it.
     */
    private void initialize(final ConversionGraphComponentBuilder builder) {
      this.provideConversionContextProvider = DoubleCheck.provider(ConversionGraphModule_ProvideConversionContextFactory.create(builder.conversionGraphModule));

      this.conversionGraphProvider = DoubleCheck.provider(ConversionGraph_Factory.create(provideConversionContextProvider, provideContextProvider, sIUnitsProvider));

      // The list of contexts feeds only the ConversionManager, not the graph.
      this.provideConversionContextsProvider = DoubleCheck.provider(ConversionGraphModule_ProvideConversionContextsFactory.create(builder.conversionGraphModule));

      // ConversionManager uses the activity's LoaderManager, read through
      // ActivityComponentImpl.this, because this component declares no LoaderManager of its own.
      this.conversionManagerProvider = DoubleCheck.provider(ConversionManager_Factory.create(ActivityComponentImpl.this.provideActivityContextProvider, provideConversionContextsProvider, provideBusProvider, sIUnitsProvider, ActivityComponentImpl.this.provideLoaderManagerProvider));

      }

      @Override
    public void inject(EditHaulingLoadAdapter instance) {
      injectEditHaulingLoadAdapter(instance);
    }

    @Override
    public void inject(CropHaulingSummaryAdapter instance) {
      injectCropHaulingSummaryAdapter(instance);
    }

    @Override
    public void inject(MixItemView instance) {
      injectMixItemView(instance);
    }

    /**
     * Returns the cached graph, the same one injected into the adapters and views.
     */
    @Override
    public ConversionGraph conversionGraph() {
      return conversionGraphProvider.get();
    }

    @Override
    public ConversionManager conversionManager() {
      return conversionManagerProvider.get();
    }

    /**
     * Both calls get the same cached graph, so the field and the subscription step receive one
     * instance.
     */
    private EditHaulingLoadAdapter injectEditHaulingLoadAdapter(EditHaulingLoadAdapter instance) {
      EditHaulingLoadAdapter_MembersInjector.injectMConversionGraph(instance, conversionGraphProvider.get());
      EditHaulingLoadAdapter_MembersInjector.injectSubscribeToConversionGraph(instance, conversionGraphProvider.get());
      return instance;
    }

    /**
     * Same two-step injection as the hauling load adapter, again with the single cached graph.
     */
    private CropHaulingSummaryAdapter injectCropHaulingSummaryAdapter(
        CropHaulingSummaryAdapter instance) {
      CropHaulingSummaryAdapter_MembersInjector.injectMConversionGraph(instance, conversionGraphProvider.get());
      CropHaulingSummaryAdapter_MembersInjector.injectSubscribeToConversionGraph(instance, conversionGraphProvider.get());
      return instance;
    }

    /**
     * Same pattern as the adapters: both injected values are the single cached graph.
     */
    private MixItemView injectMixItemView(MixItemView instance) {
      MixItemView_MembersInjector.injectMConversionGraph(instance, conversionGraphProvider.get());
      MixItemView_MembersInjector.injectSubscribeToConversionGraph(instance, conversionGraphProvider.get());
      return instance;
    }
  }
  }
}
