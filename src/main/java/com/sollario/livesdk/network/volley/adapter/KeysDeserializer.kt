/*
 * Gson deserializer that flattens a device keys object into a string map. It copies primitive
 * top-level entries, merges in the primitives found inside android.signOnObject, and drops the ios
 * entry. Null or JSON-null input gives null rather than an empty map.
 */
package com.sollario.livesdk.network.volley.adapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type
import java.util.HashMap

/**
 * Device keys object has specific structure
 */
class KeysDeserializer : JsonDeserializer<HashMap<String, String>?> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): HashMap<String, String>? {

        if (json != null && !json.isJsonNull) {
            val items = HashMap<String, String>()
            // Any failure, such as input that is not an object, is printed, and the map filled so
            // far is still returned.
            try {
                // Entries are applied in object order, so
                // {"a":"1","android":{"signOnObject":{"b":2}},"ios":{}} gives {a=1, b=2}. A
                // signOnObject key can overwrite, or be overwritten by, a top-level key of the
                // same name.
                for ((key, value) in json.asJsonObject.entrySet()) {
                    if (key == "android" && value.isJsonObject) {
                        val signOnObject = value.asJsonObject.get("signOnObject")
                        if (signOnObject != null && signOnObject.isJsonObject) {
                            for ((key, value) in signOnObject.asJsonObject.entrySet()) {
                                if (value.isJsonPrimitive) {
                                    items[key] = value.asString
                                }
                            }
                        }
                    } else if (key != "ios" && value.isJsonPrimitive) {
                        items[key] = value.asString
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return items
        }

        return null
    }
}
