/*
 * Injects the picker adapter into TaskFilterBasePickerFragment instances, reusing the
 * ListPickerFragment injection helper for the inherited picker dependency.
 */
package com.taltevik.workorders.fragments.filters.task.base;

import android.os.Parcelable;

import com.taltevik.workorders.activities.picker.ListPickerFragment_MembersInjector;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.networking.model.Base;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TaskFilterBasePickerFragment_MembersInjector<T extends Base & Parcelable> implements MembersInjector<TaskFilterBasePickerFragment<T>> {
  private final Provider<IPicker> mPickerProvider;

  public TaskFilterBasePickerFragment_MembersInjector(Provider<IPicker> mPickerProvider) {
    this.mPickerProvider = mPickerProvider;
  }

  /**
   * Generic factory method that lets one injector class serve fragments of any element type T.
   */
  public static <T extends Base & Parcelable> MembersInjector<TaskFilterBasePickerFragment<T>> create(
      Provider<IPicker> mPickerProvider) {
    return new TaskFilterBasePickerFragment_MembersInjector<T>(mPickerProvider);
  }

  @Override
  public void injectMembers(TaskFilterBasePickerFragment<T> instance) {
    // Asks the provider for a picker on each injection and passes it to the superclass's injection
    // helper.
    ListPickerFragment_MembersInjector.injectMPicker(instance, mPickerProvider.get());
  }
}
