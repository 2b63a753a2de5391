package com.app.parentapp.di;

import com.sollario.livesdk.media.SDKAudioHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger's factory for SdkModule.providesSDKAudioHelper, in the form its processor writes beside a module (the module is
 * Kotlin, which the build's Dagger step does not process).
 */
public final class SdkModule_ProvidesSDKAudioHelperFactory implements Factory<SDKAudioHelper> {
  @Override
  public SDKAudioHelper get() {
    return providesSDKAudioHelper();
  }

  public static SdkModule_ProvidesSDKAudioHelperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SDKAudioHelper providesSDKAudioHelper() {
    return Preconditions.checkNotNullFromProvides(SdkModule.INSTANCE.providesSDKAudioHelper());
  }

  private static final class InstanceHolder {
    private static final SdkModule_ProvidesSDKAudioHelperFactory INSTANCE = new SdkModule_ProvidesSDKAudioHelperFactory();
  }
}
