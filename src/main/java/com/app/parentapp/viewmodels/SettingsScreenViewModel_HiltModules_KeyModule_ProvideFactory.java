/*
 * Supplies the KeyModule marker value to Dagger as a boxed Boolean through one shared factory
 * instance.
 */
package com.app.parentapp.viewmodels;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SettingsScreenViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SettingsScreenViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class delays creating the shared instance until first use, and class loading
    // makes that creation happen only once.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    // The primitive result is autoboxed before the null check, so this check never fails.
    return Preconditions.checkNotNullFromProvides(SettingsScreenViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final SettingsScreenViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SettingsScreenViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
