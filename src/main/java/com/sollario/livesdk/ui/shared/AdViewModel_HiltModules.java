/*
 * Registers AdViewModel with Hilt's view-model support under its class key. BindsModule exposes
 * the injected AdViewModel as a ViewModel map entry, and KeyModule adds the same class key to the
 * key set.
 */
package com.sollario.livesdk.ui.shared;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.ClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class AdViewModel_HiltModules {
  private AdViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @ClassKey(AdViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(AdViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @ClassKey(AdViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Returns true on every call; what this binding adds is the AdViewModel.class key in the key
      // set.
      return true;
    }
  }
}
