/*
 * Injects the picker adapter into TaskFilterBasePickerNavFragment instances through the
 * ListPickerFragment injection helper, because the picker dependency is inherited from that class.
 */
package com.taltevik.workorders.fragments.filters.task.base;

import android.os.Parcelable;

import com.taltevik.workorders.activities.picker.ListPickerFragment_MembersInjector;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.networking.model.Base;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TaskFilterBasePickerNavFragment_MembersInjector<T extends Base & Parcelable> implements MembersInjector<TaskFilterBasePickerNavFragment<T>> {
  private final Provider<IPicker> mPickerProvider;

  public TaskFilterBasePickerNavFragment_MembersInjector(Provider<IPicker> mPickerProvider) {
    this.mPickerProvider = mPickerProvider;
  }

  /**
   * Static factory that fixes T for the caller, so one injector class can serve every element
   * type.
   */
  public static <T extends Base & Parcelable> MembersInjector<TaskFilterBasePickerNavFragment<T>> create(
      Provider<IPicker> mPickerProvider) {
    return new TaskFilterBasePickerNavFragment_MembersInjector<T>(mPickerProvider);
  }

  @Override
  public void injectMembers(TaskFilterBasePickerNavFragment<T> instance) {
    // Each fragment that is injected gets its picker from a separate provider lookup.
    ListPickerFragment_MembersInjector.injectMPicker(instance, mPickerProvider.get());
  }
}
