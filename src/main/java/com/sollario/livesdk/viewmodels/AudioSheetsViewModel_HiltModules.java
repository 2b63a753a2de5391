/*
 * Registers AudioSheetsViewModel with Hilt's view-model support through two modules keyed by its
 * class. BindsModule places the injected view model into the ViewModel map, and KeyModule marks
 * the class in the key set.
 */
package com.sollario.livesdk.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.ClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class AudioSheetsViewModel_HiltModules {
  private AudioSheetsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds creates no new object; the map entry points to the same AudioSheetsViewModel binding.
     */
    @Binds
    @IntoMap
    @ClassKey(AudioSheetsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(AudioSheetsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @ClassKey(AudioSheetsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
