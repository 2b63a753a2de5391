package com.app.parentapp.di;

import android.content.Context;
import com.app.parentapp.util.SharedPrefsHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger's factory for AppModule.providesSharedPrefsHelper, in the form its processor writes beside
 * a module (the module is Kotlin, which the build's Dagger step does not process).
 */
public final class AppModule_ProvidesSharedPrefsHelperFactory implements Factory<SharedPrefsHelper> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvidesSharedPrefsHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPrefsHelper get() {
    return providesSharedPrefsHelper(contextProvider.get());
  }

  public static AppModule_ProvidesSharedPrefsHelperFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvidesSharedPrefsHelperFactory(contextProvider);
  }

  public static SharedPrefsHelper providesSharedPrefsHelper(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providesSharedPrefsHelper(context));
  }
}
