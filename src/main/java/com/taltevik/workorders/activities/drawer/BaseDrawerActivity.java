/*
 * Wraps each subclass layout inside a drawer layout and keeps the drawer in step with a
 * DrawerStateViewModel. Every setContentView variant first inflates activity_base_drawer and sets
 * up the drawer, then places the subclass content inside its main_body view. Requests written to
 * the view model become openDrawer and closeDrawer calls, which are posted through a Handler. The
 * toggle's callbacks then report the state the drawer actually reached as the current state. When
 * the user drags the drawer against the last request, the callbacks change the request to match.
 * Lock mode changes are observed and applied, and a null lock mode falls back to locked closed.
 */
package com.taltevik.workorders.activities.drawer;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;

public abstract class BaseDrawerActivity extends BaseActivity {

    private DrawerLayout mDrawerLayout;
    private View mDrawerView;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * This comes from ViewModelProviders scoped to this activity, so any caller that asks for
     * DrawerStateViewModel with this activity receives this same instance.
     */
    private DrawerStateViewModel mDrawerStateViewModel;

    @Override
    public void setContentView(int layoutResID) {
        // The subclass layout is inflated with main_body as its root, so it is attached there
        // directly.
        View.inflate(this, layoutResID, setBaseContentView());
    }

    @Override
    public void setContentView(View view) {
        setBaseContentView().addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        setBaseContentView().addView(view, params);
    }

    /**
     * mDrawerLayout, mDrawerView and the listeners exist only after one of the setContentView
     * variants has run. Until then mDrawerLayout is null, which is why setDrawerState and
     * onDestroy check for it.
     */
    private ViewGroup setBaseContentView() {
        super.setContentView(R.layout.activity_base_drawer);
        mDrawerView = findViewById(R.id.drawer_container);
        mDrawerLayout = findViewById(R.id.drawer_layout);

        // Setting any click listener, even null, makes the view clickable, so touches on empty
        // drawer space are taken by the drawer and do not reach the content underneath.
        mDrawerView.setOnClickListener(null);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, 5);

        setupDrawerListener();

        return findViewById(R.id.main_body);
    }

    private void setupDrawerListener() {
        mDrawerStateViewModel = ViewModelProviders.of(this).get(DrawerStateViewModel.class);
        // This records the drawer container's view id, which is read back through getDrawerId.
        mDrawerStateViewModel.setDrawerId(mDrawerView.getId());
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, null, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

                // This acts only mid-slide, with the offset strictly between 0 and 1, and only
                // once a current state exists. Sliding from CLOSED marks the drawer fragments
                // visible; sliding from OPENED marks them not visible.
                if (slideOffset > 0 && slideOffset < 1 && mDrawerStateViewModel.getCurrentState().getValue() != null) {
                    updateFragmentVisibility(mDrawerStateViewModel.getCurrentState().getValue() == DrawerState.CLOSED);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // If a request opened the drawer, the request is met and the current state becomes
                // OPENED. If the user opened it by hand, the request changes to OPENED, and its
                // observer in setDrawerState then finds the drawer open and sets the current
                // state.
                if (mDrawerStateViewModel.getRequestedDrawerState().getValue() == DrawerState.OPENED) {
                    mDrawerStateViewModel.setCurrentState(DrawerState.OPENED);
                } else {
                    mDrawerStateViewModel.openDrawer();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // This mirrors onDrawerOpened: a hand-closed drawer changes the request to CLOSED,
                // and setDrawerState then records CLOSED as the current state.
                if (mDrawerStateViewModel.getRequestedDrawerState().getValue() == DrawerState.CLOSED) {
                    mDrawerStateViewModel.setCurrentState(DrawerState.CLOSED);
                } else {
                    mDrawerStateViewModel.closeDrawer();
                }
            }
        };

        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // While this activity is at least started, setDrawerState runs for each new request, and
        // it also receives the latest request when observing begins.
        mDrawerStateViewModel.getRequestedDrawerState().observe(this, this::setDrawerState);

        mDrawerStateViewModel.getDrawerLockMode().observe(this, drawerLockMode -> {
            mDrawerLayout.setDrawerLockMode(drawerLockMode != null ?
                    drawerLockMode.getDrawerLayoutLockMode() :
                    DrawerLockMode.LOCKED.getDrawerLayoutLockMode());
        });
    }

    /**
     * Called while the drawer slides. Updates the user visible hint of the
     * fragments hosted in the drawer container.
     */
    private void updateFragmentVisibility(final boolean isVisible) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            for (final Fragment fragment : fragmentManager.getFragments()) {
                // Only fragments placed in the drawer container, matched by its view id, are
                // touched.
                if (fragment.getId() == mDrawerView.getId()) {
                    final boolean isAlreadyVisible = fragment.getUserVisibleHint();
                    // A fragment that is not currently visible is never marked visible, even while
                    // the drawer is opening.
                    final boolean newVisibility = isVisible && fragment.isVisible();
                    // The hint is set only when it changes, because this runs on every slide step.
                    if (isAlreadyVisible != newVisibility) {
                        fragment.setUserVisibleHint(newVisibility);
                    }
                }
            }
        }
    }

    /**
     * This is the observer of the requested state. It either moves the drawer, or, if the drawer
     * is already where the request wants it, only updates the current state.
     */
    private void setDrawerState(DrawerState drawerState) {
        if (mDrawerLayout == null) {
            return;
        }

        switch (drawerState) {
            case OPENED:
                if (!mDrawerLayout.isDrawerOpen(mDrawerView)) {
                    // The open call is posted instead of made at once, and the onDrawerOpened
                    // callback that follows sets the current state. When the drawer is already
                    // open, the current state is written only if it differs, so no repeated value
                    // is emitted.
                    new Handler().post(() -> mDrawerLayout.openDrawer(mDrawerView));
                } else if (mDrawerStateViewModel.getCurrentState().getValue() != DrawerState.OPENED) {
                    mDrawerStateViewModel.setCurrentState(DrawerState.OPENED);
                }
                break;
            case CLOSED:
                if (mDrawerLayout.isDrawerOpen(mDrawerView)) {
                    // Closing works the same way as opening: the close is posted and
                    // onDrawerClosed records the state afterwards.
                    new Handler().post(() -> mDrawerLayout.closeDrawer(mDrawerView));
                } else if (mDrawerStateViewModel.getCurrentState().getValue() != DrawerState.CLOSED) {
                    mDrawerStateViewModel.setCurrentState(DrawerState.CLOSED);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDrawerLayout != null) {
            // This detaches the toggle so the layout no longer calls back into this activity. The
            // null check covers an activity whose content was never set.
            mDrawerLayout.removeDrawerListener(mDrawerToggle);
        }
    }
}
