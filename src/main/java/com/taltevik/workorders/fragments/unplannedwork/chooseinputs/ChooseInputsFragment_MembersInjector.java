/*
 * Implements Dagger's MembersInjector for ChooseInputsFragment. It keeps one Provider per
 * dependency, and in injectMembers it pulls a value from each and hands it to the fragment. The
 * IPicker goes through the base ListPickerFragment injector, and the Context, Bus and Repository
 * are written straight to the fragment's package-visible fields. The request-code holder is passed
 * to the fragment's assignActivityRequestCodes method. The static create and the constructor build
 * the same injector.
 */
package com.taltevik.workorders.fragments.unplannedwork.chooseinputs;

import android.content.Context;

import com.taltevik.workorders.activities.picker.ListPickerFragment_MembersInjector;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.provider.Repository;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChooseInputsFragment_MembersInjector
    implements MembersInjector<ChooseInputsFragment> {
  private final Provider<IPicker> mPickerProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<Repository> mRepositoryProvider;

  private final Provider<ActivityModule.ActivityRequestCode>
      activityRequestCodeProvider;

  public ChooseInputsFragment_MembersInjector(
      Provider<IPicker> mPickerProvider,
      Provider<Context> mContextProvider,
      Provider<Bus> mBusProvider,
      Provider<Repository> mRepositoryProvider,
      Provider<ActivityModule.ActivityRequestCode>
          activityRequestCodeProvider) {
    this.mPickerProvider = mPickerProvider;
    this.mContextProvider = mContextProvider;
    this.mBusProvider = mBusProvider;
    this.mRepositoryProvider = mRepositoryProvider;
    this.activityRequestCodeProvider = activityRequestCodeProvider;
  }

  public static MembersInjector<ChooseInputsFragment> create(
      Provider<IPicker> mPickerProvider,
      Provider<Context> mContextProvider,
      Provider<Bus> mBusProvider,
      Provider<Repository> mRepositoryProvider,
      Provider<ActivityModule.ActivityRequestCode>
          activityRequestCodeProvider) {
    return new ChooseInputsFragment_MembersInjector(
        mPickerProvider, mContextProvider, mBusProvider, mRepositoryProvider, activityRequestCodeProvider);
  }

  /**
   * Each call invokes get() on every provider, so provider scoping decides whether fragments share
   * instances. Method injection runs last, after every field is set.
   */
  @Override
  public void injectMembers(ChooseInputsFragment instance) {
    ListPickerFragment_MembersInjector.injectMPicker(instance, mPickerProvider.get());
    injectMContext(instance, mContextProvider.get());
    injectMBus(instance, mBusProvider.get());
    injectMRepository(instance, mRepositoryProvider.get());
    injectAssignActivityRequestCodes(instance, activityRequestCodeProvider.get());
  }

  /**
   * These static setters assign package-private fields directly, which works only because the
   * injector sits in the fragment's package.
   */
  public static void injectMContext(
      ChooseInputsFragment instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMBus(ChooseInputsFragment instance, Bus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMRepository(
      ChooseInputsFragment instance, Repository mRepository) {
    instance.mRepository = mRepository;
  }

  /**
   * Goes through the fragment's method instead of a field, so the fragment derives its own request
   * code from the holder.
   */
  public static void injectAssignActivityRequestCodes(
      ChooseInputsFragment instance, ActivityModule.ActivityRequestCode activityRequestCode) {
    instance.assignActivityRequestCodes(activityRequestCode);
  }
}
