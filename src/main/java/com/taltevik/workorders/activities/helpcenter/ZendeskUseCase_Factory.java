package com.taltevik.workorders.activities.helpcenter;

import dagger.internal.Factory;

public final class ZendeskUseCase_Factory implements Factory<ZendeskUseCase> {
  /**
   * This factory holds no state and is shared, but get() still returns a new ZendeskUseCase each
   * time.
   */
  private static final ZendeskUseCase_Factory INSTANCE = new ZendeskUseCase_Factory();

  @Override
  public ZendeskUseCase get() {
    return new ZendeskUseCase();
  }

  public static ZendeskUseCase_Factory create() {
    return INSTANCE;
  }

  public static ZendeskUseCase newZendeskUseCase() {
    return new ZendeskUseCase();
  }
}
