/*
 * Plan input screen built on the base plan input fragment. inject pulls the presenter from the
 * host activity's fragment component, and getPresenter hands that presenter to the base class.
 * onFinish closes the hosting activity.
 */
package com.taltevik.workorders.activities.planinput;

import android.os.Bundle;

import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.dagger.modules.FragmentModule;
import com.taltevik.workorders.fragments.baseplaninput.BasePlanInputContract;
import com.taltevik.workorders.fragments.baseplaninput.BasePlanInputFragment;

import javax.inject.Inject;

public class PlanInputFragment extends BasePlanInputFragment implements PlanInputContract.View {

  @Inject
  PlanInputPresenter mPresenter;

  public static PlanInputFragment New(Bundle args) {
    PlanInputFragment fragment = new PlanInputFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void inject() {
    // Injection happens only inside a BaseActivity. Otherwise mPresenter stays null and
    // getPresenter returns null.
    if (getActivity() instanceof BaseActivity) {
      ((BaseActivity) getActivity())
          .getActivityComponent()
          .fragmentComponent()
          .fragmentModule(new FragmentModule(this))
          .build()
          .inject(this);
    }
  }

  @Override
  public BasePlanInputContract.Presenter getPresenter() {
    return mPresenter;
  }

  @Override
  public void onFinish() {
    getActivity().finish();
  }
}
