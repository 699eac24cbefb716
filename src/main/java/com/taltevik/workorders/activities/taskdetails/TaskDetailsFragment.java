/*
 * Renders one task's details, namely the header, timing, boundary, overdue notice, attribute
 * sections and the work order list, and routes refresh, confirm, map and plan-input clicks to a
 * TaskDetailsPresenter. The presenter comes from the host BaseActivity's component in
 * onCreateView, receives the fragment arguments and is started in onViewCreated, and is stopped in
 * onDestroyView. Every user callback checks for a null presenter, so a fragment created without an
 * activity shows views but ignores input. The two nested adapters feed SectionListView sections:
 * attribute tables, whose rows may be clickable, and work order rows.
 */
package com.taltevik.workorders.activities.taskdetails;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.dagger.components.FragmentComponent;
import com.taltevik.workorders.dagger.modules.FragmentModule;
import com.taltevik.workorders.model.SectionAttributes;
import com.taltevik.workorders.model.StatusType;
import com.taltevik.workorders.model.WorkOrderSummary;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.views.ItemTableLayout;
import com.taltevik.workorders.views.SectionListView;
import com.taltevik.workorders.views.WorkOrderDetailItem;
import com.taltevik.workorders.views.WorkOrderMapDetailLayout;
import com.taltevik.workorders.views.WorkOrderStatusDetailsView;

import java.util.ArrayList;
import java.util.List;

public class TaskDetailsFragment extends Fragment
        implements TaskDetailsContract.View, SwipeRefreshLayout.OnRefreshListener,
        WorkOrderMapDetailLayout.OnDetailsClickListener {
    private Button mConfirmButton;
    private TextView mDistanceToBoundary;
    private LinearLayout mOverDueLayout;
    private TextView mOverdueTextView;
    private TextView mTimeFrame;
    private WorkOrderMapDetailLayout mBoundaryLayout;
    private SectionListView mTaskAttributes, mTaskSeedsAttributes, mTaskProductsMixturesAttributes;

    private TaskAttributesAdapter mTaskAttributesAdapter, mTaskSeedsAdapter, mTaskProductsMixturesAdapter;
    /**
     * Protected together with setPresenter(FragmentComponent), so a subclass can supply the
     * presenter another way.
     */
    protected TaskDetailsPresenter mPresenter;
    private SwipeRefreshLayout mSwipeLayout;
    private WorkOrderStatusDetailsView mTaskStatusDetails;
    private WorkOrdersAdapter mWorkOrdersAdapter;
    protected SectionListView mWorkOrdersDetails;
    private TextView mRequestStatusView;


    public static TaskDetailsFragment NewInstance(Bundle arguments){
        TaskDetailsFragment fragment = new TaskDetailsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View returnView = inflater.inflate(R.layout.fragment_task_details, container, false);
        mTaskStatusDetails = returnView.findViewById(R.id.task_status_details_view);
        // Looked up inside the status details view rather than the root, because that view owns
        // the distance text.
        mDistanceToBoundary = mTaskStatusDetails.findViewById(R.id.work_order_distance_text_view);
        mTimeFrame = returnView.findViewById(R.id.task_timeframe);
        mBoundaryLayout = returnView.findViewById(R.id.task_boundary_layout);
        mTaskAttributes = returnView.findViewById(R.id.task_generic_attributes);
        mTaskSeedsAttributes = returnView.findViewById(R.id.task_seed_list);
        mTaskProductsMixturesAttributes = returnView.findViewById(R.id.task_product_mixture_list);
        mWorkOrdersDetails = returnView.findViewById(R.id.task_work_order_list);
        mSwipeLayout = returnView.findViewById(R.id.swipe_layout);
        mSwipeLayout.setColorSchemeResources(ViewUtils.getColorSchemeResources());
        mSwipeLayout.setOnRefreshListener(this);
        mRequestStatusView = returnView.findViewById(R.id.work_order_sync_info);
        mOverDueLayout = returnView.findViewById(R.id.overdue_layout);
        mOverdueTextView = returnView.findViewById(R.id.overdue_view);
        mConfirmButton = returnView.findViewById(R.id.confirm_button);
        mConfirmButton.setOnClickListener(v -> {
            if (mPresenter != null){
                mPresenter.onConfirmClicked();
            }
        });
        // The general details table uses the divider-size constructor and so has no click
        // listener. The seed and product tables use the listener constructor and so keep their
        // default divider.
        mTaskAttributesAdapter = new TaskAttributesAdapter(
                (int) getResources().getDimension(R.dimen.padding_extra_large));
        mTaskAttributes.setTitle(getString(R.string.details));
        mTaskAttributes.setAdapter(mTaskAttributesAdapter);
        mTaskSeedsAdapter = new TaskAttributesAdapter(this::onPlanInputClick);
        mTaskSeedsAttributes.setTitle(getString(R.string.planting_plan));
        mTaskSeedsAttributes.setAdapter(mTaskSeedsAdapter);
        mTaskProductsMixturesAdapter = new TaskAttributesAdapter(this::onPlanInputClick);
        mTaskProductsMixturesAttributes.setTitle(getString(R.string.product_application_plan));
        mTaskProductsMixturesAttributes.setAdapter(mTaskProductsMixturesAdapter);

        mWorkOrdersAdapter = new WorkOrdersAdapter();
        mWorkOrdersDetails.setTitle(getString(R.string.work_orders));
        mWorkOrdersDetails.setAdapter(mWorkOrdersAdapter);
        mWorkOrdersDetails.setTitleIcon(R.drawable.ic_alerts_and_states_warning);
        // Without an attached BaseActivity there is no component to build from, so mPresenter
        // stays null and the guards below skip every call.
        if (getActivity() != null){
            BaseActivity activity = (BaseActivity) getActivity();
            FragmentComponent component = activity.getActivityComponent().fragmentComponent()
                    .fragmentModule(new FragmentModule(this))
                    .build();
            setPresenter(component);
        }

        return returnView;
    }

    protected void setPresenter(FragmentComponent component){
        mPresenter = component.provideTaskDetailsPresenter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Config.Mixpanel.ViewScreen(getActivity(), getMixpanelTracker());
        if (mPresenter != null){
            if (getArguments() != null){
                // The arguments are wrapped in an anonymous Intent so that loadActivityData gets
                // the same extras an activity launch would carry. This happens before start();
                // when there are no arguments, start() is still called.
                mPresenter.loadActivityData(new Intent(){{
                    putExtras(getArguments());
                }}, savedInstanceState);
            }
            mPresenter.start();
        }
    }


    public String getMixpanelTracker(){
        return getResources().getString(R.string.screen_task_details);
    }

    @Override
    public void setPresenter(TaskDetailsContract.Presenter presenter) {
        //replaced through use of daggers
    }

    @Override
    public void setHeaderDetails(String title, StatusType status, Pair<String, String> cropIcon) {
        mTaskStatusDetails.setAttributes(status, title, cropIcon);
    }

    @Override
    public void setTimingDetails(String startTime, String endTime) {
        // If either end is missing, both halves show the "unavailable" string instead of a
        // half-filled range.
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)){
            mTimeFrame.setText(getString(R.string.dash_two_strings,
                    getString(R.string.unavailable), getString(R.string.unavailable)));
        }
        else
            mTimeFrame.setText(getString(R.string.dash_two_strings,
                    DateTimeUtils.Convert(startTime, DateTimeUtils.Format.SIMPLE_DATE),
                    DateTimeUtils.Convert(endTime, DateTimeUtils.Format.SIMPLE_DATE)));
    }

    @Override
    public void setTimingDetails(String date) {
        mTimeFrame.setText(DateTimeUtils.Convert(date, DateTimeUtils.Format.SIMPLE_DATE));
    }

    @Override
    public void setDistanceToBoundary(String distanceToBoundary) {
        if (distanceToBoundary != null){
            mDistanceToBoundary.setText(distanceToBoundary);
            mDistanceToBoundary.setVisibility(View.VISIBLE);
        }
        else{
            mDistanceToBoundary.setVisibility(View.GONE);
        }
    }

    @Override
    public void setBoundaryDetails(String title, String content, String area) {
        // Title alone does not decide visibility. When content or area is empty, the layout is
        // hidden and its click listener is removed, so a hidden boundary cannot trigger
        // onMapDetailClick.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(area)){
            mBoundaryLayout.setVisibility(View.GONE);
            mBoundaryLayout.setOnWorkOrderDetailClickListener(null);
        }
        else{
            mBoundaryLayout.setVisibility(View.VISIBLE);
            mBoundaryLayout.setOnWorkOrderDetailClickListener(this);
            mBoundaryLayout.setAttributes(title, content, area);
        }
    }

    @Override
    public void setOverdueDetails(boolean overdue, int days) {
        // For example, days=3 with overdue set shows the overdue label joined to the plural string
        // for 3, while days=0 hides the row even if overdue is true.
        if (overdue == false || days <= 0){
            mOverDueLayout.setVisibility(View.GONE);
        }
        else if (days > 0){
            mOverDueLayout.setVisibility(View.VISIBLE);
            mOverdueTextView.setText(getString(R.string.colon_two_strings, getString(R.string.overdue),
                    getResources().getQuantityString(R.plurals.overdue_days, days, days)));
        }
    }

    @Override
    public void setTaskAttributes(SectionAttributes attributes) {
        // The single section is wrapped in a one-element list for the adapter. Visibility is
        // decided by attributes.size(), the entries inside the section, so an empty section is
        // hidden even though the list holds one item.
        mTaskAttributesAdapter.setData(new ArrayList<SectionAttributes>(){{
            add(attributes);
        }});
        mTaskAttributes.setVisibility(attributes.size() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setWorkOrders(List<WorkOrderSummary> summaries) {
        mWorkOrdersAdapter.setData(summaries);
        // summaries must not be null, because isEmpty is called on it directly.
        mWorkOrdersDetails.setVisibility(summaries.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTaskSeeds(List<SectionAttributes> attributes) {
        mTaskSeedsAdapter.setData(attributes);
        mTaskSeedsAttributes.setVisibility(attributes.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTaskProductsAndMixtures(List<SectionAttributes> attributes) {
        mTaskProductsMixturesAdapter.setData(attributes);
        mTaskProductsMixturesAttributes.setVisibility(attributes.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setConfirmText(int textId) {
        mConfirmButton.setText(textId);
    }

    @Override
    public void onRefresh() {
        if (mPresenter != null){
            mPresenter.onRefreshRequested();
        }
    }

    @Override
    public void onMapDetailClick() {
        if (mPresenter != null){
            mPresenter.onMapDetailClick();
        }
    }

    public void setRefreshing(boolean isRefreshing){
        // Posted to the view's message queue so the change runs on the UI thread after pending
        // work, whichever thread calls it.
        mSwipeLayout.post(() -> mSwipeLayout.setRefreshing(isRefreshing));
    }

    @Override
    public void setWorkOrderErrorVisible(boolean visible) {
        // Toggles the warning icon that onCreateView attached to the work orders title.
        mWorkOrdersDetails.setTitleIconVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRequestStatusMessage(String message) {
        mRequestStatusView.setText(message);
    }

    @Override
    public void setRequestStatusVisible(boolean visible) {
        mRequestStatusView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shared by the seed and product adapters, and only forwards the clicked row's id.
     */
    private void onPlanInputClick(String planInputId){
        if (mPresenter != null){
            mPresenter.onPlanInputClick(planInputId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPresenter != null){
            mPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finishWithResult(int resultCode, Intent data) {
        // Does nothing if the fragment is already detached.
        if (getActivity() != null){
            getActivity().setResult(resultCode, data);
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the start() call in onViewCreated, so the presenter is stopped each time the
        // view is torn down.
        if (mPresenter != null){
            mPresenter.stop();
        }
    }

    interface OnItemClickListener {
        void onItemClick(String inputId);
    }

    /**
     * Each item is one SectionAttributes shown as an ItemTableLayout. A divider size of -1 marks
     * the listener variant and leaves the layout's default divider untouched.
     */
    static class TaskAttributesAdapter extends SectionListView.Adapter<SectionAttributes> {

        private int mItemDividerSize;
        private final OnItemClickListener mItemClickListener;

        TaskAttributesAdapter(int itemDividerSize){
            mItemClickListener = null;
            mItemDividerSize = itemDividerSize;
        }

        TaskAttributesAdapter(OnItemClickListener clickListener){
            mItemClickListener = clickListener;
            mItemDividerSize = -1;
        }

        @NonNull
        @Override
        public TaskAttributesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
            ItemTableLayout view = new ItemTableLayout(parent.getContext());
            // Only a positive size is applied, which covers the -1 set by the listener
            // constructor.
            if (mItemDividerSize > 0){
                view.setItemDividerSize(mItemDividerSize);
            }
            return new TaskAttributesAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SectionListView.Adapter.ViewHolder<SectionAttributes> holder, int position) {
            ((ViewHolder)holder).bind(mData.get(position), mItemClickListener);
        }

        static class ViewHolder extends SectionListView.Adapter.ViewHolder<SectionAttributes> {
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
            }

            @Override
            public void bind(SectionAttributes attributes) {
                ((ItemTableLayout)itemView).setAttributes(attributes);
            }

            /**
             * Sets a listener for clickable items and clears it with null otherwise, so a reused
             * row does not keep a previous item's click handler.
             */
            public void bind(SectionAttributes item, OnItemClickListener listener) {
                bind(item);
                itemView.setOnClickListener(item.isClickable() ? view -> {
                    listener.onItemClick(item.getId());
                } : null);
            }
        }

    }

    /**
     * Has no onBindViewHolder of its own and no click handling; bind below fills each
     * WorkOrderDetailItem from its summary.
     */
    static class WorkOrdersAdapter extends SectionListView.Adapter<WorkOrderSummary>{

        @NonNull
        @Override
        public WorkOrdersAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
            return new WorkOrdersAdapter.ViewHolder(new WorkOrderDetailItem(parent.getContext()));
        }


        static class ViewHolder extends SectionListView.Adapter.ViewHolder<WorkOrderSummary> {
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
            }

            @Override
            public void bind(WorkOrderSummary orderSummary) {
                ((WorkOrderDetailItem)itemView).setAttributes(orderSummary);
            }

        }
    }

}
