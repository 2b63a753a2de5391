package com.app.parentapp.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AirshipViewModel_HiltModules {
  private AirshipViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Registers the view model in a map keyed by its full class name. That key must match the
     * KeyModule string exactly.
     */
    @Binds
    @IntoMap
    @StringKey("com.app.parentapp.viewmodels.AirshipViewModel")
    public abstract ViewModel binds(AirshipViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Supplies the same class-name key to a string set, paired with the map binding above.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "com.app.parentapp.viewmodels.AirshipViewModel";
    }
  }
}
