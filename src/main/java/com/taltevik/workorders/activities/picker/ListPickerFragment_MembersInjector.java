/*
 * Sets a fragment's picker field from a provider, taking a fresh value from the provider on each
 * injectMembers call.
 */
package com.taltevik.workorders.activities.picker;

import com.taltevik.workorders.activities.picker.adapters.IPicker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ListPickerFragment_MembersInjector implements MembersInjector<ListPickerFragment> {
  private final Provider<IPicker> mPickerProvider;

  public ListPickerFragment_MembersInjector(Provider<IPicker> mPickerProvider) {
    this.mPickerProvider = mPickerProvider;
  }

  public static MembersInjector<ListPickerFragment> create(Provider<IPicker> mPickerProvider) {
    return new ListPickerFragment_MembersInjector(mPickerProvider);
  }

  @Override
  public void injectMembers(ListPickerFragment instance) {
    injectMPicker(instance, mPickerProvider.get());
  }

  public static void injectMPicker(ListPickerFragment instance, IPicker mPicker) {
    // Writes the field directly, so mPicker must stay non-private.
    instance.mPicker = mPicker;
  }
}
