/*
 * Fills the three injected fields of EquipmentFragment from providers. injectMembers draws one
 * value from each provider per call. It sets the picker through ListPickerFragment's injector,
 * then sets the context and the repository directly. The static inject methods write the
 * package-private fields, which is why this class lives in the fragment's package.
 */
package com.taltevik.workorders.fragments.unplannedwork.equipment;

import android.content.Context;

import com.taltevik.workorders.activities.picker.ListPickerFragment_MembersInjector;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.provider.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EquipmentFragment_MembersInjector implements MembersInjector<EquipmentFragment> {
  private final Provider<IPicker> mPickerProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<Repository> mRepositoryProvider;

  public EquipmentFragment_MembersInjector(
      Provider<IPicker> mPickerProvider,
      Provider<Context> mContextProvider,
      Provider<Repository> mRepositoryProvider) {
    this.mPickerProvider = mPickerProvider;
    this.mContextProvider = mContextProvider;
    this.mRepositoryProvider = mRepositoryProvider;
  }

  public static MembersInjector<EquipmentFragment> create(
      Provider<IPicker> mPickerProvider,
      Provider<Context> mContextProvider,
      Provider<Repository> mRepositoryProvider) {
    return new EquipmentFragment_MembersInjector(mPickerProvider, mContextProvider, mRepositoryProvider);
  }

  @Override
  public void injectMembers(EquipmentFragment instance) {
    // The picker field is declared on the parent picker fragment, so its assignment goes through
    // the parent's injector; the two fields declared here are set next.
    ListPickerFragment_MembersInjector.injectMPicker(instance, mPickerProvider.get());
    injectMContext(instance, mContextProvider.get());
    injectMRepository(instance, mRepositoryProvider.get());
  }

  /**
   * Writes the field directly and does no null check, so whatever the provider supplied becomes
   * the context used for titles and analytics.
   */
  public static void injectMContext(EquipmentFragment instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMRepository(EquipmentFragment instance, Repository mRepository) {
    instance.mRepository = mRepository;
  }
}
