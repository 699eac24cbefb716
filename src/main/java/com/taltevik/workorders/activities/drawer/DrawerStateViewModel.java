/*
 * Keeps two drawer states apart: the requested state, which anyone can set through openDrawer and
 * closeDrawer, and the current state, which only code in this package sets once the drawer has
 * really moved. BaseDrawerActivity observes the request and the lock mode, and writes back the
 * current state and the drawer id. Every LiveData starts with no value, so observers receive
 * nothing until the first set. Because LiveData.setValue must run on the main thread, every setter
 * here must too.
 */
package com.taltevik.workorders.activities.drawer;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import javax.inject.Inject;

/**
 * {@link DrawerStateViewModel} holds the current and requested drawer state (open/close)
 * and the drawer lock mode, shared between fragments and activities.
 */
public class DrawerStateViewModel extends ViewModel {
    private MutableLiveData<DrawerState> mCurrentDrawerState = new MutableLiveData<>();
    private MutableLiveData<DrawerState> mRequestedDrawerState = new MutableLiveData<>();
    private MutableLiveData<DrawerLockMode> mDrawerLockMode = new MutableLiveData<>();
    /**
     * This stays 0 until BaseDrawerActivity calls setDrawerId during setup.
     */
    private int mDrawerId;

    @Inject
    public DrawerStateViewModel() {
    }

    public LiveData<DrawerState> getCurrentState() {
        return mCurrentDrawerState;
    }

    void setCurrentState(DrawerState drawerState) {
        mCurrentDrawerState.setValue(drawerState);
    }

    public void closeDrawer() {
        mRequestedDrawerState.setValue(DrawerState.CLOSED);
    }

    public void openDrawer() {
        mRequestedDrawerState.setValue(DrawerState.OPENED);
    }

    LiveData<DrawerState> getRequestedDrawerState() {
        return mRequestedDrawerState;
    }

    public LiveData<DrawerLockMode> getDrawerLockMode() {
        return mDrawerLockMode;
    }

    public void setDrawerLockMode(DrawerLockMode drawerLockMode) {
        mDrawerLockMode.setValue(drawerLockMode);
    }

    public int getDrawerId() {
        return mDrawerId;
    }

    void setDrawerId(int drawerId) {
        this.mDrawerId = drawerId;
    }

}
