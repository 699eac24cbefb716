/*
 * Supplies SIUnits for dependency injection: get() builds a new instance from the context
 * provider's current value on every call, and the static helpers create the factory or an instance
 * directly.
 */
package com.taltevik.workorders.units;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SIUnits_Factory implements Factory<SIUnits> {
  private final Provider<Context> contextProvider;

  public SIUnits_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SIUnits get() {
    return new SIUnits(contextProvider.get());
  }

  public static SIUnits_Factory create(Provider<Context> contextProvider) {
    return new SIUnits_Factory(contextProvider);
  }

  public static SIUnits newSIUnits(Context context) {
    return new SIUnits(context);
  }
}
