/*
 * Adapts ListPickerModule.providePicker to Dagger's Factory interface. Each get pulls a
 * ViewModelFactory from the injected provider, passes it to the module, and rejects a null picker.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.viewmodel.ViewModelFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ListPickerModule_ProvidePickerFactory implements Factory<IPicker> {
  private final ListPickerModule module;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public ListPickerModule_ProvidePickerFactory(ListPickerModule module,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.module = module;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public IPicker get() {
    // The ViewModelFactory is fetched from its provider on every get, not once at construction.
    return proxyProvidePicker(module, viewModelFactoryProvider.get());
  }

  public static ListPickerModule_ProvidePickerFactory create(ListPickerModule module,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new ListPickerModule_ProvidePickerFactory(module, viewModelFactoryProvider);
  }

  /**
   * Calls providePicker with the given factory. A null result makes Preconditions.checkNotNull
   * throw a NullPointerException with the message below. Through the module's own paths, the
   * result is a built picker or IPicker.EMPTY.
   */
  public static IPicker proxyProvidePicker(ListPickerModule instance,
      ViewModelFactory viewModelFactory) {
    return Preconditions.checkNotNull(
        instance.providePicker(viewModelFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
