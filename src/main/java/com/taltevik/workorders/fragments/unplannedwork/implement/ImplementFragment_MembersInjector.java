package com.taltevik.workorders.fragments.unplannedwork.implement;

import android.content.Context;

import com.taltevik.workorders.activities.picker.ListPickerFragment_MembersInjector;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.provider.Repository;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the inherited picker field and the three fields declared on ImplementFragment, taking one
 * provider for each.
 */
public final class ImplementFragment_MembersInjector implements MembersInjector<ImplementFragment> {
  private final Provider<IPicker> mPickerProvider;

  private final Provider<Repository> mRepositoryProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<Bus> mBusProvider;

  /**
   * Keeps the providers without resolving them; they are resolved only when injectMembers runs.
   */
  public ImplementFragment_MembersInjector(
      Provider<IPicker> mPickerProvider,
      Provider<Repository> mRepositoryProvider,
      Provider<Context> mContextProvider,
      Provider<Bus> mBusProvider) {
    this.mPickerProvider = mPickerProvider;
    this.mRepositoryProvider = mRepositoryProvider;
    this.mContextProvider = mContextProvider;
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<ImplementFragment> create(
      Provider<IPicker> mPickerProvider,
      Provider<Repository> mRepositoryProvider,
      Provider<Context> mContextProvider,
      Provider<Bus> mBusProvider) {
    return new ImplementFragment_MembersInjector(
        mPickerProvider, mRepositoryProvider, mContextProvider, mBusProvider);
  }

  @Override
  public void injectMembers(ImplementFragment instance) {
    // The inherited picker field is set through the setter on the ListPickerFragment injector, so
    // superclass injection stays in one place and runs before the subclass fields.
    ListPickerFragment_MembersInjector.injectMPicker(instance, mPickerProvider.get());
    injectMRepository(instance, mRepositoryProvider.get());
    injectMContext(instance, mContextProvider.get());
    injectMBus(instance, mBusProvider.get());
  }

  /**
   * Static setters write the fields directly and can be used alone to replace one dependency.
   */
  public static void injectMRepository(ImplementFragment instance, Repository mRepository) {
    instance.mRepository = mRepository;
  }

  public static void injectMContext(ImplementFragment instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMBus(ImplementFragment instance, Bus mBus) {
    instance.mBus = mBus;
  }
}
