/*
 * Shows the work-order preview step by reusing CreateWorkOrderFragment and substituting the
 * preview presenter. New stores the WorkflowManager before any presenter exists, and setPresenter
 * passes it on. A fragment not built through New therefore needs setWorkflowManager before
 * setPresenter runs. onCreateView caches the two app bar views that setCustomActionBarVisible
 * toggles, and onFinish pops the fragment off the back stack.
 */
package com.taltevik.workorders.fragments.unplannedwork.workorderpreview;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.createworkorder.CreateWorkOrderFragment;
import com.taltevik.workorders.dagger.components.FragmentComponent;
import com.taltevik.workorders.workflow.WorkflowManager;

@MainThread
public class WorkOrderPreviewFragment extends CreateWorkOrderFragment implements WorkOrderPreviewContract.View {

	private WorkflowManager mWorkflowManager;

	@Nullable
	private View mAppBarLayout;

	@Nullable
	private View mAppBarSpace;

	public static WorkOrderPreviewFragment New(WorkflowManager workflowManager) {
		WorkOrderPreviewFragment fragment = new WorkOrderPreviewFragment();
		fragment.setWorkflowManager(workflowManager);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
													 Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);
		if(root != null) {
			// Either lookup can return null if the inflated layout lacks that id, which is why
			// setCustomActionBarVisible checks each view.
			mAppBarLayout = root.findViewById(R.id.app_bar_layout);
			mAppBarSpace = root.findViewById(R.id.app_bar_layout_space);
		}
		return root;
	}

	@Override
	protected void setPresenter(FragmentComponent component) {
		// The manager is handed over as soon as the presenter is obtained, because the presenter's
		// start, finish and operator validation read it.
		mPresenter = component.provideWorkOrderPreviewPresenter();
		if(mPresenter != null) {
			((WorkOrderPreviewContract.Presenter) mPresenter).setWorkflowManager(mWorkflowManager);
		}
	}

	@Override
	public void setCustomActionBarVisible(boolean visible) {
		if(mAppBarLayout != null) {
			// GONE rather than INVISIBLE, so a hidden bar and its spacer take no layout space.
			mAppBarLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		if(mAppBarSpace != null) {
			mAppBarSpace.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.details);
	}

	@NonNull
	@Override
	public String getInfo() {
		return getResources().getString(R.string.info_banner_work_order_preview);
	}

	@Override
	public void setWorkflowManager(WorkflowManager workflowManager) {
		mWorkflowManager = workflowManager;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if(view.getId() == R.id.confirm_button) {
			// Tracking runs after the base click handling, and only for the confirm button.
			Config.Mixpanel.TapButton(getActivity(), getActivity().getResources().getString(R.string.button_confirm_assign_work), getMixpanelTracker());
		}
	}

	@NonNull
	@Override
	public String getMixpanelTracker() {
		return getActivity().getResources().getString(R.string.screen_confirm_assign_work);
	}

	@Override
	public void onFinish() {
		// Posting to a Handler on the main thread's looper delays the pop until after the current
		// call returns. A null fragment manager, for example once the fragment is detached, skips
		// the pop.
		new Handler().post(() -> {
			FragmentManager fragmentManager = getFragmentManager();
			if(fragmentManager != null) {
				fragmentManager.popBackStackImmediate();
			}
		});
	}
}
