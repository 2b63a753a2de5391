package com.app.parentapp.logins

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.app.parentapp.logins.ciphers.StorageCipherFactory
import com.sollario.reader_sdk.ReaderManagerInstance
import java.nio.charset.Charset

object FlutterMigration {

    /**
     * Stored keys are this prefix, an underscore, then the key name. Lookups and removals must
     * build keys the same way to find the same entry.
     */
    const val ELEMENT_PREFERENCES_KEY_PREFIX = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIHNlY3VyZSBzdG9yYWdlCg"

    const val FLUTTER_APP_AUTH_PREFIX = "psauth"

    const val SHARED_PREFERENCES_NAME = "FlutterSecureStorage"

    const val FLUTTER_CUSTOMER_ID_KEY = "CustomerRegistrationId"

    fun getSharedPref(context: Context): SharedPreferences {
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Attempts to load a string that has been previously stored using the secure
     * Shared Preferences set up by Flutter.
     */
    fun getString(key: String, context: Context): String? {
        val sharedPreferences = getSharedPref(context)

        return decode(
            sharedPreferences.getString(ELEMENT_PREFERENCES_KEY_PREFIX + "_" + key, null),
            sharedPreferences
        )
    }

    /**
     * Attempts to decode an encoded secure preferences value. This may fail if
     * the value was encoded with a different Cipher factory.
     */
    private fun decode(value: String?, sharedPreferences: SharedPreferences): String? {
        // A missing value and an empty value both give null, so callers cannot tell them apart.
        if (value == null || value.isEmpty()) {
            return null
        }

        val decodedBytes = Base64.decode(value, Base64.DEFAULT)
        // The cipher is built with no options and uses the reader SDK's application context, not
        // the context passed to getString.
        val cipher = StorageCipherFactory(sharedPreferences, mapOf())
            .getCurrentStorageCipher(ReaderManagerInstance.getInstance().applicationContext)
            .decrypt(decodedBytes)!!
        // The platform default charset is used to turn the decrypted bytes back into text.
        return String(cipher, Charset.defaultCharset())
    }

    fun removeString(key: String, context: Context) {
        // commit writes synchronously, so the entry is removed from disk before this returns.
        getSharedPref(context).edit().remove(ELEMENT_PREFERENCES_KEY_PREFIX + "_" + key).commit()
    }
}
