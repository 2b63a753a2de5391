/*
 * Provides the Boolean key-set entry for AppCodeScreenViewModel by delegating to the module's
 * provide method, through one shared factory instance.
 */
package com.app.parentapp.viewmodels;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppCodeScreenViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AppCodeScreenViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    // The module returns a primitive boolean, which is boxed for the not-null check and then
    // unboxed for the return.
    return Preconditions.checkNotNullFromProvides(AppCodeScreenViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final AppCodeScreenViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AppCodeScreenViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
