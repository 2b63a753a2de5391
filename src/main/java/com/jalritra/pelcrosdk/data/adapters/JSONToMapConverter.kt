package com.jalritra.pelcrosdk.data.adapters

import com.jalritra.pelcrosdk.data.abstraction.DataConverter
import org.json.JSONArray
import org.json.JSONObject

/**
 * Turns a JSON object into a HashMap, nested objects into HashMaps and arrays into ArrayLists
 * (the managers read the user and site data with those casts); JSON null becomes null.
 */
class JSONToMapConverter : DataConverter<JSONObject, Map<String, Any>> {
    override fun converted(data: JSONObject): Map<String, Any> {
        @Suppress("UNCHECKED_CAST")
        return valueOf(data) as Map<String, Any>
    }

    private fun valueOf(value: Any?): Any? = when (value) {
        is JSONObject -> HashMap<String, Any?>().also { map ->
            value.keys().forEach { key -> map[key] = valueOf(value.opt(key)) }
        }
        is JSONArray -> ArrayList<Any?>().also { list ->
            for (i in 0 until value.length()) list.add(valueOf(value.opt(i)))
        }
        JSONObject.NULL -> null
        else -> value
    }
}
