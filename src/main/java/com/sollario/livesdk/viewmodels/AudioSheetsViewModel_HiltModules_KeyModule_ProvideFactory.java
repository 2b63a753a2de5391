/*
 * Offers the constant true from AudioSheetsViewModel's KeyModule as a Dagger Factory<Boolean>.
 * create() returns one shared instance, built lazily through a holder class, and get() hands the
 * work to the static provide().
 */
package com.sollario.livesdk.viewmodels;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AudioSheetsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AudioSheetsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    // The primitive true is boxed to Boolean for the not-null check.
    return Preconditions.checkNotNullFromProvides(AudioSheetsViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final AudioSheetsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AudioSheetsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
