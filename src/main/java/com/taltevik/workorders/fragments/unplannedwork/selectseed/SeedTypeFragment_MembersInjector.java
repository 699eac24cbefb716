/*
 * Fills a SeedTypeFragment's injected fields from two providers. injectMembers first sets the
 * picker field declared on ListPickerFragment, through that class's injector, and then sets
 * mRepository. Each provider is asked for a value at the moment of injection, so one injector can
 * serve many fragment instances.
 */
package com.taltevik.workorders.fragments.unplannedwork.selectseed;

import com.taltevik.workorders.activities.picker.ListPickerFragment_MembersInjector;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.provider.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SeedTypeFragment_MembersInjector implements MembersInjector<SeedTypeFragment> {
  private final Provider<IPicker> mPickerProvider;

  private final Provider<Repository> mRepositoryProvider;

  public SeedTypeFragment_MembersInjector(
      Provider<IPicker> mPickerProvider, Provider<Repository> mRepositoryProvider) {
    this.mPickerProvider = mPickerProvider;
    this.mRepositoryProvider = mRepositoryProvider;
  }

  public static MembersInjector<SeedTypeFragment> create(
      Provider<IPicker> mPickerProvider, Provider<Repository> mRepositoryProvider) {
    return new SeedTypeFragment_MembersInjector(mPickerProvider, mRepositoryProvider);
  }

  @Override
  public void injectMembers(SeedTypeFragment instance) {
    ListPickerFragment_MembersInjector.injectMPicker(instance, mPickerProvider.get());
    injectMRepository(instance, mRepositoryProvider.get());
  }

  /**
   * Writes the field directly, which is why mRepository must stay non-private and in this package.
   */
  public static void injectMRepository(
      SeedTypeFragment instance, Repository mRepository) {
    instance.mRepository = mRepository;
  }
}
