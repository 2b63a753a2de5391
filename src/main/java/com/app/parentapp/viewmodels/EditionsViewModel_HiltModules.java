package com.app.parentapp.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class EditionsViewModel_HiltModules {
  private EditionsViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Map key is the view model's full class name. It has to equal the string KeyModule provides
     * below.
     */
    @Binds
    @IntoMap
    @StringKey("com.app.parentapp.viewmodels.EditionsViewModel")
    public abstract ViewModel binds(EditionsViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds the matching class-name key to a string set, paired with the map entry above.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "com.app.parentapp.viewmodels.EditionsViewModel";
    }
  }
}
