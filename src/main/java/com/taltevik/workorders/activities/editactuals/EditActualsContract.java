/*
 * Defines the contract between the edit-actuals view and its presenter, plus the enums that choose
 * which sections the screen shows. The presenter drives the view through setters such as
 * setActuals, setAreaCovered and setHours. The view reports user actions back through the
 * presenter methods and the item listener the presenter extends.
 */
package com.taltevik.workorders.activities.editactuals;

import android.content.Intent;
import android.os.Bundle;

import com.taltevik.workorders.activities.mvp.BasePresenter;
import com.taltevik.workorders.activities.mvp.BaseView;
import com.taltevik.workorders.networking.vtl.model.Actual;
import com.taltevik.workorders.vtl.EditActualView;

import java.util.List;

public interface EditActualsContract {

  /**
   * Flags per mode: Coverage shows coverage only; Actuals shows actuals only; Combined shows
   * coverage, actuals and hours; CombinedNoEq shows actuals and hours.
   */
  enum Mode {
    Coverage,
    Actuals,
    Combined,
    CombinedNoEq;

    public boolean hasCoverage() {
      switch (this) {
        case Combined:
        case Coverage:
          return true;
      }
      return false;
    }

    /**
     * Every mode except Coverage has actuals.
     */
    public boolean hasActuals() {
      switch (this) {
        case Coverage:
          return false;
      }
      return true;
    }

    public boolean hasHours() {
      switch (this) {
        case Combined:
        case CombinedNoEq:
          return true;
      }
      return false;
    }
  }

  enum Type {
    InputApplication,
    RecordEditor,
    UnplannedWorkflow,
    UnplannedWorkflowRecordEditor
  }

  interface View extends BaseView<Presenter> {
    void setActuals(List<Actual> actuals);
    void setAreaCovered(Actual areaCovered);
    void setHours(Actual hours);
    void setIsEditable(boolean editable);
    void setMode(Mode mode);
    void setUsePlannedAsActualsVisible(boolean visible);
    void refreshItem(Actual item);
    /**
     * Declared on the view so the presenter can launch other screens and get results back through
     * onActivityResult.
     */
    void startActivityForResult(Intent intent, int requestCode);

    void onFinish(Intent intent);

    void showWarningMessage(Actual item, String warning);

    void allowEditingSeeds(boolean allowEditingSeeds);
  }

  /**
   * Extending the item action listener lets each actual's row report actions straight to the
   * presenter.
   */
  interface Presenter extends BasePresenter, EditActualView.OnActionListener {
    void onConfirmClicked();
    void onAddInputClicked();
    void onAreaCoveredChanged(Double areaCovered);
    void onHoursChanged(long hours);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void loadFragmentData(Bundle data);
    boolean isActualSyncedWithCoverage(Actual actual);
    void setActualSyncedWithCoverage(Actual item, boolean synced);
  }
}
