/*
 * Renders the empty state of a plan input list as a FlexibleAdapter item under a header. The item
 * holds the Otto bus, the mode and the editable flag, and bindViewHolder passes the mode and flag
 * to the holder. The holder labels the add and confirm buttons and the empty-text hint from the
 * mode, and enables them only when the plan is editable. Clicks become bus events: the add button
 * or the hint posts an add PlanInputEvent, and confirm posts a ConfirmEvent.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.events.ConfirmEvent;
import com.taltevik.workorders.events.PlanInputEvent;
import com.taltevik.workorders.fragments.baseplaninput.BasePlanInputContract;
import com.taltevik.workorders.utils.StringUtils;
import com.taltevik.workorders.utils.ViewUtils;
import com.squareup.otto.Bus;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.flexibleadapter.items.AbstractSectionableItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class EmptyPlanInputView extends AbstractSectionableItem<EmptyPlanInputView.ViewHolder, AbstractHeaderItem> {

    private Bus mBus;
    private BasePlanInputContract.Mode mMode;
    private boolean mIsEditable;

    public EmptyPlanInputView(AbstractHeaderItem header, Bus bus, BasePlanInputContract.Mode mode, boolean isEditable) {
        super(header);
        mBus = bus;
        mMode = mode;
        mIsEditable = isEditable;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.view_empty_plan_inputs;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // The adapter inflates getLayoutRes; its width and height become match-parent.
        ViewUtils.setLayoutParams(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Every holder shares the item's bus, so its clicks post to the same bus the item was
        // given.
        return new ViewHolder(view, adapter, mBus);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        holder.bindView(mMode, mIsEditable);
    }

    @Override
    public boolean equals(Object o) {
        // Returns false for every argument, including this item itself, so no two instances ever
        // compare equal.
        return false;
    }

    static class ViewHolder extends FlexibleViewHolder {

        private final BlueBorderWhiteButton mAddButton;
        private final Button mConfirmButton;
        private final TextView mEmptyText;

        /**
         * May be null, in which case clicks post nothing.
         */
        private Bus mBus;

        public ViewHolder(View view, FlexibleAdapter adapter, Bus bus) {
            super(view, adapter);
            mBus = bus;

            mAddButton = (BlueBorderWhiteButton) itemView.findViewById(R.id.add);
            mConfirmButton = (Button) itemView.findViewById(R.id.confirm);
            mAddButton.setOnClickListener(this);
            mConfirmButton.setOnClickListener(this);

            mEmptyText = (TextView) itemView.findViewById(R.id.add_input_empty_text);
            mEmptyText.setOnClickListener(this);
        }

        public void bindView(BasePlanInputContract.Mode mode, boolean isEditable) {
            Context context = itemView.getContext();

            if (mAddButton!=null) {
                mAddButton.setText(mode.getAddButtonText(context));
                // Both buttons and the hint are enabled only for editable plans.
                mAddButton.setEnabled(isEditable);
            }

            if (mConfirmButton!=null) {
                mConfirmButton.setText(mode.getConfirmButtonText(context));
                mConfirmButton.setEnabled(isEditable);
            }

            if (mEmptyText!=null) {
                // The add button text is wrapped in the underline HTML string, inserted into the
                // empty-text string and parsed as HTML, so the hint names the same action as the
                // button.
                mEmptyText.setText(StringUtils.fromHtml(context.getResources().getString(R.string.add_plan_input_empty_text, context.getResources().getString(R.string.html_underline, mode.getAddButtonText(context)))));
                mEmptyText.setEnabled(isEditable);
            }
        }

        @Override
        public void onClick(View view) {
            // Base handling runs first. The add button and the hint text share one action that
            // posts an add event, and ids not listed are ignored.
            super.onClick(view);

            switch (view.getId()) {
                case R.id.add:
                case R.id.add_input_empty_text:
                    if (mBus!=null)
                        mBus.post(new PlanInputEvent(PlanInputEvent.Action.Add));
                    break;
                case R.id.confirm:
                    if (mBus!=null)
                        mBus.post(new ConfirmEvent());
                    break;
            }

        }
    }
}
