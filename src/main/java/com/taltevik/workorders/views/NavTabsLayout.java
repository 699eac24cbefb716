/*
 * A horizontal tab bar for one activity. Injection runs build(), which reads the configured tabs,
 * creates a view for each non-static tab and sets up the add popup and listeners. Every tab
 * selection goes through onTabClicked: an accessible tab becomes current, all tab views refresh
 * their selected and locked state, and the listener is told; a locked tab opens a
 * restricted-access screen instead. Permission changes and a cleared "chosen_account" preference
 * both re-check access and may move the bar to the first unlocked tab. The add tab opens a popup
 * of flow types, and choosing one starts that flow.
 */
package com.taltevik.workorders.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.activities.NotPermittedActivity;
import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.adapters.UniversalAddButtonAdapter;
import com.taltevik.workorders.analytics.EventProperty;
import com.taltevik.workorders.analytics.GranularAnalytics;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.dagger.scopes.PerActivity;
import com.taltevik.workorders.events.SignOutEvent;
import com.taltevik.workorders.navbar.NavConfiguration;
import com.taltevik.workorders.navbar.NavTab;
import com.taltevik.workorders.sync.log.SyncErrorManager;
import com.taltevik.workorders.vtl.NavTabView;
import com.taltevik.workorders.vtl.PopupWindow;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The horizontal tab bar
 */
@PerActivity
public class NavTabsLayout extends LinearLayout implements Permissions.Listener, PopupWindow.OnPopupWindowClickListener<UniversalAddButtonAdapter.FlowType>, SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Static, so every instance sees the static tab from the most recent build; it stays null
	 * until a build meets a static tab, and canTabBeAccessed then reports it locked.
	 */
	public static NavTab ADD;

	/**
	 * Called only for tabs the user may access; locked tabs open the restricted screen instead.
	 */
	public interface OnTabClickListener {
		void onTabClicked(NavTab currentTab);
	}

	@Inject @FromActivity Context mContext;
	@Inject Permissions mPermissions;
	@Inject NavConfiguration mNavConfiguration;
	@Inject Bus mBus;

	private View mAddTab;
	private ImageView mAddImage;
	/**
	 * Null until the first successful selection, so build marks no tab selected on the first pass.
	 */
	private NavTab mCurrentTab;
	private List<NavTabView> mTabViews;
	/**
	 * Holds every tab view in configured order, including the add tab; mTabViews holds only the
	 * non-static tabs. For tabs [A, B, add, C] this is [A, B, addTab, C], which getViewAt indexes
	 * into.
	 */
	private List<View> mAllViews;
	private OnTabClickListener mOnTabClickListener;
	private PopupWindow<UniversalAddButtonAdapter.FlowType> mAddFlowTypePopupWindow;


	@Inject
	public NavTabsLayout(Context context) {
		super(context);
		// All four constructors call init, so the inflated children and both lists exist before
		// injection calls build.
		init();
	}

	public NavTabsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NavTabsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public NavTabsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setClipToPadding(false);
		setClipChildren(false);
		setBackgroundResource(R.color.action_bar_color);
		// The layout is attached to this view, which the findViewById calls below rely on.
		inflate(getContext(), R.layout.layout_nav_tabs, this);
		(mAddTab = findViewById(R.id.add)).setOnClickListener(view -> {
			// The analytics tap needs a tracker from the current tab, so it is skipped when no tab
			// is selected yet; the popup still opens.
			if (getCurrentTab() != null) {
				Config.Mixpanel.TapButton(mContext, mContext.getString(R.string.button_universal_add), getCurrentTab().mixpanelTracker);
			}
			onAddClicked();
		});
		mAddImage = findViewById(R.id.add_image);
		mTabViews = new ArrayList<>();
		mAllViews = new ArrayList<>();
	}

	/**
	 * Builds the tab views from the nav configuration; tabs after the static add tab
	 * go into the last tabs group.
	 */
	@Inject
	void build(@FromActivity Context context) {
		// Clearing both lists and both view groups lets build run again without duplicating tabs.
		mTabViews.clear();
		mAllViews.clear();

		List<NavTab> tabs = mNavConfiguration.getNavbarTabs();
		ViewGroup firstTabs = findViewById(R.id.first_tabs);
		ViewGroup lastTabs = findViewById(R.id.last_tabs);
		firstTabs.removeAllViews();
		lastTabs.removeAllViews();
		for (final NavTab tab : tabs) {
			if (tab.isStaticTab) {
				// Tabs after the static one are added to lastTabs, because firstTabs now points at
				// that group. For [A, B, add, C], A and B go in the first group and C in the last.
				ADD = tab;
				mAllViews.add(mAddTab);
				firstTabs = lastTabs;
			} else {
				NavTabView navTabView = new NavTabView(getContext(), tab);
				navTabView.setOnClickListener((NavTabView.OnClickListener) v -> onTabClicked(tab, true));
				// Selected when it matches the current tab; shown locked when canTabBeAccessed
				// rejects it.
				navTabView.setState(navTabView.getNavTab() == mCurrentTab, !canTabBeAccessed(tab));
				firstTabs.addView(navTabView);
				mTabViews.add(navTabView);
				mAllViews.add(navTabView);
			}
		}

		// Added on every build and removed in onDetachedFromWindow.
		mPermissions.addOnPermissionsChangedListener(this);
		mAddFlowTypePopupWindow = new PopupWindow<>(mContext, UniversalAddButtonAdapter.FlowType.values());
		mAddFlowTypePopupWindow.setOnPopupWindowClickListener(this);
		mAddFlowTypePopupWindow.setBackButtonText(R.string.cancel);
		// The preference listener lives as long as the activity: the observer below unregisters it
		// on destroy. The cast requires the context to be a FragmentActivity.
		context.getSharedPreferences("granular_account", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
		((FragmentActivity) context).getLifecycle().addObserver(new LifecycleObserver() {
			@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
			public void onActivityDestroyed() {
				context.getSharedPreferences("granular_account", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(NavTabsLayout.this);
			}});
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mPermissions.removeOnPermissionsChangedListener(this);
	}

	@Override
	public void onPermissionsChanged() {
		for (NavTabView tab : mTabViews) {
			tab.setState(tab.getNavTab() == mCurrentTab, !canTabBeAccessed(tab.getNavTab()));
		}
		// A null ADD counts as inaccessible, so the lock icon is shown.
		mAddImage.setImageResource(canTabBeAccessed(ADD) ? R.drawable.ic_add_white : R.drawable.icn_lock_unselected);
		// A null current tab also fails this check, so the bar then selects the first unlocked
		// tab.
		if (!canTabBeAccessed(mCurrentTab)) {
			goToFirstUnlockedTab();
		}
	}

	public void setOnTabClickListener(OnTabClickListener listener) {
		mOnTabClickListener = listener;
	}

	public void onAddClicked() {
		// The enabled flows are recomputed each time the popup opens, so permission changes take
		// effect; mContext must be a BaseActivity.
		mAddFlowTypePopupWindow.setEnabledItems(UniversalAddButtonAdapter.GetEnabledFlows((BaseActivity) mContext));
		mAddFlowTypePopupWindow.display();
	}

	/**
	 * fromUser only decides whether the analytics event below is sent.
	 */
	private void onTabClicked(NavTab tab, boolean fromUser) {
		if (tab == null) {
			return;
		}
		if (canTabBeAccessed(tab)) {
			mCurrentTab = tab;
			for (NavTabView tabView : mTabViews) {
				tabView.setState(tab == tabView.getNavTab(), !canTabBeAccessed(tabView.getNavTab()));
			}
			if (mOnTabClickListener != null) {
				mOnTabClickListener.onTabClicked(tab);
			}
		} else {
			//Show custom access restricted page
			BaseActivity activity = (BaseActivity) mContext;
			// The activity may not name a specific restriction; Default is used then, so the
			// restricted screen always gets data.
			Permissions.BlockedFunctionality blockedFunctionality = activity.getBlockedFunctionality(tab.fragmentClass.getName(), null);
			if (blockedFunctionality == null) {
				blockedFunctionality = Permissions.BlockedFunctionality.Default;
			}
			Intent restrictedIntent = new Intent(mContext, NotPermittedActivity.class);
			restrictedIntent.putExtra("data", blockedFunctionality);
			mContext.startActivity(restrictedIntent);
		}
		// Sent for both outcomes, allowed or restricted.
		if (fromUser) {
			GranularAnalytics.trackEvent("universal_add::user_click",
					new EventProperty("tab", tab.segmentUserClick));
		}
	}

	/**
	 * Will reload the current tab
	 */
	public void reloadCurrent() {
		// With no current tab yet, onTabClicked returns at once and nothing happens.
		onTabClicked(mCurrentTab, false);
	}

	public NavTab getCurrentTab() {
		return mCurrentTab;
	}

	public void trySetCurrentTab(Class fragmentClass) {
		for (final NavTabView tab : mTabViews) {
			// Matches by class identity and stops at the first match; if nothing matches, the
			// current tab is unchanged.
			if (tab.getNavTab().fragmentClass == fragmentClass) {
				onTabClicked(tab.getNavTab(), false);
				break;
			}
		}
	}

	/**
	 * Goes to the first tab the user can access
	 */
	public void goToFirstUnlockedTab() {
		// If no tab is accessible, the current tab and view states stay as they were.
		for (final NavTabView tab : mTabViews) {
			if (canTabBeAccessed(tab.getNavTab())) {
				onTabClicked(tab.getNavTab(), false);
				break;
			}
		}
	}

	private boolean canTabBeAccessed(NavTab tab) {
		if (tab == null) {
			return false;
		}

		// The static tab needs either of two permissions; any other tab is open only when no
		// blocked functionality is reported for its fragment class.
		if (tab.isStaticTab) {
			return (mPermissions.hasPermission(Permissions.Permission.ViewOtherOperators) || mPermissions.hasPermission(Permissions.Permission.ViewTasksAndWorkOrders));
		} else {
			return (BaseActivity.GetBlockedFunctionality(tab.fragmentClass.getName(), null, mPermissions) == null);
		}
	}

	@Override
	public void onItemSelected(UniversalAddButtonAdapter.FlowType flowType) {
		// The popup is hidden before the chosen flow starts.
		mAddFlowTypePopupWindow.hide();
		UniversalAddButtonAdapter.StartFlow((Activity) mContext, flowType);
		trackAction(flowType);
	}

	private void trackAction(UniversalAddButtonAdapter.FlowType flowType) {
		if (getCurrentTab() != null) {
			Config.Mixpanel.TapButton(mContext, mContext.getString(flowType.getMixpanelTracker()), getCurrentTab().mixpanelTracker);
		}
		GranularAnalytics.trackEvent("universal_add::user_click",
				new EventProperty("action", flowType.getSegmentUserClick()));
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Null keys are ignored.
		if (key == null) return;
		switch (key) {
			case "chosen_account":
				// A missing or empty account counts as signed out: the bar moves to an unlocked
				// tab and a SignOutEvent is posted on the bus.
				if (TextUtils.isEmpty(sharedPreferences.getString(key, null))) {
					goToFirstUnlockedTab();
					SyncErrorManager.report("SharedPrefs changed user not authenticated anymore, signOut");
					mBus.post(new SignOutEvent());
				}
				break;
			default:
				break;
		}
	}

	public View getViewAt(int position) {
		// Out-of-range positions, including any position before build has filled the list, return
		// null.
		if(position < 0 || position >= mAllViews.size()) {
			return null;
		}
		return mAllViews.get(position);
	}

	/**
	 * When isStaticTag is true the class is ignored and ADD is returned. Otherwise tabs are
	 * compared by class name, and tabs without a fragment class are skipped.
	 */
	public NavTab findTabByClass(Class<?> classToSearchFor, boolean isStaticTag) {
		if (!isStaticTag) {
			for (NavTabView tabView : mTabViews) {
				NavTab tab = tabView.getNavTab();
				if (tab.fragmentClass != null
						&& TextUtils.equals(tab.fragmentClass.getName(), classToSearchFor.getName())) {
					return tab;
				}
			}
			return null;

		} else {
			return ADD;
		}
	}

	public void setNotificationDotState(NavTab navTab, boolean showDot, Integer itemsCount) {
		for (NavTabView tabView : mTabViews) {
			// Compared by reference, and only the first matching view is updated; an unknown tab
			// changes nothing.
			if (tabView.getNavTab() == navTab) {
				tabView.setNotificationDotState(showDot, itemsCount);
				break;
			}
		}
	}
}
