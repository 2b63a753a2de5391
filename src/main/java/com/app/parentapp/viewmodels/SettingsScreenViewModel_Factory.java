/*
 * Builds SettingsScreenViewModel instances for Dagger from one Provider per constructor
 * dependency. create stores the seven providers, and each get() call pulls a value from every
 * provider in constructor order and passes them to newInstance, which calls the view model
 * constructor directly. newInstance can also be called on its own with ready-made dependencies,
 * bypassing the providers.
 */
package com.app.parentapp.viewmodels;

import android.content.SharedPreferences;

import com.app.parentapp.usecase.DeleteAppConfigUseCase;
import com.app.parentapp.usecase.GetAppSettingsFromConfigUsecase;
import com.app.parentapp.util.SharedPrefsHelper;
import com.sollario.livesdk.usecases.ClearAllBookmarkUseCase;
import com.sollario.livesdk.usecases.ClearAllDownloadUseCase;
import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * The providers are fixed at construction and never replaced, so one factory can produce many view
 * models.
 */
public final class SettingsScreenViewModel_Factory implements Factory<SettingsScreenViewModel> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<GetAppConfigResponseUseCase> getAppConfigResponseUseCaseProvider;

  private final Provider<GetAppSettingsFromConfigUsecase> getAppSettingsFromConfigUsecaseProvider;

  private final Provider<DeleteAppConfigUseCase> deleteAppConfigUseCaseProvider;

  private final Provider<ClearAllBookmarkUseCase> clearAllBookmarkUseCaseProvider;

  private final Provider<ClearAllDownloadUseCase> clearAllDownloadUseCaseProvider;

  private final Provider<SharedPrefsHelper> sharedPrefsHelperProvider;

  /**
   * Arguments must come in the same order as the view model's constructor parameters. No null
   * checks are made here, so a null provider only fails later, when get() dereferences it.
   */
  public SettingsScreenViewModel_Factory(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<GetAppConfigResponseUseCase> getAppConfigResponseUseCaseProvider,
      Provider<GetAppSettingsFromConfigUsecase> getAppSettingsFromConfigUsecaseProvider,
      Provider<DeleteAppConfigUseCase> deleteAppConfigUseCaseProvider,
      Provider<ClearAllBookmarkUseCase> clearAllBookmarkUseCaseProvider,
      Provider<ClearAllDownloadUseCase> clearAllDownloadUseCaseProvider,
      Provider<SharedPrefsHelper> sharedPrefsHelperProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.getAppConfigResponseUseCaseProvider = getAppConfigResponseUseCaseProvider;
    this.getAppSettingsFromConfigUsecaseProvider = getAppSettingsFromConfigUsecaseProvider;
    this.deleteAppConfigUseCaseProvider = deleteAppConfigUseCaseProvider;
    this.clearAllBookmarkUseCaseProvider = clearAllBookmarkUseCaseProvider;
    this.clearAllDownloadUseCaseProvider = clearAllDownloadUseCaseProvider;
    this.sharedPrefsHelperProvider = sharedPrefsHelperProvider;
  }

  @Override
  public SettingsScreenViewModel get() {
    // Providers are queried on every call rather than cached here, so any sharing of dependencies
    // between view models comes from the providers themselves.
    return newInstance(sharedPreferencesProvider.get(), getAppConfigResponseUseCaseProvider.get(), getAppSettingsFromConfigUsecaseProvider.get(), deleteAppConfigUseCaseProvider.get(), clearAllBookmarkUseCaseProvider.get(), clearAllDownloadUseCaseProvider.get(), sharedPrefsHelperProvider.get());
  }

  /**
   * Behaves exactly like the constructor and adds no caching, so each call returns a distinct
   * factory.
   */
  public static SettingsScreenViewModel_Factory create(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<GetAppConfigResponseUseCase> getAppConfigResponseUseCaseProvider,
      Provider<GetAppSettingsFromConfigUsecase> getAppSettingsFromConfigUsecaseProvider,
      Provider<DeleteAppConfigUseCase> deleteAppConfigUseCaseProvider,
      Provider<ClearAllBookmarkUseCase> clearAllBookmarkUseCaseProvider,
      Provider<ClearAllDownloadUseCase> clearAllDownloadUseCaseProvider,
      Provider<SharedPrefsHelper> sharedPrefsHelperProvider) {
    return new SettingsScreenViewModel_Factory(sharedPreferencesProvider, getAppConfigResponseUseCaseProvider, getAppSettingsFromConfigUsecaseProvider, deleteAppConfigUseCaseProvider, clearAllBookmarkUseCaseProvider, clearAllDownloadUseCaseProvider, sharedPrefsHelperProvider);
  }

  /**
   * Passes the seven dependencies straight through in constructor parameter order, with no checks
   * or transformation.
   */
  public static SettingsScreenViewModel newInstance(SharedPreferences sharedPreferences,
      GetAppConfigResponseUseCase getAppConfigResponseUseCase,
      GetAppSettingsFromConfigUsecase getAppSettingsFromConfigUsecase,
      DeleteAppConfigUseCase deleteAppConfigUseCase,
      ClearAllBookmarkUseCase clearAllBookmarkUseCase,
      ClearAllDownloadUseCase clearAllDownloadUseCase, SharedPrefsHelper sharedPrefsHelper) {
    return new SettingsScreenViewModel(sharedPreferences, getAppConfigResponseUseCase, getAppSettingsFromConfigUsecase, deleteAppConfigUseCase, clearAllBookmarkUseCase, clearAllDownloadUseCase, sharedPrefsHelper);
  }
}
