package com.sollario.livesdk.ui.shared;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AdViewModel_HiltModules {
  private AdViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key is the view model's full class name and must stay identical to the string
     * KeyModule.provide() returns.
     */
    @Binds
    @IntoMap
    @StringKey("com.sollario.livesdk.ui.shared.AdViewModel")
    public abstract ViewModel binds(AdViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Keep this exactly equal to the @StringKey on binds().
      return "com.sollario.livesdk.ui.shared.AdViewModel";
    }
  }
}
