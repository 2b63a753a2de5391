/*
 * Creates KioskScreenViewModel instances from three dependencies, GetAppConfigUseCase,
 * GetAppTranslationsUsecase and SharedPrefsHelper, each held as a provider. get() resolves all
 * three and passes them to newInstance, which calls the constructor. Unlike the app code screen
 * factory, no Context is injected here.
 */
package com.app.parentapp.viewmodels;

import com.app.parentapp.usecase.GetAppTranslationsUsecase;
import com.app.parentapp.util.SharedPrefsHelper;
import com.sollario.livesdk.usecases.GetAppConfigUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class KioskScreenViewModel_Factory implements Factory<KioskScreenViewModel> {
  /**
   * All three providers are final and assigned once; the factory itself holds no view model.
   */
  private final Provider<GetAppConfigUseCase> getAppConfigUseCaseProvider;

  private final Provider<GetAppTranslationsUsecase> getAppTranslationsUsecaseProvider;

  private final Provider<SharedPrefsHelper> sharedPrefsHelperProvider;

  public KioskScreenViewModel_Factory(
      Provider<GetAppConfigUseCase> getAppConfigUseCaseProvider,
      Provider<GetAppTranslationsUsecase> getAppTranslationsUsecaseProvider,
      Provider<SharedPrefsHelper> sharedPrefsHelperProvider) {
    this.getAppConfigUseCaseProvider = getAppConfigUseCaseProvider;
    this.getAppTranslationsUsecaseProvider = getAppTranslationsUsecaseProvider;
    this.sharedPrefsHelperProvider = sharedPrefsHelperProvider;
  }

  @Override
  public KioskScreenViewModel get() {
    // The providers are resolved left to right on each call, so every get() builds a new view
    // model from freshly requested dependencies.
    return newInstance(getAppConfigUseCaseProvider.get(), getAppTranslationsUsecaseProvider.get(), sharedPrefsHelperProvider.get());
  }

  public static KioskScreenViewModel_Factory create(
      Provider<GetAppConfigUseCase> getAppConfigUseCaseProvider,
      Provider<GetAppTranslationsUsecase> getAppTranslationsUsecaseProvider,
      Provider<SharedPrefsHelper> sharedPrefsHelperProvider) {
    return new KioskScreenViewModel_Factory(getAppConfigUseCaseProvider, getAppTranslationsUsecaseProvider, sharedPrefsHelperProvider);
  }

  /**
   * A static path that builds the view model from dependencies that are already resolved,
   * bypassing the providers.
   */
  public static KioskScreenViewModel newInstance(GetAppConfigUseCase getAppConfigUseCase,
      GetAppTranslationsUsecase getAppTranslationsUsecase, SharedPrefsHelper sharedPrefsHelper) {
    return new KioskScreenViewModel(getAppConfigUseCase, getAppTranslationsUsecase, sharedPrefsHelper);
  }
}
