/*
 * Hilt registration for EditionsViewModel: BindsModule maps the class to the view model as a
 * ViewModel, and KeyModule marks the class as a view model key.
 */
package com.app.parentapp.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.ClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class EditionsViewModel_HiltModules {
  private EditionsViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @ClassKey(EditionsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(EditionsViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @ClassKey(EditionsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The map value here is always true; the ClassKey on this method is what identifies the view
      // model.
      return true;
    }
  }
}
