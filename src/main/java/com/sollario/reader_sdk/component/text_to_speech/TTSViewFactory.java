package com.sollario.reader_sdk.component.text_to_speech;

import android.content.Context;

public class TTSViewFactory {

    private static TTSViewFactory instance;
    private static ITTSViewProviderFactory customFactory;

    /**
     * Interface for custom TTS view provider factories
     */
    public interface ITTSViewProviderFactory {
        ITTSViewProvider createTTSViewProvider(Context context, ITTSCallback callback);
    }

    /**
     * Get singleton instance
     */
    public static TTSViewFactory getInstance() {
        // Created on first use. It holds no state of its own.
        if (instance == null) {
            instance = new TTSViewFactory();
        }
        return instance;
    }

    /**
     * Set a custom TTS view provider factory
     * This allows apps to inject their own TTS provider implementations
     * 
     * @param factory Custom factory implementation
     */
    public static void setCustomFactory(ITTSViewProviderFactory factory) {
        android.util.Log.d("TTS_Factory", "setCustomFactory called with: " + 
            (factory != null ? factory.getClass().getSimpleName() : "null"));
        // The field is static, so it affects every caller and all later calls. Passing null
        // restores the default provider.
        customFactory = factory;
    }

    /**
     * Create a TTS view provider instance
     * Uses custom factory if set, otherwise returns default implementation
     * 
     * @param context Context
     * @param callback TTS callback
     * @return TTS view provider instance
     */
    public ITTSViewProvider createTTSViewProvider(Context context, ITTSCallback callback) {
        android.util.Log.d("TTS_Factory", "createTTSViewProvider called, customFactory: " + 
            (customFactory != null ? customFactory.getClass().getSimpleName() : "null"));
        
        if (customFactory != null) {
            ITTSViewProvider provider = customFactory.createTTSViewProvider(context, callback);
            // A null from the custom factory is not treated as an error. The call falls through to
            // the default provider, so a custom factory can decline on a per-call basis.
            if (provider != null) {
                android.util.Log.d("TTS_Factory", "Using custom provider: " + provider.getClass().getSimpleName());
                return provider;
            }
        }
        
        android.util.Log.d("TTS_Factory", "Using default PSTextToSpeechViewProvider");
        // Reached when no custom factory is set or it returned null.
        return new PSTextToSpeechViewProvider(context, callback);
    }
}
