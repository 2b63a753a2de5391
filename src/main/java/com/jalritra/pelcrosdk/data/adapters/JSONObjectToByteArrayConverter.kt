/*
 * Serialises a JSON object to its compact string form, encoded as UTF-8 bytes for use as a request
 * body.
 */
package com.jalritra.pelcrosdk.data.adapters

import com.jalritra.pelcrosdk.data.abstraction.DataConverter
import org.json.JSONObject

class JSONObjectToByteArrayConverter : DataConverter<JSONObject, ByteArray> {
    override fun converted(data: JSONObject): ByteArray = data.toString().toByteArray(Charsets.UTF_8)
}
