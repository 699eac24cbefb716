/*
 * Adapts provideActivityRecordsView to Factory: each get asks the module again, with no caching in
 * this class, and the result must be non-null.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.activityrecords.ActivityRecordsContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideActivityRecordsViewFactory
    implements Factory<ActivityRecordsContract.View> {
  private final ActivityModule module;

  public ActivityModule_ProvideActivityRecordsViewFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public ActivityRecordsContract.View get() {
    return proxyProvideActivityRecordsView(module);
  }

  public static ActivityModule_ProvideActivityRecordsViewFactory create(ActivityModule module) {
    return new ActivityModule_ProvideActivityRecordsViewFactory(module);
  }

  /**
   * The module casts its activity to ActivityRecordsActivity, so this throws ClassCastException
   * when the module wraps any other activity; a null result raises NullPointerException with the
   * message.
   */
  public static ActivityRecordsContract.View proxyProvideActivityRecordsView(
      ActivityModule instance) {
    return Preconditions.checkNotNull(
        instance.provideActivityRecordsView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
