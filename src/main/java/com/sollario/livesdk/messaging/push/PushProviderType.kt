package com.sollario.livesdk.messaging.push

/**
 * String constants identifying each supported push notification provider.
 *
 * These constants are used as keys in the provider maps inside [com.sollario.livesdk.messaging.push.PushManager].
 *
 * Providers:
 * - [FIREBASE] — Google Firebase Cloud Messaging (default fallback).
 * - [BRAZE] — Braze marketing automation platform.
 * - [ONE_SIGNAL] — OneSignal push notification service.
 * - [AIRSHIP] — Airship push notification service.
 */
object PushProviderType {
    /**
     * Values must stay distinct, since a duplicate key would make one provider replace another in
     * PushManager's maps.
     */
    const val FIREBASE = "firebase"
    const val BRAZE = "braze"
    const val ONE_SIGNAL = "oneSignal"
    const val AIRSHIP = "airship"
}
