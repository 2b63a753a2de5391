/*
 * Builds ReaderSdkViewModel instances from a single GetKnownAppConfigUseCase, obtained through a
 * provider each time get() runs.
 */
package com.app.parentapp.viewmodels;

import com.app.parentapp.usecase.GetKnownAppConfigUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReaderSdkViewModel_Factory implements Factory<ReaderSdkViewModel> {
  /**
   * This is the only dependency; the same use case type is also injected into EditionsViewModel.
   */
  private final Provider<GetKnownAppConfigUseCase> getKnownAppConfigUseCaseProvider;

  public ReaderSdkViewModel_Factory(
      Provider<GetKnownAppConfigUseCase> getKnownAppConfigUseCaseProvider) {
    this.getKnownAppConfigUseCaseProvider = getKnownAppConfigUseCaseProvider;
  }

  @Override
  public ReaderSdkViewModel get() {
    // A new view model is built on every call; which use case instance it receives depends on how
    // the provider is scoped.
    return newInstance(getKnownAppConfigUseCaseProvider.get());
  }

  public static ReaderSdkViewModel_Factory create(
      Provider<GetKnownAppConfigUseCase> getKnownAppConfigUseCaseProvider) {
    return new ReaderSdkViewModel_Factory(getKnownAppConfigUseCaseProvider);
  }

  public static ReaderSdkViewModel newInstance(GetKnownAppConfigUseCase getKnownAppConfigUseCase) {
    return new ReaderSdkViewModel(getKnownAppConfigUseCase);
  }
}
