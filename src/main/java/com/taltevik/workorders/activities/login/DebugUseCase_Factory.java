/*
 * Supplies DebugUseCase objects. create always returns the one shared factory, while get and
 * newDebugUseCase build a new instance on each call.
 */
package com.taltevik.workorders.activities.login;

import dagger.internal.Factory;

public final class DebugUseCase_Factory implements Factory<DebugUseCase> {
  private static final DebugUseCase_Factory INSTANCE = new DebugUseCase_Factory();

  @Override
  public DebugUseCase get() {
    return new DebugUseCase();
  }

  public static DebugUseCase_Factory create() {
    return INSTANCE;
  }

  public static DebugUseCase newDebugUseCase() {
    return new DebugUseCase();
  }
}
