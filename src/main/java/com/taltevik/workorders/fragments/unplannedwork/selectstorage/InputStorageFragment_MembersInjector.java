/*
 * Sets an InputStorageFragment's injected fields from two providers, in order. The picker field
 * inherited from ListPickerFragment is set through that class's own injector, then mRepository is
 * set. Values are pulled from the providers each time injectMembers runs, so the same injector can
 * serve many fragment instances.
 */
package com.taltevik.workorders.fragments.unplannedwork.selectstorage;

import com.taltevik.workorders.activities.picker.ListPickerFragment_MembersInjector;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.provider.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InputStorageFragment_MembersInjector implements MembersInjector<InputStorageFragment> {
  private final Provider<IPicker> mPickerProvider;

  private final Provider<Repository> mRepositoryProvider;

  public InputStorageFragment_MembersInjector(
      Provider<IPicker> mPickerProvider, Provider<Repository> mRepositoryProvider) {
    this.mPickerProvider = mPickerProvider;
    this.mRepositoryProvider = mRepositoryProvider;
  }

  public static MembersInjector<InputStorageFragment> create(
      Provider<IPicker> mPickerProvider, Provider<Repository> mRepositoryProvider) {
    return new InputStorageFragment_MembersInjector(mPickerProvider, mRepositoryProvider);
  }

  @Override
  public void injectMembers(InputStorageFragment instance) {
    ListPickerFragment_MembersInjector.injectMPicker(instance, mPickerProvider.get());
    injectMRepository(instance, mRepositoryProvider.get());
  }

  /**
   * Direct field assignment, so the target field cannot be made private or moved out of this
   * package without breaking this.
   */
  public static void injectMRepository(
      InputStorageFragment instance, Repository mRepository) {
    instance.mRepository = mRepository;
  }
}
