/*
 * Drives the work order details screen. It inflates the layout, injects the presenter, and routes
 * clicks on the notes, photos, activity records and reassign views to presenter callbacks. It
 * renders what the presenter pushes through the view contract: counts, status, header and content
 * fragments, permissions and assignee. The presenter loads from the launching intent and saved
 * state and is started in onCreate, then stopped in onDestroy. Layout and scroll listeners switch
 * the toolbar between scrolling away and staying fixed, and show a back-to-top control once the
 * header is scrolled past.
 */
package com.taltevik.workorders.activities.workorderdetails;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.events.SnackbarEvent;
import com.taltevik.workorders.model.StatusType;
import com.taltevik.workorders.utils.StringUtils;
import com.taltevik.workorders.vtl.WorkOrderDetailsHeaderFragment;
import com.taltevik.workorders.vtl.WorkOrderStatusView;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class WorkOrderDetailsActivity3 extends BaseActivity
        implements WorkOrderDetailsContract.View, View.OnClickListener {

    private Toolbar mToolbar;
    @Inject
    WorkOrderDetailsPresenter mPresenter;
    private TextView mNotesView;
    private TextView mPhotosView;
    private TextView mActivityRecordsNumber;
    /**
     * Gets a fresh Permissions in init() so onCreateOptionsMenu has something to query before the
     * presenter calls setPermissions.
     */
    private Permissions mPermissions;
    private WorkOrderStatusView mWorkOrderStatusView;
    private View mCannotStartWorkOrder;
    private TextView mWorkOrderAssignedToView;

    private NestedScrollView mNestedScrollView;
    private View mBackToTop;
    private View mHeaderFragment;
    private int mActionBarSize;
    private AppBarLayout mAppBarLayout;

    /**
     * Remembers the toolbar's current scroll behaviour so the layout listener changes it only when
     * content height requires the other mode, not on every layout pass.
     */
    private enum AppBarMode {
        Scrollable,
        Fixed;
    }

    AppBarMode mAppBarMode = AppBarMode.Scrollable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_order_details3);
        // mPresenter is assigned only by this injection, so it must run before the presenter calls
        // below and before any click reaches onClick.
        getActivityComponent().inject(this);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(R.string.details);
        init();
        initViews();

        // When injection leaves the presenter null, no data is loaded, and onDestroy also skips
        // stop.
        if (mPresenter != null) {
            mPresenter.loadActivityData(getIntent(), savedInstanceState);
            mPresenter.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Config.Mixpanel.ViewScreen(this, getString(R.string.screen_work_order_details));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.stop();
        }
    }

    private void init() {
        mPermissions = new Permissions();
    }

    private void initViews() {
        mNotesView = findViewById(R.id.notes_label);
        mPhotosView = findViewById(R.id.photos_label);
        findViewById(R.id.notes_container).setOnClickListener(this);
        findViewById(R.id.photos_container).setOnClickListener(this);
        findViewById(R.id.activity_records_container).setOnClickListener(this);
        mActivityRecordsNumber = findViewById(R.id.activity_records_number);
        mWorkOrderStatusView = findViewById(R.id.work_order_status_view);

        // Reads the theme's action bar height in pixels; getDimension falls back to 0 when the
        // attribute is absent, and the TypedArray is recycled right after the read.
        TypedArray styledAttributes = getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.actionBarSize});
        mActionBarSize = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();

        mAppBarLayout = findViewById(R.id.app_bar_layout);
        mNestedScrollView = findViewById(R.id.scroll_view);
        // Let the toolbar scroll away only when the content is taller than the visible area
        mNestedScrollView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // The content needs scrolling when the scroll view is shorter than its child plus the
            // action bar height. For example, with a 1000px scroll view and a 56px bar, a 900px
            // child gives 1000 < 956, which is false. A 980px child gives 1000 < 1036, which is
            // true.
            final boolean needsScroll = mNestedScrollView.getMeasuredHeight() <
                    mActionBarSize + mNestedScrollView.getChildAt(0).getMeasuredHeight();
            // Only a mismatch between mode and need triggers a switch. setActionBarScrollable
            // changes layout params and causes another layout pass, and this check stops that pass
            // from switching again.
            if ((mAppBarMode == AppBarMode.Scrollable && !needsScroll) ||
                    (mAppBarMode == AppBarMode.Fixed && needsScroll)) {
                setActionBarScrollable(needsScroll);
            }
        });

        mCannotStartWorkOrder = findViewById(R.id.work_order_cannot_start_text);
        mWorkOrderAssignedToView = findViewById(R.id.work_order_assigned_to_text);

        mHeaderFragment = findViewById(R.id.header_fragment);
        mBackToTop = findViewById(R.id.back_to_top);
        // Hides the control, expands the app bar without animation and scrolls to the top. It
        // returns true, which consumes the event, and it acts on every touch event it receives,
        // not only on a completed tap.
        mBackToTop.setOnTouchListener((v, event) -> {
            mBackToTop.setVisibility(View.GONE);
            mAppBarLayout.setExpanded(true, false);
            mNestedScrollView.smoothScrollTo(0, 0);
            return true;
        });
        mNestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Shows once the scroll offset passes the header's bottom edge; with the header bottom
            // at 400px, scrollY 401 shows it and 400 hides it.
            final boolean showBackToTop = mNestedScrollView.getScrollY() > mHeaderFragment.getBottom();
            mBackToTop.setVisibility(showBackToTop ? View.VISIBLE : View.GONE);
        });
    }

    /**
     * Scrollable mode enables nested scrolling and sets scroll plus enter-always flags, so the
     * toolbar hides on downward scroll and returns on any upward scroll. Fixed mode disables
     * nested scrolling, expands the bar so it cannot stay half hidden, and clears the flags.
     * Setting the params back on the toolbar applies the new flags.
     */
    private void setActionBarScrollable(boolean scrollable) {
        if (scrollable) {
            mNestedScrollView.setNestedScrollingEnabled(true);
            mAppBarMode = AppBarMode.Scrollable;
            AppBarLayout.LayoutParams mToolbarParams = (AppBarLayout.LayoutParams) mToolbar.getLayoutParams();
            mToolbarParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                    AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            mToolbar.setLayoutParams(mToolbarParams);
        } else {
            mNestedScrollView.setNestedScrollingEnabled(false);
            mAppBarLayout.setExpanded(true, false);
            mAppBarMode = AppBarMode.Fixed;
            AppBarLayout.LayoutParams mToolbarParams = (AppBarLayout.LayoutParams) mToolbar.getLayoutParams();
            mToolbarParams.setScrollFlags(0);
            mToolbar.setLayoutParams(mToolbarParams);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up acts as back; every item returns true, so the menu event is always reported as
        // handled.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return true;
    }

    @Override
    public void setPermissions(Permissions permissions) {
        mPermissions = permissions;
        // Rebuilds the options menu so the reassign item's visibility and click listener follow
        // the new permissions.
        invalidateOptionsMenu();
    }

    @Override
    public void setIsEditable(boolean isEditable) {
    }

    @Override
    public void setHeader(WorkOrderDetailsHeaderFragment header) {
        // Uses plain commit, unlike setContentFragment, so calling this after the activity has
        // saved its state throws IllegalStateException.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.header_fragment, header)
                .commit();
    }

    @Override
    public void setNumNotes(int numNotes) {
        // A positive count joins the notes label with the bracketed number through string
        // resources before underlining. Zero or a negative count shows the underlined label alone.
        if (numNotes > 0) {
            String notes = getString(R.string.concat_two_strings,
                    getString(R.string.notes),
                    getString(R.string.number_inside_brackets, numNotes));
            Spanned notesText = StringUtils.fromHtml(getString(R.string.html_underline,
                    notes));
            mNotesView.setText(notesText);
        } else {
            mNotesView.setText(StringUtils.fromHtml(getString(R.string.html_underline,
                    getString(R.string.notes))));
        }
    }

    @Override
    public void setNumPhotos(int numPhotos) {
        // Same scheme as setNumNotes: the count appears only when above zero.
        if (numPhotos > 0) {
            String photos = getString(R.string.concat_two_strings,
                    getString(R.string.photos),
                    getString(R.string.number_inside_brackets, numPhotos));
            Spanned photosText = StringUtils.fromHtml(getString(R.string.html_underline,
                    photos));
            mPhotosView.setText(photosText);
        } else {
            mPhotosView.setText(StringUtils.fromHtml(getString(R.string.html_underline,
                    getString(R.string.photos))));
        }
    }

    @Override
    public void setNumActivityRecords(int numActivityRecords) {
        // Hides the badge for zero or negative counts but still sets its text, so it is current if
        // a later call makes it visible.
        mActivityRecordsNumber.setVisibility(numActivityRecords > 0 ? View.VISIBLE : View.GONE);
        mActivityRecordsNumber.setText(String.valueOf(numActivityRecords));
    }

    @Override
    public void setWorkOrderStatus(final @Nullable StatusType workOrderStatus,
                                   final boolean isAnySubmitted) {
        // A null status leaves the status view showing whatever it showed before.
        if (workOrderStatus != null) {
            mWorkOrderStatusView.setStatus(workOrderStatus, isAnySubmitted);
        }
    }

    @Override
    public void setContentFragment(Fragment contentFragment) {
        // Skipped while finishing. commitAllowingStateLoss lets the swap happen after
        // onSaveInstanceState, but then the change may be missing when the activity is restored.
        if (!isFinishing()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, contentFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void setCanStartWorkOrder(boolean canStartWorkOrder) {
        mCannotStartWorkOrder.setVisibility(canStartWorkOrder ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showWorkOrderAssigneeView(String assignedTo) {
        mWorkOrderAssignedToView.setText(assignedTo);
        // The text is set even when null; a null assignee hides the view.
        mWorkOrderAssignedToView.setVisibility(assignedTo != null ? View.VISIBLE : View.GONE);
    }

    /**
     * The presenter arrives by field injection, so this contract method has nothing to store.
     */
    @Override
    public void setPresenter(WorkOrderDetailsContract.Presenter presenter) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notes_container: {
                mPresenter.onNotesClick();
                break;
            }
            case R.id.photos_container: {
                mPresenter.onPhotosClick();
                break;
            }
            case R.id.activity_records_container: {
                mPresenter.onActivityRecordsClick();
                break;
            }
            // Reaches here only when onCreateOptionsMenu made this activity the listener, which
            // requires the ViewOtherOperators permission.
            case R.id.reassign_view: {
                mPresenter.onReassignClick();
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returned result, whatever its request and result codes, also triggers a refresh
        // after the presenter handles it.
        mPresenter.onActivityResult(requestCode, resultCode, data);
        mPresenter.onRefreshRequired();
    }

    @Subscribe
    @Override
    public void onSnackbarEvent(SnackbarEvent snackbarEvent) {
        // Only forwards to BaseActivity; Otto looks up @Subscribe methods on the registered
        // object's own class, so the annotation is repeated here.
        super.onSnackbarEvent(snackbarEvent);
    }

    @Subscribe
    @Override
    public void onDialogEvent(DialogEvent dialogEvent) {
        super.onDialogEvent(dialogEvent);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.work_order_details_menu, menu);
        // The reassign entry uses a custom action view, so its clicks land on the inner
        // reassign_view via onClick rather than onOptionsItemSelected. Without the permission the
        // item is hidden and that listener cleared.
        MenuItem item = menu.findItem(R.id.reassign_btn);
        item.setActionView(R.layout.menu_layout_reassign_button);
        View v = item.getActionView().findViewById(R.id.reassign_view);
        item.setVisible(mPermissions.hasPermission(Permissions.Permission.ViewOtherOperators));
        v.setOnClickListener(mPermissions.hasPermission(Permissions.Permission.ViewOtherOperators) ? this : null);
        return true;
    }
}
