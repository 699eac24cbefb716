/*
 * Supplies Repository instances for dagger injection: create() returns one shared, stateless
 * factory, while get() and newRepository() each construct a new Repository on every call.
 */
package com.taltevik.workorders.provider;

import dagger.internal.Factory;

public final class Repository_Factory implements Factory<Repository> {
  private static final Repository_Factory INSTANCE = new Repository_Factory();

  @Override
  public Repository get() {
    return new Repository();
  }

  public static Repository_Factory create() {
    return INSTANCE;
  }

  public static Repository newRepository() {
    return new Repository();
  }
}
