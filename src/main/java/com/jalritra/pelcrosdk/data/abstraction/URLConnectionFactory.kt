/*
 * Turns a request description into an HttpURLConnection, which it hands to the completion
 * callback.
 */
package com.jalritra.pelcrosdk.data.abstraction

import java.net.HttpURLConnection

interface URLConnectionFactory {
    fun urlConnectionWith(dataSource: URLConnectionDataSource, completion: (HttpURLConnection) -> Unit)
}
