package com.jalritra.pelcrosdk.data.abstraction

import javax.net.ssl.HttpsURLConnection

interface URLConnectionFactory {
    fun urlConnectionWith(dataSource: URLConnectionDataSource, completion: (HttpsURLConnection) -> Unit)
}
