/*
 * Holds the typed DataStore keys that the SDK reads and writes through SdkSharedPrefsHelper, and
 * each key pairs a stored name with a value type.
 */
package com.sollario.livesdk.util.shared

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

object SharedPrefsConstants {
    /**
     * The quoted name is the on-disk identifier, so renaming it leaves previously saved values
     * unreachable under the new key.
     */
    val TOPIC_PREFS_KEY = stringPreferencesKey("topic_prefs")
    /**
     * This is the only boolean key here. updateConfigStored writes it, and getPreference must be
     * given a Boolean default to read it.
     */
    val CONFIG_STORED_KEY = booleanPreferencesKey("config_stored")
    val APP_SHORTCODE_KEY = stringPreferencesKey("app_shortcode")
    val PS_PREFS_KEY = stringPreferencesKey("sollaRio_Preferences")
    val FIRST_START_UP = stringPreferencesKey("first_start")
    val PUSH_TOPICS_KEY = stringPreferencesKey("push_topics_prefs")
    val ONBOARD_START = stringPreferencesKey("onboard_start")
    val BRAZE_PREFS_KEY = stringPreferencesKey("braze_prefs")
    val TEXT_SIZE_KEY = stringPreferencesKey("text_size")
    val PURCHASED_ARTICLE_ID = stringPreferencesKey("purchased_article_id")
    val USER_PREF_KEY = stringPreferencesKey("user_pref_secure")
    val USER_SESSION_COOKIES = stringPreferencesKey("user_session_cookies")
    val DEVICE_ID = stringPreferencesKey("device_id")
    val NOTIFICATION_MIGRATION = stringPreferencesKey("notification_migration")
    val NOTIFICATION_KEY_FORMAT_MIGRATION = stringPreferencesKey("notification_key_format_migration")
    val APP_LAUNCH = stringPreferencesKey("app_launch")
    val SET_FIRST_PUSH = stringPreferencesKey("setFirstPush")

    val SELECTED_PUBLICATION = stringPreferencesKey("selected_publication")
}
