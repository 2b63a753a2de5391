/*
 * Reads the force-update settings from Firebase Remote Config and reports them through a callback.
 * setupRemoteConfig must run first, because it creates the remoteConfig instance. If
 * fetchRemoteConfig runs while remoteConfig is still null, neither listener method is ever called.
 * The fetch activates the latest values, reads the JSON under KEY_APP_VERSION, parses it with Gson
 * into a ForceUpdateModel, and calls either onFetchSuccess or failed.
 */
package com.app.parentapp.forceupdate

import android.content.Context

import com.app.parentapp.R
import com.app.parentapp.model.ForceUpdateModel
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.get
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.google.gson.Gson
import com.google.gson.JsonParseException

open class FirebaseRemoteConfigHelper(protected open val context: Context) {
    /**
     * Stays null until setupRemoteConfig finds an initialised FirebaseApp.
     */
    protected open var remoteConfig: FirebaseRemoteConfig? = null

    fun setupRemoteConfig() {
        try {
            // Firebase.remoteConfig needs the default Firebase app, so this step is skipped when
            // no app is initialised.
            if (FirebaseApp.getApps(context).isNotEmpty()) {
                remoteConfig = com.google.firebase.ktx.Firebase.remoteConfig
                val configSettings = remoteConfigSettings {
                    // A fetch made within 30 seconds of the last successful one returns the cached
                    // values instead of contacting the server.
                    minimumFetchIntervalInSeconds = 30
                }
                // Both calls are asynchronous and are not awaited. The XML defaults apply to any
                // key the server has not supplied.
                remoteConfig?.setConfigSettingsAsync(configSettings)
                remoteConfig?.setDefaultsAsync(R.xml.remote_config_defaults)
            }
        }catch (throwable: Throwable){
            throwable.printStackTrace()
        }
    }

    public fun fetchRemoteConfig(listener: OnFetchSuccessListener?) {
        // This try only covers the code that runs synchronously here. Exceptions thrown later
        // inside the completion listener are not caught by it.
        try {
            if (FirebaseApp.getApps(context).isNotEmpty()) {
                // A task counts as successful even when no new values were activated, so the
                // values read then come from the previous fetch or the defaults.
                remoteConfig?.fetchAndActivate()?.addOnCompleteListener {
                    if (it.isSuccessful) {
                        it.result

                        val json = remoteConfig?.get(KEY_APP_VERSION)?.asString()
                        if (json != null) {
                            val model = try {
                                // JSON that does not match ForceUpdateModel throws
                                // JsonParseException, and the catch turns that into failed().
                                Gson().fromJson(json, ForceUpdateModel::class.java)
                            } catch (e: JsonParseException) {
                                e.printStackTrace()
                                null
                            }
                            if (model != null) {
                                listener?.onFetchSuccess(model)
                            } else {
                                listener?.failed()
                            }
                        } else {
                            listener?.failed()
                        }
                    } else {
                        listener?.failed()
                    }
                }
            } else {
                listener?.failed()
            }
        }catch (throwable: Throwable){
            throwable.printStackTrace()
            listener?.failed()
        }
    }

    /**
     * Once remoteConfig is set, each fetch calls exactly one of these two methods.
     */
    interface OnFetchSuccessListener {
        fun onFetchSuccess(forceUpdateModel: ForceUpdateModel)
        fun failed()
    }

    companion object {
        const val KEY_APP_VERSION = "app_version"
    }
}
