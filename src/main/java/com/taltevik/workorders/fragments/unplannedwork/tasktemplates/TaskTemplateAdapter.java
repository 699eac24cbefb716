/*
 * Feeds a RecyclerView with task rows plus, while the list is empty or a sync is running, one
 * extra footer row that shows either a spinner or an empty-list message. Callers set the click
 * listener, build the empty text from a task definition, then push data and the syncing flag; item
 * count and view types are worked out again from mData and mSyncing on every call. The inner
 * ViewHolder reads mSyncing and mEmptyText straight from the adapter, so the footer always
 * reflects the adapter's current state when it is bound.
 */
package com.taltevik.workorders.fragments.unplannedwork.tasktemplates;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.model.StatusType;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.TaskDefinition;
import com.taltevik.workorders.vtl.GranularTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows rows of other tasks (use task template) for a selected field.
 */

public class TaskTemplateAdapter extends RecyclerView.Adapter<TaskTemplateAdapter.ViewHolder> {
    /**
     * Holds only the task rows; the footer is never stored here, it is the index just past the
     * last entry.
     */
    private List<DBManageable> mData = new ArrayList<>();
    private View.OnClickListener mOnClickListener;
    private String mEmptyText;
    /**
     * Starts true so a new adapter shows the loading footer before any data has arrived.
     */
    private boolean mSyncing = true;

    TaskTemplateAdapter()
    {

    }

    void setOnClickListener(View.OnClickListener onClickListener)
    {
        mOnClickListener = onClickListener;
    }

    /**
     * Joins the "no" word with the definition's option name, or its plain name when the option is
     * empty, then appends a suffix chosen by isTemplates, using the concat_two_strings format
     * twice; until this runs the footer message text is null.
     */
    void initEmptyViewText(Context context, TaskDefinition taskDefinition, boolean isTemplates)
    {
        String translatedName = (TextUtils.isEmpty(taskDefinition.getTranslatedOption()) ? taskDefinition.getTranslatedName() : taskDefinition.getTranslatedOption());
        String noField = context.getString(R.string.concat_two_strings, context.getString(R.string.no), translatedName);
        if(isTemplates) {
            String noTasks = context.getString(R.string.concat_two_strings, noField, context.getString(R.string.task_templates));
            mEmptyText = noTasks;
        }
        else
        {
            String noTasks = context.getString(R.string.concat_two_strings, noField, context.getString(R.string.tasks_for_field_plan));
            mEmptyText = noTasks;
        }
    }

    /**
     * Does nothing when the value is unchanged. Otherwise it rebuilds the whole list, because with
     * tasks held the footer row comes or goes with the flag.
     */
    void setSyncing(boolean isSyncing)
    {
        if(mSyncing != isSyncing) {
            mSyncing = isSyncing;
            notifyDataSetChanged();
        }
    }

    /**
     * countChanged must be read before mData is cleared. Only when syncing and the size is the
     * same does a range change suffice, because the footer stays and the item count is unchanged;
     * e.g. 3 rows replaced by 3 while syncing gives notifyItemRangeChanged(0, 3), while 3 replaced
     * by 4, or any update when not syncing, rebuilds everything.
     */
    void setData(List<? extends DBManageable> data) {
        boolean countChanged = data.size() != mData.size();

        mData.clear();
        mData.addAll(data);
        if(mSyncing && !countChanged)
            notifyItemRangeChanged(0, mData.size());
        else
            notifyDataSetChanged();
    }

    /**
     * The footer sits directly after the last task, at index mData.size().
     */
    private int getFooterPosition()
    {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // viewType is an enum ordinal returned by getItemViewType, so values()[viewType] maps it
        // back to the constant.
        Type type = Type.values()[viewType];
        switch (type)
        {
            case Empty:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_tasks_empty_view, parent, false);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.task_template_item, parent, false);
                // The listener is attached only to task rows and only at creation, so it must be
                // set before rows are first created.
                view.setOnClickListener(mOnClickListener);
                break;
        }

        return new ViewHolder(view, type);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Type type = Type.values()[getItemViewType(position)];
        switch (type)
        {
            case Empty:
                holder.bindEmptyView();
                break;
            case Task:
                // Every data entry is cast to Task here and in getItem.
                holder.bindTask((Task)mData.get(position));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Example: 2 tasks while syncing gives 3 rows; 0 tasks not syncing gives 1 row for the
        // empty message; 2 tasks not syncing gives 2.
        return hasFooter() ? mData.size() + 1 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        if(hasFooter() && position == getFooterPosition())
            return Type.Empty.ordinal();

        return Type.Task.ordinal();
    }

    private boolean hasFooter()
    {
        // An empty list always shows the footer, so it can show the empty message once syncing
        // ends.
        return mData.size() == 0 || mSyncing;
    }

    Task getItem(int position)
    {
        // Positions at or past the data size, such as the footer's, yield null.
        if(mData.size() > position)
            return (Task)mData.get(position);

        return null;
    }

    public enum Type
    {
        Task,
        Empty
    }

    /**
     * Non-static so it can read the adapter's mSyncing and mEmptyText; only the views for its own
     * Type are looked up, the others stay null.
     */
    class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView mName;
        private TextView mStatus;
        private ProgressBar mIndeterminateLoading;
        private GranularTextView mNoTasksAvailable;

        public ViewHolder(View itemView, Type type)
        {
            super(itemView);
            switch (type)
            {
                case Empty:
                    mIndeterminateLoading = itemView.findViewById(R.id.indeterminate_loading);
                    mNoTasksAvailable = itemView.findViewById(R.id.empty_message);
                    break;
                case Task:
                    mName = itemView.findViewById(R.id.name);
                    mStatus = itemView.findViewById(R.id.status);
                    break;
            }
        }

        void bindEmptyView()
        {
            // Spinner and message are mutually exclusive: the spinner while syncing, the message
            // otherwise.
            mIndeterminateLoading.setVisibility(mSyncing ? View.VISIBLE : View.GONE);
            mNoTasksAvailable.setVisibility(mSyncing ? View.GONE : View.VISIBLE);
            mNoTasksAvailable.setText(mEmptyText);
        }

        void bindTask(Task task)
        {
            mName.setText(task.getName());
            // Tasks linked to a field show their status and turn grey when complete; templates
            // hide the status line.
            if(!task.getTemplate()) // Task that's linked to a field
            {
                if(TextUtils.equals(task.getCurrentStatus(), "complete"))
                    mName.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.label_color));
                else
                    mName.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.text_normal));

                mStatus.setVisibility(View.VISIBLE);
                // Falls back to the not-started label when the status has no work order status
                // type.
                StatusType statusType = StatusType.Value(task.getCurrentStatus());
                String status;
                if(statusType.getWorkOrderStatusType() != null)
                    status = statusType.getWorkOrderStatusType().getTranslatedName();
                else
                    status = itemView.getContext().getString(R.string.not_started);
                mStatus.setText(status);

            }
            else
            {
                mStatus.setVisibility(View.GONE);
            }
        }
    }
}
