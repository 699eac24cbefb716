/*
 * Shows the task definition held in the repository as a read-only details screen and hands the
 * confirm button to an injected presenter. New builds the fragment with a title argument.
 * onCreateView injects the presenter and context. onViewCreated binds the layout views, forwards
 * the workflow manager and starts the presenter. The contract's setters then fill the header,
 * property rows and prescription list. setWorkflowManager must be called before the view is
 * created for the presenter to receive a manager, and setPlantingMode must come before
 * setPrescription for prescriptions to land in the planting container.
 */
package com.taltevik.workorders.fragments.unplannedwork.tasktemplatedetails;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.dagger.modules.FragmentModule;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.networking.model.TaskDefinition;
import com.taltevik.workorders.networking.vtl.model.TaskPrescription;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.utils.TaskUtils;
import com.taltevik.workorders.views.InputDetailsView;
import com.taltevik.workorders.views.TemplateDetailsPropertyView;
import com.taltevik.workorders.vtl.FormattedEditText;
import com.taltevik.workorders.vtl.ValueUnitEditText;
import com.taltevik.workorders.workflow.WorkflowManager;

import java.util.List;

import javax.inject.Inject;

public class TaskTemplateDetailsFragment extends Fragment implements TaskTemplateDetailsContract.View {

    @Inject
    TaskTemplateDetailsPresenter mPresenter;

    @Inject
    @FromActivity
    Context mContext;

    private EditText mName;
    private LinearLayout mPlantingProductApplicationContainer;
    private LinearLayout mProductApplicationContainer;
    private LinearLayout mPropertiesContainer;
    /**
     * Wrapper around the planting container; it is shown when planting mode is set or
     * prescriptions exist, and hidden when the prescription list is empty.
     */
    private View mPlantingProductLayout;
    /**
     * One shared row for the harvest-type properties and one row for irrigation depth. Both are
     * cleared in onViewCreated and created lazily by setProperties.
     */
    private ValueUnitEditText mHarvestProductView;
    private ValueUnitEditText mIrrigationDepthView;

    /**
     * Held until onViewCreated forwards it to the presenter; it stays null if setWorkflowManager
     * was never called.
     */
    private WorkflowManager mWorkflowManager;

    /**
     * Reads the current TaskDefinition from the repository and turns it into a screen title. The
     * title is stored under the activity_title argument, so getTitle can still return it after the
     * fragment is recreated.
     */
    public static TaskTemplateDetailsFragment New(Context context, Repository repository) {
        TaskDefinition taskDefinition = repository.get(TaskDefinition.class);
        String title = TaskUtils.getScreenTitleForTaskDefinition(context, taskDefinition);

        Bundle arguments = new Bundle();
        arguments.putString("activity_title", title);

        TaskTemplateDetailsFragment fragment = new TaskTemplateDetailsFragment();
        fragment.setArguments(arguments);
        return fragment;

    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Injection runs here, before inflation and before onViewCreated, because onViewCreated
        // uses mPresenter and mContext; it only happens when the host is a BaseActivity.
        inject();
        return inflater.inflate(R.layout.fragment_enter_task_details, container, false);
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Config.Mixpanel.ViewScreen(getActivity(), getMixpanelTracker());

        mPropertiesContainer = view.findViewById(R.id.properties_container);
        mPlantingProductApplicationContainer = view.findViewById(R.id.planting_product_application_container);
        mProductApplicationContainer = view.findViewById(R.id.product_application_container);
        mName = view.findViewById(R.id.name);
        mPlantingProductLayout = view.findViewById(R.id.planting_product_application);

        Button confirmBtn = view.findViewById(R.id.btn_confirm);
        confirmBtn.setOnClickListener(mPresenter::onConfirmClicked);
        confirmBtn.setText(R.string.next);
        // Dropping the old rows on each new view hierarchy makes setProperties create and add
        // fresh harvest and irrigation rows to the new container, instead of reusing rows attached
        // to a destroyed layout.
        mHarvestProductView = null;
        mIrrigationDepthView = null;

        if (mPresenter != null) {
            // Forwards whatever manager was set on this fragment before the view existed, then
            // starts the presenter.
            mPresenter.setWorkflowManager(mWorkflowManager);
            mPresenter.start();
        }
    }

    @Override
    public String getMixpanelTracker() {
        return getResources().getString(R.string.screen_task_template_details);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            // Pairs with the start call in onViewCreated.
            mPresenter.stop();
        }
    }

    /**
     * Builds a fragment component from the activity component, with this fragment as the module
     * argument, and fills the injected fields; on any other activity type both fields stay null.
     */
    private void inject() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).getActivityComponent()
                    .fragmentComponent()
                    .fragmentModule(new FragmentModule(this))
                    .build()
                    .inject(this);
        }
    }

    @Override
    public void setProperties(List<TaskTemplateDetailsPresenter.Property> propertyList) {
        // Property rows are rebuilt from the given list on each call.
        mPropertiesContainer.removeAllViews();

        for (TaskTemplateDetailsPresenter.Property prop: propertyList) {
            switch (prop.type) {
                // All three harvest types share one row, and each later one overwrites its label,
                // value and unit: for EstimatedYield followed by Storage, only the Storage values
                // are shown.
                case EstimatedYield:
                case Transportation:
                case Storage:
                    if (mHarvestProductView == null) {
                        mHarvestProductView = new ValueUnitEditText(mContext);
                        mHarvestProductView.setEnabled(false);
                        mPropertiesContainer.addView(mHarvestProductView); //add only once
                    }
                    mHarvestProductView.setLabel(prop.label);
                    // An empty value switches the row to string mode so the unavailable text can
                    // be shown; otherwise the value is treated as a decimal.
                    mHarvestProductView.setMode(TextUtils.isEmpty(prop.value)? FormattedEditText.Mode.STRING:FormattedEditText.Mode.DECIMAL);
                    mHarvestProductView.setValue(TextUtils.isEmpty(prop.value)? mContext.getString(R.string.unavailable) : prop.value);
                    mHarvestProductView.setUnit(prop.unit);
                    break;
                case IrrigationDepth:
                    if (mIrrigationDepthView == null) {
                        mIrrigationDepthView = new ValueUnitEditText(mContext);
                        mIrrigationDepthView.setEnabled(false);
                        mPropertiesContainer.addView(mIrrigationDepthView); //add only once
                    }
                    mIrrigationDepthView.setLabel(prop.label);
                    mIrrigationDepthView.setMode(TextUtils.isEmpty(prop.value)? FormattedEditText.Mode.STRING:FormattedEditText.Mode.DECIMAL);
                    mIrrigationDepthView.setValue(TextUtils.isEmpty(prop.value)? mContext.getString(R.string.unavailable) : prop.value);
                    mIrrigationDepthView.setUnit(prop.unit);
                    break;
                default:
                    // Every other type gets its own new row. With value 12 and unit ha, the text
                    // comes from the concat_two_strings resource; an empty unit shows the value
                    // alone.
                    TemplateDetailsPropertyView templateDetailsPropertiesView = new TemplateDetailsPropertyView(mContext);

                    String attrValue;
                    if (!TextUtils.isEmpty(prop.unit)) {
                        attrValue = mContext.getString(R.string.concat_two_strings, prop.value, prop.unit);
                    }
                    else {
                        attrValue = prop.value;
                    }

                    templateDetailsPropertiesView.setAttributes(prop.label, attrValue);
                    mPropertiesContainer.addView(templateDetailsPropertiesView);
            }
        }
    }

    @Override
    public void setPrescription(List<TaskPrescription> prescriptions) {
        // An empty list hides both the regular and the planting prescription areas.
        if (prescriptions.isEmpty()) {
            mProductApplicationContainer.setVisibility(android.view.View.GONE);
            mPlantingProductLayout.setVisibility(android.view.View.GONE);
        }
        else {
            mProductApplicationContainer.setVisibility(android.view.View.VISIBLE);
            mPlantingProductLayout.setVisibility(android.view.View.VISIBLE);

            // Only the container currently referenced by the field is cleared and refilled, with
            // one InputDetailsView per prescription and its rate shown.
            mProductApplicationContainer.removeAllViews();
            for(TaskPrescription taskPrescription: prescriptions) {
                InputDetailsView productApplicationView = new InputDetailsView(mContext);
                productApplicationView.setAttributes(taskPrescription);
                productApplicationView.setRateVisibility(android.view.View.VISIBLE);
                mProductApplicationContainer.addView(productApplicationView);
            }

        }
    }

    @Override
    public void setPlantingMode() {
        mPlantingProductLayout.setVisibility(android.view.View.VISIBLE);
        // From here on setPrescription writes into the planting container, so this must run before
        // setPrescription for planting tasks. The swap lasts until onViewCreated binds the views
        // again.
        mProductApplicationContainer = mPlantingProductApplicationContainer;
    }

    @Override
    public String getTitle() {
        // Returns null when the fragment was not built through New.
        if (getArguments() != null && getArguments().containsKey("activity_title")) {
            return getArguments().getString("activity_title");
        }
        return null;
    }

    @Override
    public String getInfo() {
        return mContext.getResources().getString(R.string.info_banner_task_details);
    }

    @Override
    public void setWorkflowManager(WorkflowManager manager) {
        mWorkflowManager = manager;
    }

    @Override
    public void setHeaderText(String name) {
        mName.setText(name);
    }
}
