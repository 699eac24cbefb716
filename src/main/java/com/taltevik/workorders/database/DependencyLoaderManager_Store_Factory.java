/*
 * Dagger factory for DependencyLoaderManager.Store; create returns one shared stateless instance
 * of this factory, and every get or newStore call constructs a fresh Store.
 */
package com.taltevik.workorders.database;

import dagger.internal.Factory;

public final class DependencyLoaderManager_Store_Factory implements Factory<DependencyLoaderManager.Store> {
  private static final DependencyLoaderManager_Store_Factory INSTANCE = new DependencyLoaderManager_Store_Factory();

  @Override
  public DependencyLoaderManager.Store get() {
    return newStore();
  }

  public static DependencyLoaderManager_Store_Factory create() {
    return INSTANCE;
  }

  public static DependencyLoaderManager.Store newStore() {
    return new DependencyLoaderManager.Store();
  }
}
