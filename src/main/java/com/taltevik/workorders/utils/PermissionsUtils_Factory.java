/*
 * Supplies PermissionsUtils for dependency injection: one shared factory instance, with each get()
 * creating a new PermissionsUtils.
 */
package com.taltevik.workorders.utils;

import dagger.internal.Factory;

public final class PermissionsUtils_Factory implements Factory<PermissionsUtils> {
  private static final PermissionsUtils_Factory INSTANCE = new PermissionsUtils_Factory();

  @Override
  public PermissionsUtils get() {
    return newPermissionsUtils();
  }

  public static PermissionsUtils_Factory create() {
    return INSTANCE;
  }

  public static PermissionsUtils newPermissionsUtils() {
    return new PermissionsUtils();
  }
}
