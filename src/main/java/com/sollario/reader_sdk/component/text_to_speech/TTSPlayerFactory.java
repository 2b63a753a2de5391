package com.sollario.reader_sdk.component.text_to_speech;

import android.content.Context;

/**
 * Factory for creating TTSPlayer instances with optional customization.
 */
public class TTSPlayerFactory {

    /**
     * Lazily created singleton. The factory and policy below are static, so they apply to every
     * caller.
     */
    private static TTSPlayerFactory instance;
    private static ITTSPlayerFactory customFactory;
    private static IntegrationPolicy integrationPolicy;

    /**
     * Integration policy for how the SDK interacts with TTS.
     */
    public interface IntegrationPolicy {
        /** Whether to stop TTS when reader is paused (onPause). Default: true */
        boolean stopOnReaderPause();
        /** Whether to stop TTS when reader is destroyed (onDestroy). Default: true */
        boolean stopOnReaderDestroy();
        /** Whether to release audio focus when reader is destroyed. Default: true */
        boolean releaseAudioFocusOnDestroy();
        /** Hook called when the reader is paused. */
        void onReaderPauseHook(TTSPlayer player, ITTSCallback callback);
    }

    private enum DefaultIntegrationPolicy implements IntegrationPolicy {
        INSTANCE;
        @Override
        public boolean stopOnReaderPause() { return true; }
        @Override
        public boolean stopOnReaderDestroy() { return true; }
        @Override
        public boolean releaseAudioFocusOnDestroy() { return true; }
        @Override
        public void onReaderPauseHook(TTSPlayer player, ITTSCallback callback) {}
    }

    public static synchronized TTSPlayerFactory getInstance() {
        if (instance == null) {
            instance = new TTSPlayerFactory();
        }
        return instance;
    }

    /**
     * Set a custom factory for creating TTSPlayer instances.
     * If set, this factory will be used instead of creating TTSPlayer directly.
     *
     * @param factory Custom factory (null to use default)
     */
    public static void setCustomFactory(ITTSPlayerFactory factory) {
        // Stored in a plain static field. Set it before the first player is created.
        customFactory = factory;
    }

    public static boolean hasCustomFactory() {
        return customFactory != null;
    }

    /**
     * Set an integration policy for TTS lifecycle (onPause/onDestroy handling).
     * If null, default policy is used (stop on pause/destroy, release audio focus on destroy).
     *
     * @param policy Integration policy (null to use default)
     */
    public static void setIntegrationPolicy(IntegrationPolicy policy) {
        integrationPolicy = policy;
    }

    public static IntegrationPolicy getIntegrationPolicy() {
        // Never returns null; with no policy set, the all-true default is used.
        return integrationPolicy != null ? integrationPolicy : DefaultIntegrationPolicy.INSTANCE;
    }

    /**
     * Create a TTSPlayer instance. Uses custom factory if set, otherwise creates TTSPlayer directly.
     *
     * @param context Application context
     * @return TTSPlayer instance
     */
    public TTSPlayer createTTSPlayer(Context context) {
        // A custom factory that returns null or throws falls back to a default TTSPlayer without
        // any report.
        if (customFactory != null) {
            try {
                TTSPlayer custom = customFactory.createTTSPlayer(context);
                if (custom != null) {
                    return custom;
                }
            } catch (Throwable e) {
                // Fall back to default
            }
        }
        return new TTSPlayer(context);
    }

    /**
     * Interface for custom TTS player factories.
     */
    public interface ITTSPlayerFactory {
        /**
         * Create a TTSPlayer instance.
         *
         * @param context Application context
         * @return TTSPlayer instance
         */
        TTSPlayer createTTSPlayer(Context context);
    }
}
