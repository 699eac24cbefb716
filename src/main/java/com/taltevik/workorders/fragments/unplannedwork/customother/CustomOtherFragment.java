/*
 * Collects a free-text custom value for the unplanned task and advances the workflow. The view is
 * built first, and the input field and confirm button are bound in onViewCreated. Injection runs
 * afterwards in onActivityCreated, which also prefills the field from the stored task. On confirm,
 * the text is saved as a custom-value TaskAttributeOption. All stored options are then applied to
 * the Task, and the Task's name is regenerated from its definition.
 */
package com.taltevik.workorders.fragments.unplannedwork.customother;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.dagger.modules.FragmentModule;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.fragments.BaseFragment;
import com.taltevik.workorders.model.unplannedwork.TaskAttributeOption;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.TaskDefinition;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.utils.TaskUtils;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.workflow.WorkflowManager;
import com.squareup.otto.Bus;

import java.util.List;

import javax.inject.Inject;

public class CustomOtherFragment extends BaseFragment implements WorkflowManager.FragmentCallback {

  @Inject Bus mBus;
  @Inject Repository mRepository;

  /**
   * Must be set before the user confirms, because onConfirmClicked calls next on it without a null
   * check.
   */
  private WorkflowManager mWorkflowManager;

  /**
   * Bound in onViewCreated; onActivityCreated and onConfirmClicked both rely on the view having
   * been created first.
   */
  private TextView mTextInput;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    ((BaseActivity) getActivity()).getActivityComponent().fragmentComponent()
        .fragmentModule(new FragmentModule(this))
        .build()
        .inject(this);

    // The fields are only injected at this point, so the repository can't be used earlier; the
    // text view already exists, so the saved custom value can prefill it.
    Task task = mRepository.get(Task.class);
    if (task != null && task.getTaskAttribute() != null) {
      mTextInput.setText(task.getTaskAttribute().getTypeCustomValue());
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    return inflater.inflate(R.layout.fragment_custom_other, container, false);
  }

  @Override
  public void onViewCreated(final View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    Button confirmButton = (Button) view.findViewById(R.id.confirm_button);
    // The button reads "Next" because confirming moves to the next workflow step.
    confirmButton.setOnClickListener((v) -> onConfirmClicked());
    confirmButton.setText(R.string.next);

    mTextInput = (TextView) view.findViewById(R.id.text);
    // Only the keyboard's Done action confirms and consumes the event; any other action returns
    // false and is left to default handling.
    mTextInput.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        onConfirmClicked();
        return true;
      }

      return false;
    });

    ViewUtils.ShowSoftKeyboard(mTextInput);
  }

  @Override
  public String getTitle() {
    return getString(R.string.custom);
  }

  @Override
  public String getInfo() {
    return getString(R.string.info_banner_other_custom);
  }

  @Override
  public String getMixpanelTracker() {
    return getString(R.string.custom);
  }

  @Override
  public void setWorkflowManager(WorkflowManager workflowManager) {
    mWorkflowManager = workflowManager;
  }

  private void onConfirmClicked() {
    // Whitespace-only input counts as empty: "   " trims to length 0, which shows the error dialog
    // and leaves the workflow where it is.
    if (TextUtils.getTrimmedLength(mTextInput.getText()) == 0) {
      mBus.post(new DialogEvent(null, getString(R.string.error_custom_other),
          getString(R.string.dialog_ok), null, null, null));
      return;
    }

    Task task = mRepository.get(Task.class);
    TaskDefinition taskDefinition = mRepository.get(TaskDefinition.class);
    // The new option is stored before getAll, so the list passed to updateTaskAttributes includes
    // it.
    mRepository.put(new TaskAttributeOption(TaskAttributeOption.Type.TypeCustomValue,
        mTextInput.getText().toString()));
    List<TaskAttributeOption> taskAttributeOptions = mRepository.getAll(TaskAttributeOption.class);

    // With no Task, the option is still stored and the workflow still advances; only the attribute
    // update and the renaming are skipped.
    if (task != null) {
      TaskUtils.updateTaskAttributes(task, taskDefinition, taskAttributeOptions);
      task.setName(TaskUtils.generateTaskName(taskDefinition, task));
    }

    ViewUtils.HideSoftKeyboard(mTextInput);
    mWorkflowManager.next();
  }
}
