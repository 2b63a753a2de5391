package com.jalritra.pelcrosdk.data.adapters

import com.jalritra.pelcrosdk.data.abstraction.DataConverter
import com.jalritra.pelcrosdk.data.abstraction.DataResultHandler
import com.jalritra.pelcrosdk.data.abstraction.ResultHandler
import com.jalritra.pelcrosdk.data.abstraction.ResultHandlerInput
import com.jalritra.pelcrosdk.data.models.DataError
import com.jalritra.pelcrosdk.data.models.JalritraResult
import com.jalritra.pelcrosdk.general.model.Error
import com.jalritra.pelcrosdk.general.model.Result
import com.jalritra.pelcrosdk.general.model.Success
import org.json.JSONObject

/**
 * Hands a request's JSON result to the handler set for it, as a [JalritraResult]: the whole
 * response as data on success, else the error body (with the error's message) as error.
 */
class MapResultSender(
    private val jsonToMapConverter: DataConverter<JSONObject, Map<String, Any>>
) : DataResultHandler<JSONObject, JSONObject>, ResultHandlerInput {

    private var handler: ResultHandler? = null

    override fun set(handler: ResultHandler) {
        this.handler = handler
    }

    override fun onResult(result: Result<JSONObject, DataError<JSONObject>>) {
        val jalritraResult = when (result) {
            is Success -> JalritraResult(jsonToMapConverter.converted(result.value), null)
            is Error -> {
                val error = HashMap(jsonToMapConverter.converted(result.error.rawErrorData))
                error.putIfAbsent("message", result.error.message)
                JalritraResult(null, error)
            }
        }
        handler?.onResult(jalritraResult)
    }
}
