/*
 * Sets the dependencies of a SelectDepthFragment after it has been created. injectMembers takes
 * one value from each of four providers. It sets the inherited picker through
 * ListPickerFragment_MembersInjector, and the repository, activity context and bus through this
 * class's static setters.
 */
package com.taltevik.workorders.fragments.unplannedwork.selectdepth;

import android.content.Context;

import com.taltevik.workorders.activities.picker.ListPickerFragment_MembersInjector;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.provider.Repository;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelectDepthFragment_MembersInjector implements MembersInjector<SelectDepthFragment> {
  private final Provider<IPicker> mPickerProvider;

  private final Provider<Repository> mRepositoryProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<Bus> mBusProvider;

  /**
   * Only stores the providers; their values are obtained each time injectMembers runs.
   */
  public SelectDepthFragment_MembersInjector(Provider<IPicker> mPickerProvider,
      Provider<Repository> mRepositoryProvider, Provider<Context> mContextProvider,
      Provider<Bus> mBusProvider) {
    this.mPickerProvider = mPickerProvider;
    this.mRepositoryProvider = mRepositoryProvider;
    this.mContextProvider = mContextProvider;
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<SelectDepthFragment> create(Provider<IPicker> mPickerProvider,
      Provider<Repository> mRepositoryProvider, Provider<Context> mContextProvider,
      Provider<Bus> mBusProvider) {
    return new SelectDepthFragment_MembersInjector(mPickerProvider, mRepositoryProvider, mContextProvider, mBusProvider);
  }

  @Override
  public void injectMembers(SelectDepthFragment instance) {
    // The base-class picker is set first, then the fragment's own fields, so the whole object is
    // filled in one call.
    ListPickerFragment_MembersInjector.injectMPicker(instance, mPickerProvider.get());
    injectMRepository(instance, mRepositoryProvider.get());
    injectMContext(instance, mContextProvider.get());
    injectMBus(instance, mBusProvider.get());
  }

  /**
   * Each static setter writes a package-visible field directly and stores whatever it is given,
   * null included.
   */
  public static void injectMRepository(SelectDepthFragment instance, Repository mRepository) {
    instance.mRepository = mRepository;
  }

  public static void injectMContext(SelectDepthFragment instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMBus(SelectDepthFragment instance, Bus mBus) {
    instance.mBus = mBus;
  }
}
