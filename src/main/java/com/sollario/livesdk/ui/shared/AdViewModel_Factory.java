/*
 * Supplies AdViewModel objects to Dagger. The factory has no dependencies, so one shared factory
 * object serves every request, and each get() builds a new AdViewModel.
 */
package com.sollario.livesdk.ui.shared;

import dagger.internal.Factory;

public final class AdViewModel_Factory implements Factory<AdViewModel> {
  @Override
  public AdViewModel get() {
    return newInstance();
  }

  public static AdViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AdViewModel newInstance() {
    return new AdViewModel();
  }

  private static final class InstanceHolder {
    private static final AdViewModel_Factory INSTANCE = new AdViewModel_Factory();
  }
}
