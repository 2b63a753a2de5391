/*
 * Implements JsonParser by handing both directions to the injected Gson instance.
 */
package com.sollario.livesdk.util

import com.google.gson.Gson
import java.lang.reflect.Type

class GsonParser(private val gson: Gson) : JsonParser {
    /**
     * Taking a Type rather than a Class lets Gson read generic types such as lists of models.
     */
    override fun <T> fromJson(json: String, type: Type): T {
        return gson.fromJson(json, type)
    }

    override fun <T> toJson(obj: T, type: Type): String {
        return gson.toJson(obj, type)
    }
}
