package com.app.parentapp.di;

import com.sollario.livesdk.util.JsonParser;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger's factory for AppModule.providesJsonParser, in the form its processor writes beside a module (the module is
 * Kotlin, which the build's Dagger step does not process).
 */
public final class AppModule_ProvidesJsonParserFactory implements Factory<JsonParser> {
  @Override
  public JsonParser get() {
    return providesJsonParser();
  }

  public static AppModule_ProvidesJsonParserFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static JsonParser providesJsonParser() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providesJsonParser());
  }

  private static final class InstanceHolder {
    private static final AppModule_ProvidesJsonParserFactory INSTANCE = new AppModule_ProvidesJsonParserFactory();
  }
}
