/*
 * Supplies AirshipViewModel instances, which take no dependencies, through one shared factory
 * object.
 */
package com.app.parentapp.viewmodels;

import dagger.internal.Factory;

public final class AirshipViewModel_Factory implements Factory<AirshipViewModel> {
  @Override
  public AirshipViewModel get() {
    return newInstance();
  }

  public static AirshipViewModel_Factory create() {
    // Every call returns the same factory; the holder class is initialized the first time it is
    // accessed.
    return InstanceHolder.INSTANCE;
  }

  public static AirshipViewModel newInstance() {
    return new AirshipViewModel();
  }

  private static final class InstanceHolder {
    private static final AirshipViewModel_Factory INSTANCE = new AirshipViewModel_Factory();
  }
}
