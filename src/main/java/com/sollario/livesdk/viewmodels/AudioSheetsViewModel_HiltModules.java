package com.sollario.livesdk.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AudioSheetsViewModel_HiltModules {
  private AudioSheetsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key is the view model's full class name and must stay identical to the string
     * KeyModule.provide() adds to the set.
     */
    @Binds
    @IntoMap
    @StringKey("com.sollario.livesdk.viewmodels.AudioSheetsViewModel")
    public abstract ViewModel binds(AudioSheetsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Keep this exactly equal to the @StringKey on binds().
      return "com.sollario.livesdk.viewmodels.AudioSheetsViewModel";
    }
  }
}
