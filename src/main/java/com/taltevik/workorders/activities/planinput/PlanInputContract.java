/*
 * Names the view and presenter roles for plan input, adding nothing to the base plan input
 * contract.
 */
package com.taltevik.workorders.activities.planinput;

import com.taltevik.workorders.fragments.baseplaninput.BasePlanInputContract;

public interface PlanInputContract {
  interface View extends BasePlanInputContract.View {
  }

  interface Presenter extends BasePlanInputContract.Presenter {
  }
}
