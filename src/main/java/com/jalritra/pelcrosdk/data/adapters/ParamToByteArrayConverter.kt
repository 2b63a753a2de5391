package com.jalritra.pelcrosdk.data.adapters

import com.jalritra.pelcrosdk.data.abstraction.DataConverter
import org.json.JSONObject

/**
 * Turns request params into a JSON body: params to JSON, then JSON to bytes.
 */
class ParamToByteArrayConverter<P>(
    private val paramConverter: DataConverter<P, JSONObject>,
    private val jsonConverter: DataConverter<JSONObject, ByteArray>
) : DataConverter<P, ByteArray> {
    override fun converted(data: P): ByteArray = jsonConverter.converted(paramConverter.converted(data))
}
