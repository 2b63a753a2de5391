/*
 * Opens an HttpURLConnection for a URLConnectionDataSource and hands it to a completion callback.
 * The URL first passes through ContentServer.rewrite; an https connection gets a TLSSocketFactory,
 * then the timeout, method and headers are applied. With no body, completion runs at once on the
 * calling thread. With a body, an AsyncTask writes the bytes in the background and calls
 * completion on the main thread afterwards. The caller reads the response from the connection it
 * receives.
 */
package com.jalritra.pelcrosdk.data

import android.os.AsyncTask
import com.jalritra.pelcrosdk.data.abstraction.URLConnectionDataSource
import com.jalritra.pelcrosdk.data.abstraction.URLConnectionFactory
import com.jalritra.pelcrosdk.data.security.TLSSocketFactory
import com.sollario.downloads.ContentServer
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection

class JalritraURLConnectionFactory : URLConnectionFactory {

    /**
     * Holds only the latest task; a new call with a body replaces the reference while an earlier
     * task keeps running.
     */
    private var outputWriterTask: OutputWriterTask? = null

    override fun urlConnectionWith(
        dataSource: URLConnectionDataSource,
        completion: (HttpURLConnection) -> Unit
    ) {
        // The content setting (ContentServer) may send the request to a plain-http stand-in, so
        // the TLS socket factory is set only on an https connection.
        val urlConnection = URL(ContentServer.rewrite(dataSource.url.toString())).openConnection() as HttpURLConnection
        (urlConnection as? HttpsURLConnection)?.sslSocketFactory = TLSSocketFactory()
        urlConnection.connectTimeout = dataSource.timeout
        urlConnection.requestMethod = dataSource.requestMethod.value
        dataSource.headers.forEach { (field, newValue) ->
            urlConnection.setRequestProperty(field, newValue)
        }

        // doOutput must be set before the output stream is requested; it stays false for bodiless
        // requests such as the GET from SiteConnectionDataSourceFactory.
        urlConnection.doOutput = dataSource.params != null
        // execute returns the task, which is never null, so the elvis branch runs only when params
        // is null: a null body calls completion synchronously, and a body defers it to
        // onPostExecute.
        dataSource.params?.let {
            outputWriterTask = OutputWriterTask(completion)
            outputWriterTask!!.execute(urlConnection to it)
        } ?: completion(urlConnection)
    }

    private class OutputWriterTask(
        private val completion: (HttpURLConnection) -> Unit
    ) : AsyncTask<Pair<HttpURLConnection, ByteArray>, Void, HttpURLConnection>() {
        /**
         * Only the first pair is used.
         */
        override fun doInBackground(vararg pair: Pair<HttpURLConnection, ByteArray>): HttpURLConnection? {
            try {
                pair[0].first.outputStream
                    .apply { write(pair[0].second) }
                    .close()
            } catch (e: IOException) {
                // The connection error is reported again when completion reads the response.
            }

            // The connection is returned even after a failed write.
            return pair[0].first
        }

        override fun onPostExecute(result: HttpURLConnection?) {
            // doInBackground always returns the connection, so result is not null here.
            completion.invoke(result!!)
        }
    }
}
