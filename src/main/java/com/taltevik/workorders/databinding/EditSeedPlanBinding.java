/*
 * Declares the binding contract for the seed plan row layout vtl_edit_seed_plan_view. It holds two
 * views as fields, delete and plannedSeed, and ten bindable variables. Each variable has a getter
 * that returns the stored field and an abstract setter that a subclass implements to record the
 * change and refresh the views. Callers get an instance through the static inflate or bind
 * methods, which all pass the layout id to ViewDataBinding; the non-deprecated ones supply
 * DataBindingUtil's default component.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.planseed.PlanSeedPresenter;
import com.taltevik.workorders.networking.model.TaskSeed;
import com.taltevik.workorders.networking.model.Unit;

public abstract class EditSeedPlanBinding extends ViewDataBinding {
  /**
   * Row action that EditSeedPlanBindingImpl shows only when the row is both removable and enabled;
   * a tap reaches the handler's onRemoveSeed.
   */
  @NonNull
  public final LinearLayout delete;

  /**
   * Tap target for the whole seed entry; taps go to the handler's onSeedClick, and it is disabled
   * together with the two value fields.
   */
  @NonNull
  public final FrameLayout plannedSeed;

  /**
   * Supplies the input name, planned area, rate unit text and last-updated time shown in the row,
   * and is passed back with every handler callback.
   */
  @Bindable
  protected TaskSeed mTaskSeed;

  @Bindable
  protected PlanSeedPresenter mHandler;

  @Bindable
  protected boolean mEditableRateUnit;

  @Bindable
  protected boolean mEditableAreaUnit;

  @Bindable
  protected boolean mRemovable;

  @Bindable
  protected boolean mEnabled;

  /**
   * Value placed in the rate field; the task seed's own planned rate supplies only that field's
   * unit text.
   */
  @Bindable
  protected Double mPlannedRate;

  @Bindable
  protected Double mPlannedQuantity;

  @Bindable
  protected Unit mPlannedQuantityUnit;

  /**
   * Applied as IME options to the planned area field only.
   */
  @Bindable
  protected int mImeOption;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks;
   * EditSeedPlanBindingImpl passes 0.
   */
  protected EditSeedPlanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout delete, FrameLayout plannedSeed) {
    super(_bindingComponent, _root, _localFieldCount);
    this.delete = delete;
    this.plannedSeed = plannedSeed;
  }

  public abstract void setTaskSeed(@Nullable TaskSeed taskSeed);

  @Nullable
  public TaskSeed getTaskSeed() {
    return mTaskSeed;
  }

  public abstract void setHandler(@Nullable PlanSeedPresenter handler);

  @Nullable
  public PlanSeedPresenter getHandler() {
    return mHandler;
  }

  public abstract void setEditableRateUnit(boolean editableRateUnit);

  public boolean getEditableRateUnit() {
    return mEditableRateUnit;
  }

  public abstract void setEditableAreaUnit(boolean editableAreaUnit);

  public boolean getEditableAreaUnit() {
    return mEditableAreaUnit;
  }

  public abstract void setRemovable(boolean removable);

  public boolean getRemovable() {
    return mRemovable;
  }

  public abstract void setEnabled(boolean enabled);

  public boolean getEnabled() {
    return mEnabled;
  }

  public abstract void setPlannedRate(@Nullable Double plannedRate);

  @Nullable
  public Double getPlannedRate() {
    return mPlannedRate;
  }

  public abstract void setPlannedQuantity(@Nullable Double plannedQuantity);

  @Nullable
  public Double getPlannedQuantity() {
    return mPlannedQuantity;
  }

  public abstract void setPlannedQuantityUnit(@Nullable Unit plannedQuantityUnit);

  @Nullable
  public Unit getPlannedQuantityUnit() {
    return mPlannedQuantityUnit;
  }

  public abstract void setImeOption(int imeOption);

  public int getImeOption() {
    return mImeOption;
  }

  @NonNull
  public static EditSeedPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditSeedPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (EditSeedPlanBinding)ViewDataBinding.<EditSeedPlanBinding>inflateInternal(inflater, R.layout.vtl_edit_seed_plan_view, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static EditSeedPlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with a null parent, so the root is not attached and LayoutInflater ignores its layout
   * params.
   */
  @NonNull
  @Deprecated
  public static EditSeedPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (EditSeedPlanBinding)ViewDataBinding.<EditSeedPlanBinding>inflateInternal(inflater, R.layout.vtl_edit_seed_plan_view, null, false, bindingComponent);
  }

  /**
   * Wraps a view already inflated from vtl_edit_seed_plan_view; the layout id passed along selects
   * the matching binding class.
   */
  @NonNull
  public static EditSeedPlanBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditSeedPlanBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    return (EditSeedPlanBinding)bind(bindingComponent, view, R.layout.vtl_edit_seed_plan_view);
  }
}
