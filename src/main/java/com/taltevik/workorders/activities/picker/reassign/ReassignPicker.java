/*
 * Lets the user reassign a work order by choosing an organization user from a single-choice list.
 * ReassignPickerViewModel supplies the users, the work order and the signed-in id. The private
 * Adapter draws each user with a UserItemView and sends taps to choose. choose compares the tapped
 * user with the present assignee and either cancels or posts a confirmation dialog on the bus.
 * Confirming runs reassignWorkOrder, which rewrites the team-member rows and the work order
 * through the content resolver, then posts a snackbar and returns the user as the result.
 */
package com.taltevik.workorders.activities.picker.reassign;

import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.activities.picker.adapters.SingleChoicePicker;
import com.taltevik.workorders.activities.picker.model.PickerViewModel;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.events.SnackbarEvent;
import com.taltevik.workorders.model.StatusType;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.Team;
import com.taltevik.workorders.networking.model.TeamMember;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.provider.ContentLoader;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.viewmodel.ViewModelFactory;
import com.taltevik.workorders.views.UserItemView;
import com.taltevik.workorders.vtl.DividerItemDecoration;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

public class ReassignPicker extends SingleChoicePicker<OrganizationUser> {

    @Inject
    Context mContext;
    @Inject
    Bus mBus;
    private Adapter mAdapter;

    public ReassignPicker(LifecycleOwner owner, ViewModelFactory vmFactory) {
        super(owner, vmFactory);
        // Injection has to run before anything uses mContext or mBus. mFragmentComponent is not
        // declared here, so it comes from the base picker.
        mFragmentComponent.inject(this);
        mAdapter = new Adapter(new ArrayList<>(), this);
    }

    @Override
    protected Class<? extends PickerViewModel<OrganizationUser>> getViewModelClass() {
        return ReassignPickerViewModel.class;
    }

    /**
     * Choosing the user who already holds the order closes the picker with no changes. Example: on
     * your own work order, tapping yourself cancels and tapping anyone else asks for confirmation.
     * On any other order, the tapped user is compared with the stored assignee id instead.
     */
    private void choose(OrganizationUser item) {
        if (isMyWorkOrder()) {
            if (!TextUtils.equals(getSignedInId(), item.getId())) {
                showAlertReassignDialog(item);
            } else {
                cancel();
            }
        } else {
            if (!TextUtils.equals(getWorkOrder().getAssigneeOrganizationUserId(), item.getId())) {
                showAlertReassignDialog(item);
            } else {
                cancel();
            }
        }
    }

    private void showAlertReassignDialog(final OrganizationUser item) {
        // The message names the work order and the chosen user. Nothing changes until the confirm
        // action runs reassignWorkOrder.
        final String body = mContext.getString(R.string.reassign_wo_dialog_message, getWorkOrder().getName(), GetFullName(item));
        final DialogEvent msgEvent = new DialogEvent(null,
                body,
                mContext.getString(R.string.confirm),
                mContext.getString(R.string.cancel),
                (dialog, which) -> reassignWorkOrder(item),
                null);

        mBus.post(msgEvent);
    }

    /**
     * The order of steps matters. The old team member is deleted, a team is reused or created, and
     * a new member for that team and the chosen user is inserted. Only then is the work order
     * updated to point at the new member id.
     */
    private void reassignWorkOrder(final OrganizationUser item) {
        final WorkOrder workOrder = getWorkOrder();
        final ContentResolver resolver = mContext.getContentResolver();
        Team team = null;
        // Reuses the team that the DAO attached to the existing member while loading, then deletes
        // that member's row before a new one takes its place.
        if (workOrder.getTeamMember() != null) {
            team = workOrder.getTeamMember().getTeam();
            new ContentLoader(mContext)
                    .deleteEntity(workOrder.getTeamMember(), GranularDatabase.TeamMember.CONTENT_URI);
        }

        // A team is created only when the order had no team member, or that member had no team.
        // The new team gets a random id and the order's task id.
        if (null == team) {
            team = new Team();
            team.setId(UUID.randomUUID().toString());
            team.setTaskId(workOrder.getTaskId());
            team.setModifyDate(DateTimeUtils.DatetimeISONow());
            team.setSyncStatus(GranularDatabase.SyncStatus.IN_SYNC);

            // Insert Team
            resolver.insert(GranularDatabase.Team.CONTENT_URI, team.save(ModelLoader.INSTANCE));
        }

        // The new member gets a random id and is linked both by team id and by team object before
        // it is inserted.
        final TeamMember member = new TeamMember();
        member.setId(UUID.randomUUID().toString());
        member.setTeamId(team.getId());
        member.setTeam(team);
        member.setOrganizationUserId(item.getId());
        member.setModifyDate(DateTimeUtils.DatetimeISONow());
        member.setSyncStatus(GranularDatabase.SyncStatus.IN_SYNC);

        resolver.insert(GranularDatabase.TeamMember.CONTENT_URI, member.save(ModelLoader.INSTANCE));

        workOrder.setAssigneeOrganizationUserId(item.getId());
        workOrder.setTeamMemberId(member.getId());
        // NEED_UPLOAD marks the order for sync. The status is set to ASSIGNED and the
        // changed-assignee flag is set.
        workOrder.setSyncStatus(GranularDatabase.SyncStatus.NEED_UPLOAD);
        workOrder.setChangedAssignee(true);
        workOrder.setCurrentStatus(StatusType.ASSIGNED.toString());
        workOrder.setModifyDate(DateTimeUtils.DatetimeISONow());

        int rows = resolver.update(GranularDatabase.WorkOrder.CONTENT_URI, workOrder.save(ModelLoader.INSTANCE), null, null);
        // The snackbar and the result follow only when the provider reports at least one updated
        // row. With zero rows, nothing is posted and the picker stays open.
        if (rows > 0) {
            mBus.post(new SnackbarEvent(mContext.getString(R.string.message_work_order_reassigned, workOrder.getName(), GetFullName(item))));
            setResult(item);
        }
    }

    @Override
    public IPicker.Searchable<OrganizationUser> getSearchableDescription() {
        // Search matches on the formatted display name, the same text bindView starts from.
        return ReassignPicker::GetFullName;
    }

    private WorkOrder getWorkOrder() {
        // These accessors cast the view model, which is safe because getViewModelClass always
        // names ReassignPickerViewModel.
        return ((ReassignPickerViewModel) getViewModel()).getWorkOrder();
    }

    private boolean isMyWorkOrder() {
        return ((ReassignPickerViewModel) getViewModel()).isMyWorkOrder();
    }

    private String getSignedInId() {
        return ((ReassignPickerViewModel) getViewModel()).getSignedInId();
    }

    private static String GetFullName(OrganizationUser user) {
        return user.getUser().getFormattedDisplayName();
    }

    @Override
    public void onRecyclerViewAttached(RecyclerView view) {
        view.addItemDecoration(new DividerItemDecoration(view.getContext(), R.drawable.divider_woda));
    }

    @Override
    public void onPostProcess(List<IPicker<OrganizationUser>.ItemInfo> list) {
        mAdapter.setData(list);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    private static class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        /**
         * VIEW_EMPTY is the placeholder row for a search with no matches; VIEW_ITEM is a user row.
         */
        static final int VIEW_EMPTY = 0, VIEW_ITEM = 1;

        private List<IPicker<OrganizationUser>.ItemInfo> mItems;
        private ReassignPicker mPicker;

        public Adapter(List<IPicker<OrganizationUser>.ItemInfo> items, ReassignPicker picker) {
            mItems = items;
            mPicker = picker;
        }

        private boolean shouldShowEmptyScreen() {
            // The placeholder appears only when the list is empty and a search is active.
            return mItems.size() == 0 && mPicker.isSearching();
        }

        public void setData(List<IPicker<OrganizationUser>.ItemInfo> items) {
            mItems = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return shouldShowEmptyScreen() ? VIEW_EMPTY : VIEW_ITEM;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view;
            // The placeholder inflates the plain text layout, since bindEmptyView casts it to
            // TextView. User rows are UserItemView instances, since bindView casts to that type.
            if (viewType == VIEW_EMPTY) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vtl_picker_item_view, parent, false);
            } else {
                view = new UserItemView(parent.getContext());
            }

            ViewUtils.setLayoutParams(view);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final int viewType = getItemViewType(position);
            switch (viewType) {
                case VIEW_EMPTY:
                    holder.bindEmptyView();
                    break;
                case VIEW_ITEM:
                    // The signed-in id is passed along so that row can be labelled as the user's
                    // own.
                    holder.bindView(mItems.get(position), mPicker.getSignedInId());
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Example: no users while searching gives one placeholder row; no users with no search
            // gives 0; 8 users gives 8.
            return shouldShowEmptyScreen() ? 1 : mItems.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            ViewHolder(View view) {
                super(view);
            }

            void bindView(IPicker<OrganizationUser>.ItemInfo item, String currentUserId) {
                final Context context = itemView.getContext();
                String full_name = GetFullName(item.item);
                // The "you" label wins over the "current" label. If the signed-in user is also the
                // current selection, only you_selection applies, though the bold font and grey
                // background still follow item.current.
                if (TextUtils.equals(item.item.getId(), currentUserId)) {
                    full_name = context.getString(R.string.you_selection, full_name);
                } else if (item.current) {
                    full_name = context.getString(R.string.current_selection, full_name);
                }
                final UserItemView userItemView = (UserItemView) itemView;
                userItemView.setAttributes(item.item.getId(), full_name, item.item.getUser().getImageUrl());
                userItemView.setFont(item.current ? "Whitney-Bold.otf" : "Whitney-Medium.otf");
                userItemView.setBackgroundColor(ContextCompat.getColor(context, item.current ? R.color.light_grey : R.color.transparent_white));
                userItemView.setEnabled(true);
                // Inactive users get the gray4 text color and active users gray1. Both still get
                // the click listener below.
                userItemView.setTextColor(ContextCompat.getColor(itemView.getContext(), item.item.getActive() ? R.color.gray1 : R.color.gray4));
                // Taps go to choose, which decides between confirming and cancelling.
                itemView.setOnClickListener(view -> mPicker.choose(item.item));
            }

            void bindEmptyView() {
                TextView textView = (TextView) itemView;
                textView.setText(R.string.empty_search);
                textView.setEnabled(false);
            }
        }
    }
}
