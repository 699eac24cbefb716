/*
 * Fills a CropTypeFragment's injected fields from two providers: the picker, which belongs to
 * ListPickerFragment, and the repository, which belongs to the fragment itself. The providers are
 * queried on each injectMembers call rather than once at construction.
 */
package com.taltevik.workorders.fragments.unplannedwork.croptype;

import com.taltevik.workorders.activities.picker.ListPickerFragment_MembersInjector;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.provider.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CropTypeFragment_MembersInjector
    implements MembersInjector<CropTypeFragment> {
  private final Provider<IPicker> mPickerProvider;

  private final Provider<Repository> mRepositoryProvider;

  public CropTypeFragment_MembersInjector(
      Provider<IPicker> mPickerProvider,
      Provider<Repository> mRepositoryProvider) {
    this.mPickerProvider = mPickerProvider;
    this.mRepositoryProvider = mRepositoryProvider;
  }

  public static MembersInjector<CropTypeFragment> create(
      Provider<IPicker> mPickerProvider,
      Provider<Repository> mRepositoryProvider) {
    return new CropTypeFragment_MembersInjector(mPickerProvider, mRepositoryProvider);
  }

  @Override
  public void injectMembers(CropTypeFragment instance) {
    // The superclass field is filled through ListPickerFragment's own injector before this class's
    // field.
    ListPickerFragment_MembersInjector.injectMPicker(instance, mPickerProvider.get());
    injectMRepository(instance, mRepositoryProvider.get());
  }

  /**
   * Writes the field directly, which works because mRepository is package-visible and this class
   * sits in the same package.
   */
  public static void injectMRepository(CropTypeFragment instance, Repository mRepository) {
    instance.mRepository = mRepository;
  }
}
