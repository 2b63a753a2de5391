// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config). It hands back the
// project's values that fetchAndActivate fetched (the "entries" of the Remote Config service's fetch
// for the app's project, named by its package), over the in-app defaults XML
// (<entry><key/><value/></entry>) set with setDefaultsAsync. The fetch follows the content setting
// (com.sollario.downloads.ContentServer), so the content stand-in answers it from its data; a failed
// fetch fails the task and keeps the values active before it.
package com.google.firebase.remoteconfig

import android.app.ActivityThread
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.sollario.downloads.ContentServer
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor(private val context: Context) {
    private val defaults = HashMap<String, String>()
    @Volatile
    private var activated: Map<String, String> = emptyMap()
    var settings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings(0)
        private set

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    fun setDefaultsAsync(resourceId: Int): Task<Void?> {
        context.resources.getXml(resourceId).use { parser ->
            var key: String? = null
            var tag: String? = null
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                when (parser.eventType) {
                    XmlPullParser.START_TAG -> tag = parser.name
                    XmlPullParser.END_TAG -> tag = null
                    XmlPullParser.TEXT -> when (tag) {
                        "key" -> key = parser.text.trim()
                        "value" -> key?.let { defaults[it] = parser.text.trim() }
                    }
                }
            }
        }
        return Tasks.forResult(null)
    }

    /** Fetches the project's values off the main thread and makes them the active ones. */
    fun fetchAndActivate(): Task<Boolean> = Tasks.call(fetcher) {
        val url = "https://firebaseremoteconfig.googleapis.com/v1/projects/${context.packageName}/namespaces/firebase:fetch"
        val connection = URL(ContentServer.rewrite(url)).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(JSONObject().put("packageName", context.packageName).toString().toByteArray()) }
            if (connection.responseCode != HttpURLConnection.HTTP_OK) throw IOException("Remote Config fetch: HTTP ${connection.responseCode}")
            val entries = JSONObject(connection.inputStream.use { String(it.readBytes()) }).optJSONObject("entries") ?: JSONObject()
            activated = entries.keys().asSequence().associateWith { entries.getString(it) }
            true
        } finally {
            connection.disconnect()
        }
    }

    fun getValue(key: String) = FirebaseRemoteConfigValue(activated[key] ?: defaults[key] ?: "")

    companion object {
        private var instance: FirebaseRemoteConfig? = null
        private val fetcher = Executors.newSingleThreadExecutor { Thread(it, "remote-config-fetch").apply { isDaemon = true } }

        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseRemoteConfig =
            instance ?: FirebaseRemoteConfig(ActivityThread.currentApplication()).also { instance = it }
    }
}

class FirebaseRemoteConfigValue(private val value: String) {
    fun asString() = value
}

class FirebaseRemoteConfigSettings(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        var minimumFetchIntervalInSeconds: Long = 0

        fun build() = FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds)
    }
}

operator fun FirebaseRemoteConfig.get(key: String) = getValue(key)
