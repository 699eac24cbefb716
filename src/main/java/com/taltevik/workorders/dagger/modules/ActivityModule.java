/*
 * Supplies one activity's objects to a Dagger graph: the activity itself as Context and
 * LifecycleOwner, and by cast as the View of whichever screen contract it implements. It also
 * supplies its support LoaderManager and FragmentManager, a DependencyLoaderManager, a Repository
 * and a request-code counter. Building the module also builds a DependencyLoaderManager at once
 * and registers it with the application component's dlmStore, so that store holds one before any
 * injection runs. Every provider reads the same wrapped activity, so one module belongs to exactly
 * one activity.
 */
package com.taltevik.workorders.dagger.modules;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.GranularApplication;
import com.taltevik.workorders.activities.activityrecords.ActivityRecordsActivity;
import com.taltevik.workorders.activities.activityrecords.ActivityRecordsContract;
import com.taltevik.workorders.activities.editmix.EditMixActivity;
import com.taltevik.workorders.activities.editmix.EditMixContract;
import com.taltevik.workorders.activities.helpcenter.HelpCenterActivity;
import com.taltevik.workorders.activities.helpcenter.HelpCenterContract;
import com.taltevik.workorders.activities.login.LoginActivity;
import com.taltevik.workorders.activities.login.LoginContract;
import com.taltevik.workorders.activities.main.MainActivity;
import com.taltevik.workorders.activities.main.MainContract;
import com.taltevik.workorders.activities.notesphotos.NotesPhotosActivity;
import com.taltevik.workorders.activities.notesphotos.NotesPhotosContract;
import com.taltevik.workorders.activities.planproduct.PlanProductActivity;
import com.taltevik.workorders.activities.planproduct.PlanProductContract;
import com.taltevik.workorders.activities.planseed.PlanSeedActivity;
import com.taltevik.workorders.activities.planseed.PlanSeedContract;
import com.taltevik.workorders.activities.unplannedwork.UnplannedWorkActivity;
import com.taltevik.workorders.activities.unplannedwork.UnplannedWorkContract;
import com.taltevik.workorders.activities.workorderdetails.WorkOrderDetailsActivity3;
import com.taltevik.workorders.activities.workorderdetails.WorkOrderDetailsContract;
import com.taltevik.workorders.dagger.components.ConversionGraphComponent;
import com.taltevik.workorders.dagger.components.FragmentComponent;
import com.taltevik.workorders.dagger.components.RecordPresenterComponent;
import com.taltevik.workorders.dagger.components.WorkOrderPresenterComponent;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.dagger.scopes.PerActivity;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.provider.Repository;

import dagger.Provides;

import javax.inject.Inject;

/**
 * Listing these four subcomponents lets any component that installs this module create them as
 * children, and they can then use the bindings declared here.
 */
@dagger.Module(subcomponents = {
        ConversionGraphComponent.class,
        WorkOrderPresenterComponent.class,
        RecordPresenterComponent.class,
        FragmentComponent.class
})
public class ActivityModule {

    // The wrapped activity that every provider reads; the constructor sets it before initDLM runs,
    // so it is in place before any provider is called.
    final AppCompatActivity mActivity;
    // One counter per module instance, so every request for ActivityRequestCode that goes through
    // this module shares it and its codes don't repeat within the activity.
    private final ActivityRequestCode mActivityRequestCode = new ActivityRequestCode();

    public ActivityModule(AppCompatActivity activity) {
        mActivity = activity;
        // Runs inside the constructor, so the application component must already exist when the
        // module is built, and the application context must be a GranularApplication or the cast
        // throws ClassCastException.
        initDLM();
    }

    // Calls provideDLM directly rather than through Dagger, handing it the activity's support
    // LoaderManager, and stores the result as the activity DLM in the application component's
    // dlmStore.
    private void initDLM(){
        ((GranularApplication)mActivity.getApplicationContext()).getAppComponent().dlmStore().setActivityDLM(provideDLM(mActivity.getSupportLoaderManager()));;
    }

    @Provides
    @FromActivity
    Context provideActivityContext(){
        return mActivity;
    }

    @Provides
    @FromActivity
    @PerActivity
    LoaderManager provideLoaderManager() {
        return mActivity.getSupportLoaderManager();
    }


    @Provides
    @FromActivity
    @PerActivity
    DependencyLoaderManager provideDLM(@FromActivity  LoaderManager loaderManager) {
        // ViewModelProviders.of returns the ViewModel already kept for this activity if there is
        // one, so this call and the one from initDLM reach the same DLMViewModel, which can
        // outlive a configuration change.
        DependencyLoaderManager dlm = ViewModelProviders.of(mActivity).get(DependencyLoaderManager.DLMViewModel.class).getInstance();
        // The loader manager and context are set again on every call, so an instance kept by the
        // ViewModel is rebound to the current activity.
        dlm.setLoaderManager(loaderManager);
        dlm.onContextProvided(mActivity);
        return dlm;
    }

    @Provides
    @PerActivity
    AppCompatActivity provideActivity() {
        if(mActivity != null)
            return mActivity;
        else
            return new AppCompatActivity();
    }

    // Returns the module's own counter rather than letting Dagger use ActivityRequestCode's
    // @Inject constructor, which would start a fresh counter at 0.
    @Provides
    @PerActivity
    ActivityRequestCode provideActivityRequestCode() {
        return mActivityRequestCode;
    }

    @Provides
    @PerActivity
    FragmentManager provideFragmentManager() {
        return mActivity.getSupportFragmentManager();
    }

    // This provider and the nine after it each cast the same activity to one concrete screen
    // class, so only the one matching the activity's real type may be requested; any other throws
    // ClassCastException when called.
    @Provides
    @PerActivity
    WorkOrderDetailsContract.View provideWorkOrderDetailsView() {
        return (WorkOrderDetailsActivity3) mActivity;
    }

    @Provides
    @PerActivity
    PlanProductContract.View providePlanProductView() {
        return (PlanProductActivity) mActivity;
    }

    @Provides
    @PerActivity
    PlanSeedContract.View providePlanSeedView() {
        return (PlanSeedActivity) mActivity;
    }

    @Provides
    @PerActivity
    NotesPhotosContract.View provideNotesPhotosView() {
        return (NotesPhotosActivity) mActivity;
    }

    @Provides
    @PerActivity
    EditMixContract.View provideEditMixView() {
        return (EditMixActivity) mActivity;
    }

    @Provides
    @PerActivity
    ActivityRecordsContract.View provideActivityRecordsView() {
        return (ActivityRecordsActivity) mActivity;
    }

    @Provides
    @PerActivity
    UnplannedWorkContract.View provideUnplannedWorkView() {
        return (UnplannedWorkActivity) mActivity;
    }

    @Provides
    @PerActivity
    HelpCenterContract.View provideHelpCenterView() {
        return (HelpCenterActivity) mActivity;
    }

    @Provides
    @PerActivity
    LoginContract.View provideLoginView() {
        return (LoginActivity) mActivity;
    }

    @Provides
    @PerActivity
    MainContract.View provideMainView() {
        return (MainActivity) mActivity;
    }

    @Provides
    @PerActivity
    Repository provideRepository() {
        // Builds a new Repository on each call; because the binding carries the @PerActivity
        // scope, a component with that scope keeps the first one for the activity.
        return new Repository();
    }

    @Provides
    @FromActivity
    @PerActivity
    LifecycleOwner provideLifecycleOwner(){
       return mActivity;
    }

    // Hands out increasing int request codes, starting from 0, one per call to next.
    public static class ActivityRequestCode{
        @Inject
        public ActivityRequestCode(){}

        private int mCurrentRequestCode = 0;

        /**
         * Synchronized so two threads never read and bump the counter at once. The post-increment
         * returns the old value, so the calls yield 0, 1, 2 in turn; after Integer.MAX_VALUE the
         * int wraps to Integer.MIN_VALUE.
         */
        public synchronized int next(){
            return mCurrentRequestCode++;
        }

    }

}
