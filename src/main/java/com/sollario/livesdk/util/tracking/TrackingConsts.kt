/*
 * Groups the string keys that name analytics providers and tracker trigger kinds, each kept as a
 * const in a companion object nested in an open class. Callers read them through the class names,
 * for example TrackingConsts.TrackerType.adobeAnalytics, without creating instances.
 */
package com.sollario.livesdk.util.tracking

/**
 * Constants for tracker types and tracker trigger types.
 *
 *
 */
open class TrackingConsts {

    /**
     * Analytic tracking Types available.
     */
    open class TrackerType {
        /**
         * The values follow no single pattern (GA360, Mather, tealium and DallasGoogleAnalytics
         * sit beside several camelCase ...Analytics keys), so a provider's key cannot be derived
         * from its constant's name. Google Analytics has two distinct keys, ga360Analytics and
         * ga360Dallas.
         */
        companion object {
            /**
             *  Google analytics, alternate key.
             */
            const val ga360Dallas = "DallasGoogleAnalytics"
            /**
             *  Parsley tracking provider
             */
            const val parselyAnalytics = "parselyAnalytics"
            /**
             *  Adobe Analytics.
             */
            const val adobeAnalytics = "adobeAnalytics"
            /**
             *  Google analytics.
             */
            const val ga360Analytics = "GA360"
            /**
             *  Dotmetrics analytics.
             */
            const val dotmetricsAnalytics = "dotmetricsAnalytics"

            /**
             *  Agtrust analytics.
             */
            const val agtrustAnalytics = "agtrustAnalytics"
            /**
             *  Mather.
             */
            const val mather = "Mather"
            /**
             *  Amplitude
             */
            const val amplitudeAnalytics:String = "amplitudeAnalytics"
            /**
             *  Tealium
             */
            const val tealiumAnalytics:String = "tealium"
            /**
             *  comscoreAnalytics.
             */
            const val comscoreAnalytics:String = "comscoreAnalytics"
            /**
             *  Branch IO.
             */
            const val branchAnalytics:String = "branchAnalytics"
            /**
             *  Facebook.
             */
            const val facebookAnalytics:String = "facebookAnalytics"
            /**
             *  mbl
             */
            const val mblAnalytics:String = "mblAnalytics"
            /**
             *  Marfeel.
             */
            const val marfeelAnalytics:String = "marfeelAnalytics"
            /**
             *  Pendo.
             */
            const val pendoAnalytics:String = "pendoAnalytics"
            /**
             *  chartbeatAnalytics.
             */
            const val chartbeatAnalytics:String = "chartbeatAnalytics"
            /**
             *  firebaseAnalytics.
             */
            const val firebaseAnalytics:String = "firebaseAnalytics"
            /**
             *  Segment.
             */
            const val segmentAnalytics:String = "segmentAnalytics"
        }
    }

    /**
     * Analytic tracking Type Triggers available.
     *
     */
    open class TrackerTriggerType {
        /**
         * There are two trigger kinds, screen and event, each with a TRACKER_TRIGGER_ prefixed
         * value.
         */
        companion object {
           /**
            * The constant names are lowercase screen and event while their values are uppercase,
            * so a name and its value are not interchangeable.
            */
           const val screen = "TRACKER_TRIGGER_SCREEN"
           const val event =  "TRACKER_TRIGGER_EVENT"
        }
    }

}
