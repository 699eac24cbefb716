/*
 * Fills the injected fields of a TaskTypeFragment for Dagger: the picker field declared on
 * ListPickerFragment and the fragment's own repository. Each call takes a new value from each
 * Provider, so the bindings behind the providers decide whether instances are shared.
 */
package com.taltevik.workorders.fragments.unplannedwork.tasktype;

import com.taltevik.workorders.activities.picker.ListPickerFragment_MembersInjector;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.provider.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TaskTypeFragment_MembersInjector implements MembersInjector<TaskTypeFragment> {
  private final Provider<IPicker> mPickerProvider;

  private final Provider<Repository> mRepositoryProvider;

  public TaskTypeFragment_MembersInjector(
      Provider<IPicker> mPickerProvider,
      Provider<Repository> mRepositoryProvider) {
    this.mPickerProvider = mPickerProvider;
    this.mRepositoryProvider = mRepositoryProvider;
  }

  public static MembersInjector<TaskTypeFragment> create(
      Provider<IPicker> mPickerProvider,
      Provider<Repository> mRepositoryProvider) {
    return new TaskTypeFragment_MembersInjector(mPickerProvider, mRepositoryProvider);
  }

  @Override
  public void injectMembers(TaskTypeFragment instance) {
    // The base-class field is set first through the parent's injector, then the subclass field.
    ListPickerFragment_MembersInjector.injectMPicker(instance, mPickerProvider.get());
    injectMRepository(instance, mRepositoryProvider.get());
  }

  /**
   * Static so other injectors can reuse it. It writes the package-private field directly.
   */
  public static void injectMRepository(TaskTypeFragment instance, Repository mRepository) {
    instance.mRepository = mRepository;
  }
}
