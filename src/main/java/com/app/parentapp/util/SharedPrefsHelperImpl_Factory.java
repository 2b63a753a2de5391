/*
 * Builds SharedPrefsHelperImpl objects from an Android Context supplied by a provider, and
 * resolves the Context anew on each get() call.
 */
package com.app.parentapp.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SharedPrefsHelperImpl_Factory implements Factory<SharedPrefsHelperImpl> {
  private final Provider<Context> contextProvider;

  public SharedPrefsHelperImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPrefsHelperImpl get() {
    return newInstance(contextProvider.get());
  }

  public static SharedPrefsHelperImpl_Factory create(Provider<Context> contextProvider) {
    return new SharedPrefsHelperImpl_Factory(contextProvider);
  }

  /**
   * A static wrapper around the constructor; get() goes through it, so both paths build the helper
   * the same way.
   */
  public static SharedPrefsHelperImpl newInstance(Context context) {
    return new SharedPrefsHelperImpl(context);
  }
}
