/*
 * Creates ActivityRequestCode counters with no module involved: both get and
 * newActivityRequestCode build a new counter starting at 0 on every call.
 */
package com.taltevik.workorders.dagger.modules;

import dagger.internal.Factory;

public final class ActivityModule_ActivityRequestCode_Factory
    implements Factory<ActivityModule.ActivityRequestCode> {
  /**
   * Holds no state or dependencies, so one shared instance serves every caller of create.
   */
  private static final ActivityModule_ActivityRequestCode_Factory INSTANCE =
      new ActivityModule_ActivityRequestCode_Factory();

  @Override
  public ActivityModule.ActivityRequestCode get() {
    return new ActivityModule.ActivityRequestCode();
  }

  public static ActivityModule_ActivityRequestCode_Factory create() {
    return INSTANCE;
  }

  public static ActivityModule.ActivityRequestCode newActivityRequestCode() {
    return new ActivityModule.ActivityRequestCode();
  }
}
