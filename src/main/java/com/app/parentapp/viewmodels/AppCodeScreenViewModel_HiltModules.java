/*
 * Registers AppCodeScreenViewModel with Hilt: one module binds the instance into a ViewModel map
 * keyed by its class, and the other adds that class to the key set.
 */
package com.app.parentapp.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.ClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class AppCodeScreenViewModel_HiltModules {
  private AppCodeScreenViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @ClassKey(AppCodeScreenViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(AppCodeScreenViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @ClassKey(AppCodeScreenViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
