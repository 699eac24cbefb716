package com.taltevik.workorders.dagger.components;

import com.taltevik.workorders.activities.editactuals.EditActualsFragment;
import com.taltevik.workorders.activities.editharvestload.EditHarvestLoadFragment;
import com.taltevik.workorders.activities.recordeditor.editactuals.EditActualsPresenter;
import com.taltevik.workorders.activities.workorderdetails.harvest.HarvestFragment;
import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputApplicationFragment;
import com.taltevik.workorders.activities.workorderdetails.soilsampling.SoilSamplingFragment;
import com.taltevik.workorders.dagger.modules.RecordPresenterModule;
import com.taltevik.workorders.dagger.scopes.PerRecord;

import dagger.Subcomponent;

/**
 * Class: RecordPresenterComponent
 * <p>
 * Description: Per record subcomponent of the ActivityComponent that provides the edit actuals
 * presenters for both the standalone and the unplanned work workflows.
 */
@PerRecord
@Subcomponent(modules = RecordPresenterModule.class)
public interface RecordPresenterComponent {
    /*
     * Injections into classes that use the presenter.
     */
    void inject(EditActualsFragment target);
    void inject(EditHarvestLoadFragment target);

    void inject(HarvestFragment target);
    void inject(InputApplicationFragment target);
    void inject(SoilSamplingFragment target);


    /*
     * Provision of the presenters themselves
     */
    EditActualsPresenter provideStandaloneEditActualsPresenter();
    /**
     * Fully qualified because its simple name matches the imported standalone
     * EditActualsPresenter. PerRecord-scoped bindings are shared only within one built component.
     */
    com.taltevik.workorders.fragments.unplannedwork.recordeditor.EditActualsPresenter provideUnplannedWorkEditActualsPresenter();


    @Subcomponent.Builder
    interface Builder {
        RecordPresenterComponent build();
        Builder recordPresenterModule(RecordPresenterModule module);
    }
}
