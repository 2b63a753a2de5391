/*
 * Exposes the ReaderSdkViewModel key-set entry as a Factory<Boolean> that always returns true,
 * using one shared instance.
 */
package com.app.parentapp.viewmodels;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReaderSdkViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ReaderSdkViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The same factory object is returned on every call and is created lazily when the holder
    // class is initialized.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return Preconditions.checkNotNullFromProvides(ReaderSdkViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final ReaderSdkViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ReaderSdkViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
