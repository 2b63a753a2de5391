package com.app.parentapp.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AppCodeScreenViewModel_HiltModules {
  private AppCodeScreenViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts the view model into a ViewModel map keyed by its fully qualified class name. This key
     * must match the string KeyModule contributes exactly.
     */
    @Binds
    @IntoMap
    @StringKey("com.app.parentapp.viewmodels.AppCodeScreenViewModel")
    public abstract ViewModel binds(AppCodeScreenViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Contributes the same class-name string to a set of keys. A mismatch with the map key above
     * leaves the two entries unpaired.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "com.app.parentapp.viewmodels.AppCodeScreenViewModel";
    }
  }
}
