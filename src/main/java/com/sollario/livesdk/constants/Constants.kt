package com.sollario.livesdk.constants

/**
 * Defines application-wide constants used for various purposes such as shared preferences keys,
 * UI color settings, notification channel IDs, navigation types, bookmark types and others.
 */
interface Constants {
    /**
     * Const vals are inlined at each use site. The preference keys below name where values are
     * stored, so changing a key's string leaves data saved under the old key unread.
     */
    companion object {
        /** Key for the application's configuration. */
        const val appConfig: String = "appConfig"
        /**
         * The value is camel case while the name is upper snake case, so look it up through the
         * constant rather than retyping the literal.
         */
        const val BASE_SCREEN_READY: String = "baseScreenReady"
        /**
         * The value has a capital letter and a space, unlike the keys around it, so it must be
         * matched exactly as written.
         */
        const val NO_INTERNET: String = "No Internet"

        /** Key used for storing codebase version information. */
        const val CODEBASE_VERSION: String = "codebaseVersion"

        /** Color preference for the default card background. */
        const val default_card_bg_color: String = "default_card_bg_color"

        /** Color preference for headers. */
        const val header_bg_color: String = "header_bg_color"

        /** Preference for the primary font used in the application. */
        const val primary_font: String = "primary_font"

        /** Preference for the secondary font used in the application. */
        const val secondary_font: String = "secondary_font"


        /** Preference for the article font slider. */
        const val article_font_slider: String = "article_font_slider"

        /** Color preference for the brand. */
        const val brand_color: String = "brand_color"

        /** Color preference for the bottom navigation bar. */
        const val bottom_nav_color: String = "bottom_nav_color"

        /** Key for topic preferences. */
        const val topic_pref: String = "topic_pref"

        /** Key for dark mode preferences. */
        const val DARK_MODE_PREF: String = "dark_mode"

        /** Key for the application's short code. */
        const val APP_SHORTCODE: String = "appShortCode"


        /** ID for a music player notification channel. */
        const val NOTIFICATION_CHANNEL_ID: String = "music_player_channel"

        /** Action string to start a foreground service. */
        const val STARTFOREGROUND_ACTION: String = "com.app.tfeparentapp.action.START_FOREGROUND"

        /** Action string to stop a foreground service. */
        const val STOPFOREGROUND_ACTION: String = "com.app.tfeparentapp.action.STOP_FOREGROUND"


        /** Key for the duration of an audio track. */
        const val AUDIO_DURATION: String = "duration"



        /** Identifier for app push notification navigation events. */
        const val NAV_TYPE_PUSH: String = "app_push"

        /** Flag indicating if a push notification was tapped. */
        const val NAV_PUSH_TAPPED: String = "userTappedPushNotification"

        /** Identifier for app launch navigation events. */
        const val NAV_TYPE_APP_LAUNCH: String = "Launch"

        /** Identifier for standard navigation events. */
        const val NAV_TYPE_NAVIGATION: String = "Navigation"

        /** Identifier for swipe navigation events. */
        const val NAV_TYPE_SWIPE: String = "Swipe"


        /** Identifier for image gallery content type. */
        const val IMAGE_GALLERY: String = "ImageGallery"

        /** Bookmark type for YouTube videos. */
        const val BOOKMARK_YOUTUBE: String = "YOUTUBE"

        /** Bookmark type for puzzles. */
        const val BOOKMARK_PUZZLE: String = "PUZZLE"

        /** Bookmark type for videos. */
        const val BOOKMARK_VIDEO: String = "VIDEO"

        /** Bookmark type for articles. */
        const val BOOKMARK_ARTICLE: String = "ARTICLE"

        /** Identifier for "Best Of" content. */
        const val BEST_OF_HERALD: String = "Best Of"


        /**
         * The name and the value are the same text. Renaming one does not change the other, and
         * code comparing against the literal would stop matching.
         */
        const val DOWNLOAD_ID: String = "DOWNLOAD_ID"
        const val DOWNLOAD_SUCCESS: String = "DOWNLOAD_SUCCESS"


        /** Base URL for XML feeds. */
        const val XML_BASE_URL: String = "https://feeds.megaphone.fm/"
    }
}
