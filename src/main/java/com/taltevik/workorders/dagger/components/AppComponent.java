package com.taltevik.workorders.dagger.components;

import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.dagger.modules.AppModule;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.helpers.LocationUsecase;
import com.taltevik.workorders.navbar.NavConfiguration;
import com.taltevik.workorders.units.SIUnits;
import com.taltevik.workorders.utils.AppVersionUtils;
import com.squareup.otto.Bus;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Class: AppComponent
 * <p>
 * Description: Dependency graph for base or rather application specific resources. Lots of things
 * like the unit conversion manager or rather the SIUnits singleton, the event bus, etc. are in here.
 */
@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {
    /*
     * The provision methods so that sub graphs can use these graphs.
     */
    Bus bus();
    /**
     * A subcomponent sees every AppModule binding whether or not it is listed here; these methods
     * serve code that holds the AppComponent itself. A Singleton binding returns the same object
     * on every call for one AppComponent instance.
     */
    SIUnits units();
    NavConfiguration configuration();
    ModelLoader modelLoader();
    DependencyLoaderManager.Store dlmStore();
    Permissions permissions();
    LocationUsecase locationUsecase();
    AppVersionUtils appVersionUtils();

    /*
     * ActivityComponent Builder so that later
     * activity component graphs can sub divide from the general scope down.
     */
    ActivityComponent.Builder activityComponent();
}
