/*
 * Creates AppCodeScreenViewModel instances for injection from four dependencies: an Android
 * Context, GetAppConfigUseCase from the livesdk package, GetAppTranslationsUsecase and a
 * SharedPrefsHelper. Each one is held as a provider and resolved only when get() runs, then passed
 * to newInstance, which calls the view model constructor in that fixed order.
 */
package com.app.parentapp.viewmodels;

import android.content.Context;

import com.app.parentapp.usecase.GetAppTranslationsUsecase;
import com.app.parentapp.util.SharedPrefsHelper;
import com.sollario.livesdk.usecases.GetAppConfigUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppCodeScreenViewModel_Factory implements Factory<AppCodeScreenViewModel> {
  /**
   * Providers are stored instead of values, so each get() resolves its dependencies fresh rather
   * than capturing them when the factory is created.
   */
  private final Provider<Context> contextProvider;

  private final Provider<GetAppConfigUseCase> getAppConfigUseCaseProvider;

  private final Provider<GetAppTranslationsUsecase> getAppTranslationsUsecaseProvider;

  private final Provider<SharedPrefsHelper> sharedPrefsHelperProvider;

  public AppCodeScreenViewModel_Factory(Provider<Context> contextProvider,
      Provider<GetAppConfigUseCase> getAppConfigUseCaseProvider,
      Provider<GetAppTranslationsUsecase> getAppTranslationsUsecaseProvider,
      Provider<SharedPrefsHelper> sharedPrefsHelperProvider) {
    this.contextProvider = contextProvider;
    this.getAppConfigUseCaseProvider = getAppConfigUseCaseProvider;
    this.getAppTranslationsUsecaseProvider = getAppTranslationsUsecaseProvider;
    this.sharedPrefsHelperProvider = sharedPrefsHelperProvider;
  }

  @Override
  public AppCodeScreenViewModel get() {
    // The four providers are queried left to right, one get() each, and a new view model is built
    // on every call.
    return newInstance(contextProvider.get(), getAppConfigUseCaseProvider.get(), getAppTranslationsUsecaseProvider.get(), sharedPrefsHelperProvider.get());
  }

  public static AppCodeScreenViewModel_Factory create(Provider<Context> contextProvider,
      Provider<GetAppConfigUseCase> getAppConfigUseCaseProvider,
      Provider<GetAppTranslationsUsecase> getAppTranslationsUsecaseProvider,
      Provider<SharedPrefsHelper> sharedPrefsHelperProvider) {
    return new AppCodeScreenViewModel_Factory(contextProvider, getAppConfigUseCaseProvider, getAppTranslationsUsecaseProvider, sharedPrefsHelperProvider);
  }

  /**
   * The parameter order must match the view model constructor; the four parameter types all
   * differ, so a swapped order would not compile.
   */
  public static AppCodeScreenViewModel newInstance(Context context,
      GetAppConfigUseCase getAppConfigUseCase, GetAppTranslationsUsecase getAppTranslationsUsecase,
      SharedPrefsHelper sharedPrefsHelper) {
    return new AppCodeScreenViewModel(context, getAppConfigUseCase, getAppTranslationsUsecase, sharedPrefsHelper);
  }
}
