/*
 * Implements Dagger's MembersInjector for CropProductFragment. It holds a Provider for the
 * IPicker, the Repository, the Context and the Bus. injectMembers sets the picker through the base
 * ListPickerFragment injector, then writes the other three values straight into the fragment's
 * package-visible fields. The fragment declares no @Inject methods, so only field setters are
 * needed.
 */
package com.taltevik.workorders.fragments.unplannedwork.cropproduct;

import android.content.Context;

import com.taltevik.workorders.activities.picker.ListPickerFragment_MembersInjector;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.provider.Repository;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CropProductFragment_MembersInjector implements MembersInjector<CropProductFragment> {
  private final Provider<IPicker> mPickerProvider;

  private final Provider<Repository> mRepositoryProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<Bus> mBusProvider;

  public CropProductFragment_MembersInjector(
      Provider<IPicker> mPickerProvider,
      Provider<Repository> mRepositoryProvider,
      Provider<Context> mContextProvider,
      Provider<Bus> mBusProvider) {
    this.mPickerProvider = mPickerProvider;
    this.mRepositoryProvider = mRepositoryProvider;
    this.mContextProvider = mContextProvider;
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<CropProductFragment> create(
      Provider<IPicker> mPickerProvider,
      Provider<Repository> mRepositoryProvider,
      Provider<Context> mContextProvider,
      Provider<Bus> mBusProvider) {
    return new CropProductFragment_MembersInjector(
        mPickerProvider, mRepositoryProvider, mContextProvider, mBusProvider);
  }

  /**
   * Each call invokes get() on all four providers, so a fresh or shared instance depends on how
   * each provider is scoped.
   */
  @Override
  public void injectMembers(CropProductFragment instance) {
    ListPickerFragment_MembersInjector.injectMPicker(instance, mPickerProvider.get());
    injectMRepository(instance, mRepositoryProvider.get());
    injectMContext(instance, mContextProvider.get());
    injectMBus(instance, mBusProvider.get());
  }

  /**
   * These static setters assign package-private fields directly, which works only because the
   * injector sits in the fragment's package.
   */
  public static void injectMRepository(CropProductFragment instance, Repository mRepository) {
    instance.mRepository = mRepository;
  }

  public static void injectMContext(CropProductFragment instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMBus(CropProductFragment instance, Bus mBus) {
    instance.mBus = mBus;
  }
}
