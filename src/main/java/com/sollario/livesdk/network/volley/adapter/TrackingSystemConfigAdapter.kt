package com.sollario.livesdk.network.volley.adapter

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.sollario.configlib.model.TrackingSystemConfig

import java.lang.reflect.Type
import java.util.HashMap

/**
 * GSON will not derive custom values dynamically from JSON response.
 * Because TrackingSystemConfig will collects "customValues" from JSON response,
 * We must implement JSON adapter.
 */
open class TrackingSystemConfigAdapter : JsonDeserializer<TrackingSystemConfig?> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): TrackingSystemConfig? {
        // Maps the declared fields first. Null or JSON null input leaves tracking null, so the
        // assignment below throws, is caught, and null is returned.
        val tracking = Gson().fromJson(json, TrackingSystemConfig::class.java)
        try {
            // Every top-level entry goes into customValues, including ones already mapped to
            // declared fields.
            tracking.customValues = HashMap()
            json?.asJsonObject?.entrySet()
                ?.forEach {
                    if (it != null) {
                        val key = it.key
                        if (key != null) {
                            val value = it.value
                            if (value != null && !value.isJsonNull) {
                                // Example: {"id":5,"tags":["a"]} gives id="5" and tags="[\"a\"]".
                                // Entries whose value is JSON null are skipped.
                                if (!value.isJsonArray && !value.isJsonObject) {
                                    tracking.customValues?.put(key, value.asString)
                                } else {
                                    tracking.customValues?.put(key, value.toString())
                                }
                            }
                        }
                    }
                }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return tracking
    }
}
