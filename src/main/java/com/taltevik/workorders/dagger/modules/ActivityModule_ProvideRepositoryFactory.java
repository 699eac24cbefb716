/*
 * Wraps ActivityModule.provideRepository as a Factory: get forwards to the static proxy, which
 * calls the module and rejects a null result.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.provider.Repository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideRepositoryFactory implements Factory<Repository> {
  private final ActivityModule module;

  public ActivityModule_ProvideRepositoryFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public Repository get() {
    return proxyProvideRepository(module);
  }

  public static ActivityModule_ProvideRepositoryFactory create(ActivityModule module) {
    return new ActivityModule_ProvideRepositoryFactory(module);
  }

  /**
   * The module builds a new Repository on every call, so each get here yields a distinct object;
   * any reuse depends on scoping applied outside this class.
   */
  public static Repository proxyProvideRepository(ActivityModule instance) {
    return Preconditions.checkNotNull(
        instance.provideRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
