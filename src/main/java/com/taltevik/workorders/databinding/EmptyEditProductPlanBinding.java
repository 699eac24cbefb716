/*
 * Declares the binding contract for the empty product plan layout
 * vtl_empty_edit_product_plan_view. It holds the add button, the empty-state text and the confirm
 * button as fields. Two bindable variables, a PlanProductActivity handler and an enabled flag,
 * each have a getter that returns the stored field and an abstract setter left to a subclass,
 * which decides how they reach the views. The static inflate and bind methods all pass the layout
 * id to ViewDataBinding, the non-deprecated overloads using DataBindingUtil's default component.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.planproduct.PlanProductActivity;
import com.taltevik.workorders.vtl.BlueBorderWhiteButton;
import com.taltevik.workorders.vtl.BlueButton;
import com.taltevik.workorders.vtl.GranularTextView;

public abstract class EmptyEditProductPlanBinding extends ViewDataBinding {
  @NonNull
  public final BlueBorderWhiteButton add;

  @NonNull
  public final GranularTextView addInputEmptyText;

  @NonNull
  public final BlueButton confirm;

  @Bindable
  protected PlanProductActivity mHandler;

  @Bindable
  protected boolean mEnabled;

  /**
   * The three views arrive in this order and are kept as final fields, so callers reach the
   * buttons directly.
   */
  protected EmptyEditProductPlanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BlueBorderWhiteButton add, GranularTextView addInputEmptyText, BlueButton confirm) {
    super(_bindingComponent, _root, _localFieldCount);
    this.add = add;
    this.addInputEmptyText = addInputEmptyText;
    this.confirm = confirm;
  }

  public abstract void setHandler(@Nullable PlanProductActivity handler);

  /**
   * Returns mHandler, which stays null until a subclass setter assigns it.
   */
  @Nullable
  public PlanProductActivity getHandler() {
    return mHandler;
  }

  public abstract void setEnabled(boolean enabled);

  public boolean getEnabled() {
    return mEnabled;
  }

  @NonNull
  public static EmptyEditProductPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated overload taking an explicit component; the cast holds because inflateInternal
   * builds the binding registered for this layout id.
   */
  @NonNull
  @Deprecated
  public static EmptyEditProductPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (EmptyEditProductPlanBinding)ViewDataBinding.<EmptyEditProductPlanBinding>inflateInternal(inflater, R.layout.vtl_empty_edit_product_plan_view, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static EmptyEditProductPlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EmptyEditProductPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (EmptyEditProductPlanBinding)ViewDataBinding.<EmptyEditProductPlanBinding>inflateInternal(inflater, R.layout.vtl_empty_edit_product_plan_view, null, false, bindingComponent);
  }

  @NonNull
  public static EmptyEditProductPlanBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds an existing view from this layout with an explicit component; the one-argument bind
   * forwards here with the default component.
   */
  @NonNull
  @Deprecated
  public static EmptyEditProductPlanBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (EmptyEditProductPlanBinding)bind(bindingComponent, view, R.layout.vtl_empty_edit_product_plan_view);
  }
}
