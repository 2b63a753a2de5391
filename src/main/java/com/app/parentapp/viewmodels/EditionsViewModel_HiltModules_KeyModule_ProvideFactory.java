/*
 * Factory for the EditionsViewModel key-set entry; both get() and provide() end at the module's
 * constant true.
 */
package com.app.parentapp.viewmodels;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EditionsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static EditionsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return Preconditions.checkNotNullFromProvides(EditionsViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * This is the holder idiom: INSTANCE is built when this nested class is first loaded, which
   * happens on the first create() call.
   */
  private static final class InstanceHolder {
    private static final EditionsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EditionsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
