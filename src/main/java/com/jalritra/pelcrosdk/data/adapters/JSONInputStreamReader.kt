/*
 * Second stage of a response pipeline: it takes a raw stream result, parses the stream into a JSON
 * object, and passes a JSON result to the next handler. A success whose body cannot be read or
 * parsed becomes a RESPONSE_UNACCEPTABLE error. An incoming error keeps its type and message.
 */
package com.jalritra.pelcrosdk.data.adapters

import com.jalritra.pelcrosdk.data.abstraction.DataResultHandler
import com.jalritra.pelcrosdk.data.models.DataError
import com.jalritra.pelcrosdk.data.models.DataErrorType
import com.jalritra.pelcrosdk.general.model.Error
import com.jalritra.pelcrosdk.general.model.Result
import com.jalritra.pelcrosdk.general.model.Success
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.io.InputStream

/**
 * Reads a response stream (or an error stream) as a JSON object and hands it on.
 * An error without a readable JSON body carries an empty object.
 */
class JSONInputStreamReader(
    private val resultHandler: DataResultHandler<JSONObject, JSONObject>
) : DataResultHandler<InputStream, InputStream> {

    override fun onResult(result: Result<InputStream, DataError<InputStream>>) {
        val converted: Result<JSONObject, DataError<JSONObject>> = when (result) {
            is Success -> try {
                // read closes the stream once its text has been taken.
                Success(read(result.value))
            } catch (e: JSONException) {
                Error(DataError(DataErrorType.RESPONSE_UNACCEPTABLE, e.message ?: "Invalid JSON", JSONObject()))
            } catch (e: IOException) {
                Error(DataError(DataErrorType.RESPONSE_UNACCEPTABLE, e.message ?: "Response could not be read", JSONObject()))
            }
            is Error -> {
                val body = try {
                    read(result.error.rawErrorData)
                } catch (e: Exception) {
                    JSONObject()
                }
                Error(DataError(result.error.type, result.error.message, body))
            }
        }
        resultHandler.onResult(converted)
    }

    private fun read(stream: InputStream?): JSONObject {
        // A null stream becomes empty text, and JSONObject("") throws JSONException. So a success
        // with no stream ends up as a RESPONSE_UNACCEPTABLE error.
        val text = stream?.use { it.bufferedReader().readText() } ?: ""
        return JSONObject(text)
    }
}
