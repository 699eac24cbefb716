/*
 * Declares the activity-level Dagger subcomponent, built through the Builder that AppComponent's
 * activityComponent() hands out, so its graph inherits every application binding. Each activity
 * passes itself to the matching inject overload to have its @Inject members filled from this
 * graph. The graph is also the parent of four narrower subcomponents whose builders it exposes, so
 * fragment, work-order, record and conversion graphs see both activity and application bindings.
 * Bindings scoped @PerActivity are cached once per built instance of this component.
 */
package com.taltevik.workorders.dagger.components;

import com.taltevik.workorders.activities.MixCalculatorActivity;
import com.taltevik.workorders.activities.activityrecords.ActivityRecordsActivity;
import com.taltevik.workorders.activities.editmix.EditMixActivity;
import com.taltevik.workorders.activities.helpcenter.HelpCenterActivity;
import com.taltevik.workorders.activities.login.LoginActivity;
import com.taltevik.workorders.activities.main.MainActivity;
import com.taltevik.workorders.activities.notesphotos.NotesPhotosActivity;
import com.taltevik.workorders.activities.planproduct.PlanProductActivity;
import com.taltevik.workorders.activities.planseed.PlanSeedActivity;
import com.taltevik.workorders.activities.unplannedwork.UnplannedWorkActivity;
import com.taltevik.workorders.activities.workorderdetails.WorkOrderDetailsActivity3;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.dagger.scopes.PerActivity;

import dagger.Subcomponent;

/**
 * Class: ActivityComponent
 * <p>
 * Description: All activities should have an ActivityModule and subsequently be part of the activity
 * graph so that resources common between task instances among fragments can be obtained within the
 * activity context.
 */
@PerActivity
@Subcomponent(modules = ActivityModule.class)
public interface ActivityComponent {
    //-----------------------------------------------------------------------------------------------
    // Activities
    //-----------------------------------------------------------------------------------------------

    void inject(MixCalculatorActivity target);
    /**
     * Dagger chooses the overload by the argument's static type, and a subclass passed through one
     * of these gets only the members of the parameter type and its supertypes injected.
     */
    void inject(ActivityRecordsActivity target);
    void inject(EditMixActivity target);
    void inject(HelpCenterActivity target);
    void inject(LoginActivity target);
    void inject(MainActivity target);
    void inject(NotesPhotosActivity target);
    void inject(PlanProductActivity target);
    void inject(PlanSeedActivity target);
    void inject(UnplannedWorkActivity target);
    void inject(WorkOrderDetailsActivity3 target);


    //-----------------------------------------------------------------------------------------------
    // Sub Components
    //-----------------------------------------------------------------------------------------------
    FragmentComponent.Builder fragmentComponent();
    /**
     * Each call returns a new builder, so every built child is a separate graph whose scoped
     * bindings are not shared with other children.
     */
    WorkOrderPresenterComponent.Builder workOrderPresenterComponent();
    RecordPresenterComponent.Builder recordPresenterComponent();
    ConversionGraphComponent.Builder conversionGraphComponent();


    //-----------------------------------------------------------------------------------------------
    // Exposed
    //-----------------------------------------------------------------------------------------------
    ActivityModule.ActivityRequestCode activityRequestCode();


    /**
     * build() yields a component whose parent is the application graph.
     */
    @Subcomponent.Builder
    interface Builder {
        ActivityComponent build();
        /**
         * If ActivityModule cannot be created with a no-argument constructor, build() throws
         * IllegalStateException unless this setter was called first.
         */
        Builder activityModule(ActivityModule module);
    }
}
