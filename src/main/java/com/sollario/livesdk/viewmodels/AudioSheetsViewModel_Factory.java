/*
 * Builds AudioSheetsViewModel objects for Dagger, each from an SDKAudioHelper taken from the
 * stored provider when get() runs. create() wraps the given provider in a new factory, and
 * newInstance builds the view model directly from a helper.
 */
package com.sollario.livesdk.viewmodels;

import com.sollario.livesdk.media.SDKAudioHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AudioSheetsViewModel_Factory implements Factory<AudioSheetsViewModel> {
  private final Provider<SDKAudioHelper> sdkAudioHelperProvider;

  public AudioSheetsViewModel_Factory(Provider<SDKAudioHelper> sdkAudioHelperProvider) {
    this.sdkAudioHelperProvider = sdkAudioHelperProvider;
  }

  @Override
  public AudioSheetsViewModel get() {
    // One helper lookup for each view model built.
    return newInstance(sdkAudioHelperProvider.get());
  }

  public static AudioSheetsViewModel_Factory create(
      Provider<SDKAudioHelper> sdkAudioHelperProvider) {
    return new AudioSheetsViewModel_Factory(sdkAudioHelperProvider);
  }

  public static AudioSheetsViewModel newInstance(SDKAudioHelper sdkAudioHelper) {
    return new AudioSheetsViewModel(sdkAudioHelper);
  }
}
