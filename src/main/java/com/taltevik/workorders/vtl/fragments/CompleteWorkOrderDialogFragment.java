/*
 * Shows a full-width dialog that summarizes a work order (a crop preference badge, the order name
 * and the field boundary name) with avatar images of team members other than the assignee, and
 * passes the user's choice to a Callbacks listener. The WorkOrder factory collects the images and
 * delegates to the Bundle factory, which stores everything in the arguments; onViewCreated then
 * reads those arguments back into the views. Callbacks is kept in a plain field, not in the
 * arguments, so it exists only when set through a factory or setCallbacks, and a fragment the
 * framework recreates on its own has none.
 */
package com.taltevik.workorders.vtl.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.taltevik.workorders.R;
import com.taltevik.workorders.networking.model.CropPreference;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.Team;
import com.taltevik.workorders.networking.model.TeamMember;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.vtl.CropPreferenceView;
import com.taltevik.workorders.vtl.ImageListMoreItemsView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * CompleteWorkOrderDialogFragment is a dialog fragment that displays front screen information of workOrder & its
 * teamMember and provides action to workOrder's complete action.
 */

public class CompleteWorkOrderDialogFragment extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "CompleteWorkOrderDialog";
    private TextView mWorkOrderName, mWorkOrderBoundaryName;
    private CropPreferenceView mCropPreferenceView;
    private ImageListMoreItemsView mAssignedUsersImages;
    private View mPartCompleteButton, mLooksLikeTextView;
    private Callbacks mCallbacks;

    /**
     * Returns null when the order has no task, so callers must check the result. Team members with
     * no organization user, or whose organization user id equals the order's assignee id, are
     * skipped. The LinkedHashMap is keyed by the organization user object, so a user found in
     * several teams is kept once if the objects compare equal, in first-seen order.
     */
    public static CompleteWorkOrderDialogFragment NewInstance(WorkOrder order, List<Team> teams, Callbacks callbacks) {
        Task task = order.getTask();
        if(task != null) {
            Map<Object, String> users = new LinkedHashMap<>();
            if (teams != null) {
                for (Team team : teams) {
                    for (TeamMember member : team.getTeamMembers()) {
                        if (member.getOrganizationUser() != null && !TextUtils.equals(member.getOrganizationUserId(), order.getAssigneeOrganizationUserId())) {
                            users.put(member.getOrganizationUser(), member.getOrganizationUser().getUser().getImageUrl());
                        }
                    }
                }
            }

            // Only the map's values, the image URLs, are passed on. A missing boundary becomes a
            // null field name, which the next factory leaves out of the arguments.
            return NewInstance(order.getTask().getCropType().getCropPreference(), order.getName(), order.getTask().getBoundary()!=null?order.getTask().getBoundary().getName():null, new ArrayList<>(users.values()), callbacks);
        }
        return null;
    }

    /**
     * Each value is stored only when it is non-null, so a missing key later reads back as null in
     * setWorkOrderDetails and setUserList.
     */
    public static CompleteWorkOrderDialogFragment NewInstance(CropPreference cropPreference, String workOrderName, String boundaryName, ArrayList<String> organizationUsers, Callbacks callbacks) {
        Bundle arguments = new Bundle();
        if(cropPreference != null) {
            arguments.putParcelable("crop_preferences", cropPreference);
        }
        if(workOrderName != null) {
            arguments.putString("work_order", workOrderName);
        }
        if(boundaryName != null) {
            arguments.putString("field", boundaryName);
        }

        if(organizationUsers != null) {
            arguments.putStringArrayList("organization_users", organizationUsers);
        }

        CompleteWorkOrderDialogFragment dialogFragment = new CompleteWorkOrderDialogFragment();
        dialogFragment.setArguments(arguments);
        // The callbacks are held in a field rather than the arguments, so they do not survive the
        // fragment being recreated.
        dialogFragment.setCallbacks(callbacks);
        return dialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_complete_workorder, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCropPreferenceView = (CropPreferenceView) view.findViewById(R.id.crop_preference_image_view);
        mWorkOrderName = (TextView) view.findViewById(R.id.work_order_name);
        mWorkOrderBoundaryName = (TextView) view.findViewById(R.id.boundry_name);
        mAssignedUsersImages = view.findViewById(R.id.assigned_users_image_list);
        mLooksLikeTextView = view.findViewById(R.id.tv_looks_like);
        // All three buttons share this fragment's onClick, which tells them apart by view id.
        view.findViewById(R.id.close_dialog).setOnClickListener(this);
        mPartCompleteButton = view.findViewById(R.id.part_complete_button);
        mPartCompleteButton.setOnClickListener(this);
        view.findViewById(R.id.confirm_task_button).setOnClickListener(this);

        // Both helpers write into the views looked up above, so they must run after those lookups.
        setWorkOrderDetails();
        setUserList();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the dialog is resized to the current display width each time,
        // for example after rotation.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

        // If the window has no attributes yet, fresh LayoutParams are used so that the width and
        // height below are still applied.
        if (null == params) {
            params = new WindowManager.LayoutParams();
        }

        params.width = displayMetrics.widthPixels;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View clickedView) {
        final int id = clickedView.getId();
        // Close only dismisses. Confirm calls onTaskComplete and part-complete calls
        // onWorkOrderComplete, and each then dismisses. Callbacks are skipped when none are set.
        if (id == R.id.close_dialog) {
            dismiss();
        } else if (id == R.id.confirm_task_button) {
            if (null != mCallbacks) {
                mCallbacks.onTaskComplete();
            }
            dismiss();
        } else if (id == R.id.part_complete_button) {
            if (null != mCallbacks) {
                mCallbacks.onWorkOrderComplete();
            }
            dismiss();
        }
    }

    /**
     * The crop badge is set only when a preference was stored. The name and field are set even
     * when they are missing, in which case setText receives null.
     */
    private void setWorkOrderDetails() {
        if (null != getArguments()) {
            final CropPreference cropPreference = getArguments().getParcelable("crop_preferences");

            if (null != cropPreference) {
                mCropPreferenceView.setAttributes(cropPreference.getColor(), cropPreference.getAbbreviation());
            }

            mWorkOrderName.setText(getArguments().getString("work_order"));
            mWorkOrderBoundaryName.setText(getArguments().getString("field"));
        }

    }

    private void setUserList() {
        if (null != getArguments()) {
            final List<String> organizationUserImages = getArguments().getStringArrayList("organization_users");
            // A missing or empty image list hides the avatar row, the "looks like" label and the
            // part-complete button, which leaves only close and confirm.
            if(organizationUserImages != null && organizationUserImages.size() > 0) {
                mAssignedUsersImages.setImages(organizationUserImages);
            } else {
                mAssignedUsersImages.setVisibility(View.GONE);
                mLooksLikeTextView.setVisibility(View.GONE);
                mPartCompleteButton.setVisibility(View.GONE);
            }
        }
    }

    public void setCallbacks(@Nullable Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    @Override
    public void show(final FragmentManager manager, final String tag) {
        // FragmentManager throws IllegalStateException when asked to show after the host has saved
        // its state. That exception is logged and the dialog is simply not shown.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException ex) {
            Timber.d(ex, "Couldn't display dialog");
        }
    }

    /**
     * onTaskComplete is called from the confirm button and onWorkOrderComplete from the
     * part-complete button.
     */
    public interface Callbacks {
        void onTaskComplete();
        void onWorkOrderComplete();
    }
}
