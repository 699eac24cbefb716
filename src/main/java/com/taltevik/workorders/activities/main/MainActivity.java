/*
 * Main screen that shows work-order pages in a ViewPagerNoSwipe whose page is chosen through a
 * bottom nav tab layout, acting as the view side of MainContract. Lifecycle, permission,
 * activity-result, save-state and back-press events are forwarded to the injected presenter.
 * onCreate follows a fixed order: inflate, inject, set up the toolbar, pager and tabs, then let
 * the presenter load the intent and start. Tab clicks move the pager and update the title, and
 * presenter requests to change tab go through the tab layout. Event bus handlers are redeclared
 * here and delegate to the base class.
 */
package com.taltevik.workorders.activities.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.WelcomeActivity;
import com.taltevik.workorders.activities.drawer.BaseDrawerActivity;
import com.taltevik.workorders.adapters.WorkOrderViewPagerAdapter;
import com.taltevik.workorders.events.DialogEvent2;
import com.taltevik.workorders.events.SnackbarEvent;
import com.taltevik.workorders.navbar.NavTab;
import com.taltevik.workorders.views.NavTabsLayout;
import com.taltevik.workorders.views.ViewPagerNoSwipe;
import com.taltevik.workorders.vtl.fragments.BaseDialogFragment;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class MainActivity extends BaseDrawerActivity implements MainContract.View, NavTabsLayout.OnTabClickListener {

    @Inject
    MainPresenter mPresenter;
    @Inject
    NavTabsLayout mNavTabsLayout;
    private ViewPagerNoSwipe mViewPager;

    /**
     * No-argument constructor for the framework to create the activity; the fields are filled
     * later by inject().
     */
    @SuppressWarnings("unused")
    public MainActivity() {
    }

    /**
     * Takes the presenter and tab layout directly, bypassing the activity component.
     */
    public MainActivity(MainPresenter presenter, NavTabsLayout navTabsLayout) {
        mPresenter = presenter;
        mNavTabsLayout = navTabsLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before setUpNavTabLayout and the presenter calls below, since mPresenter and
        // mNavTabsLayout are null until injected.
        inject();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPagerNoSwipe) findViewById(R.id.wo_viewpager);
        WorkOrderViewPagerAdapter adapter = new WorkOrderViewPagerAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        // Keeps every other page alive off screen, so switching tabs never destroys a page; with 4
        // pages the limit is 3.
        mViewPager.setOffscreenPageLimit(adapter.getCount() - 1);

        setUpNavTabLayout();
        // Loading the intent and saved state comes before start() so the presenter starts with
        // that data in place.
        mPresenter.loadActivityData(getIntent(), savedInstanceState);
        mPresenter.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume(getIntent());
        mNavTabsLayout.reloadCurrent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.stop();
    }

    protected void inject() {
        getActivityComponent().inject(this);
    }

    // Adds the nav tabs to the layout and listens for tab clicks
    protected void setUpNavTabLayout() {
        mNavTabsLayout.setOnTabClickListener(this);

        ViewGroup bottomNavParent = (ViewGroup) findViewById(R.id.viewpager_container);
        // The injected tab view is added at runtime; a view can have only one parent, so this must
        // run once per NavTabsLayout instance.
        bottomNavParent.addView(mNavTabsLayout);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        mPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onTabClicked(NavTab navTab) {
        // NOTE: This is not a call-back from the Presenter.
        mViewPager.setCurrentItem(navTab.order);
        setTitle(navTab.title);
        invalidateOptionsMenu();
    }

    @Override
    public void setCurrentTab(NavTab navTab) {
        // A null tab falls back to the first unlocked tab instead of clearing the selection.
        if (navTab != null)
            mNavTabsLayout.trySetCurrentTab(navTab.fragmentClass);
        else
            mNavTabsLayout.goToFirstUnlockedTab();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The presenter writes its state into the same bundle the framework saves and later passes
        // back to onCreate.
        mPresenter.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back is consumed unless the presenter allows it, in which case the default behaviour
        // runs.
        if (mPresenter.shouldGoBack())
            super.onBackPressed();
    }

    @Override
    public void showDialog(DialogFragment dialogFragment) {
        dialogFragment.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showWelcomeScreen(int requestCode) {
        Intent showWelcome = new Intent(this, WelcomeActivity.class);
        // CLEAR_TOP removes activities above an existing WelcomeActivity in the task; its result
        // returns through onActivityResult with this request code.
        showWelcome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(showWelcome, requestCode);
    }

    @Override
    @Subscribe
    public void onSnackbarEvent(SnackbarEvent event) {
        super.onSnackbarEvent(event);
    }

    @Override
    @Subscribe
    public void onDialogEvent2(DialogEvent2 event) {
        super.onDialogEvent2(event);
    }

    @Override
    @Subscribe
    public void onDialogClickEvent(BaseDialogFragment.DialogClickEvent event) {
        super.onDialogClickEvent(event);
    }
}
