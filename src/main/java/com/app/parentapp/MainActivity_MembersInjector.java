/*
 * Fills MainActivity's two injected fields from providers: injectMembers asks each provider for a
 * value and writes it through a static setter, first the app-config use case, then the
 * shared-preferences helper.
 */
package com.app.parentapp;

import com.app.parentapp.util.SharedPrefsHelper;
import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<GetAppConfigResponseUseCase> getAppConfigResponseUseCaseProvider;

  private final Provider<SharedPrefsHelper> sharedPrefsHelperProvider;

  /**
   * Holds providers rather than values, so nothing is resolved until injectMembers runs.
   */
  public MainActivity_MembersInjector(
      Provider<GetAppConfigResponseUseCase> getAppConfigResponseUseCaseProvider,
      Provider<SharedPrefsHelper> sharedPrefsHelperProvider) {
    this.getAppConfigResponseUseCaseProvider = getAppConfigResponseUseCaseProvider;
    this.sharedPrefsHelperProvider = sharedPrefsHelperProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<GetAppConfigResponseUseCase> getAppConfigResponseUseCaseProvider,
      Provider<SharedPrefsHelper> sharedPrefsHelperProvider) {
    return new MainActivity_MembersInjector(getAppConfigResponseUseCaseProvider, sharedPrefsHelperProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Calls get on each provider per injection, so whether two activities share an instance
    // depends on the provider's scope.
    injectGetAppConfigResponseUseCase(instance, getAppConfigResponseUseCaseProvider.get());
    injectSharedPrefsHelper(instance, sharedPrefsHelperProvider.get());
  }

  /**
   * Writes the field directly, so MainActivity must keep it non-private and visible within this
   * package.
   */
  public static void injectGetAppConfigResponseUseCase(MainActivity instance,
      GetAppConfigResponseUseCase getAppConfigResponseUseCase) {
    instance.getAppConfigResponseUseCase = getAppConfigResponseUseCase;
  }

  public static void injectSharedPrefsHelper(MainActivity instance,
      SharedPrefsHelper sharedPrefsHelper) {
    instance.sharedPrefsHelper = sharedPrefsHelper;
  }
}
