/*
 * Supplies DrawerStateViewModel instances for Dagger. create always returns the one shared
 * factory, while each get or newDrawerStateViewModel call builds a new, empty view model.
 */
package com.taltevik.workorders.activities.drawer;

import dagger.internal.Factory;

public final class DrawerStateViewModel_Factory implements Factory<DrawerStateViewModel> {
  private static final DrawerStateViewModel_Factory INSTANCE = new DrawerStateViewModel_Factory();

  @Override
  public DrawerStateViewModel get() {
    return new DrawerStateViewModel();
  }

  public static DrawerStateViewModel_Factory create() {
    return INSTANCE;
  }

  public static DrawerStateViewModel newDrawerStateViewModel() {
    return new DrawerStateViewModel();
  }
}
