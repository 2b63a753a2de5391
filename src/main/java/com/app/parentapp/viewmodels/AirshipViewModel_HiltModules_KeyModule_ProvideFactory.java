/*
 * Supplies, through Dagger's Factory interface, the Boolean returned by
 * AirshipViewModel_HiltModules.KeyModule.provide. The factory holds no state, so every caller
 * shares one instance.
 */
package com.app.parentapp.viewmodels;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AirshipViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AirshipViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    // A null result fails in checkNotNullFromProvides with Dagger's message before it could be
    // unboxed into the primitive boolean.
    return Preconditions.checkNotNullFromProvides(AirshipViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final AirshipViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AirshipViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
