/*
 * Builds the empty-state row of the work order list. Its message has the "tasks" word underlined,
 * and clicking the message calls the OnTasksClickListener given to the constructor. Two rows are
 * equal only when both hold non-null listeners that are equal, and every row shares one constant
 * hash.
 */
package com.taltevik.workorders.model.wo_list;

import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.GranularTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class WorkOrderListEmpty extends AbstractFlexibleItem<WorkOrderListEmpty.ViewHolder> {
    public interface OnTasksClickListener {
        void onTasksClick();
    }

    /**
     * Passed to each view holder this item creates, which wires it to the click on the message.
     */
    private OnTasksClickListener mListener;

    public WorkOrderListEmpty(OnTasksClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.view_work_order_list_empty;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter, false, mListener);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {

    }

    @Override
    public boolean equals(Object o) {
        // A row with a null listener never equals another row, not even itself.
        return o instanceof WorkOrderListEmpty && mListener != null && ((WorkOrderListEmpty) o).mListener != null && mListener.equals(((WorkOrderListEmpty) o).mListener);
    }

    class ViewHolder extends FlexibleViewHolder {
        public ViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader, OnTasksClickListener listener) {
            super(view, adapter, stickyHeader);

            final GranularTextView goToTasksView = (GranularTextView) view.findViewById(R.id.go_to_tasks);
            // If the inflated layout has no go_to_tasks view, the holder sets no text and no click
            // handler.
            if (goToTasksView != null) {
                String text = view.getContext().getString(R.string.go_to_tasks_to_create_wo);
                String tasksStr = view.getContext().getString(R.string.tasks);
                Integer startIndexOfLink = text.indexOf(tasksStr);
                // indexOf returns -1 when the word is absent, so the underline then starts at 0
                // and covers the first tasksStr.length() characters; for "Go to Tasks" and "Tasks"
                // the span runs from 6 to 11.
                if (startIndexOfLink < 0) {
                    startIndexOfLink = 0;
                }
                SpannableString spanText = new SpannableString(text);
                spanText.setSpan(new UnderlineSpan(), startIndexOfLink, startIndexOfLink + tasksStr.length(), 0);

                goToTasksView.setText(spanText);

                // The click handler sits on the whole text view, not only on the underlined span.
                goToTasksView.setOnClickListener(v -> {
                    listener.onTasksClick();
                });
            }
        }
    }

    @Override
    public int hashCode() {
        return 96634189;
    }
}
