/*
 * Runs one HttpURLConnection off the main thread and turns its outcome into a Result of input
 * streams for a DataResultHandler. doInBackground connects and checks the status code, and
 * onPostExecute then hands the Result to the handler on the UI thread.
 */
package com.jalritra.pelcrosdk.data.providers

import android.os.AsyncTask

import com.jalritra.pelcrosdk.data.abstraction.DataResultHandler
import com.jalritra.pelcrosdk.data.models.DataError
import com.jalritra.pelcrosdk.data.models.DataErrorType
import com.jalritra.pelcrosdk.general.model.Error
import com.jalritra.pelcrosdk.general.model.Result
import com.jalritra.pelcrosdk.general.model.Success

import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream

import java.net.HttpURLConnection

class AsyncHttpsURLConnector(private val resultHandler: DataResultHandler<InputStream, InputStream>) : AsyncTask<HttpURLConnection, Int, Result<InputStream, DataError<InputStream>>>() {

    override fun doInBackground(vararg connections: HttpURLConnection?): Result<InputStream, DataError<InputStream>> {
        // Only the first connection given to execute is used, and any others are ignored.
        val connection = connections[0]
        val responseCode = try {
            connection?.connect()
            connection?.responseCode
        } catch (e: IOException) {
            val description = "Connection error: " + e.message
            // An empty stream stands in for error details, so the handler always gets a non-null
            // stream.
            return Error(DataError(DataErrorType.URL_CONNECTION_ERROR, description, ByteArrayInputStream(ByteArray(0))))
        }

        // Any code other than 200 fails, including other 2xx codes: a 201 gives
        // RESPONSE_UNACCEPTABLE with the description "HTTP error with code:201".
        if (responseCode != HttpURLConnection.HTTP_OK) {
            val description = "HTTP error with code:" + responseCode
            val errorType = DataErrorType.RESPONSE_UNACCEPTABLE
            // errorStream is null when the server sent no error body, so an empty stream is used
            // in its place.
            val errorDetails = connection?.errorStream ?: ByteArrayInputStream(ByteArray(0))

            return Error(DataError(errorType, description, errorDetails))
        }

        return Success(connection?.inputStream!!)
    }

    override fun onPostExecute(result: Result<InputStream, DataError<InputStream>>?) {
        resultHandler.onResult(result!!)
    }
}
