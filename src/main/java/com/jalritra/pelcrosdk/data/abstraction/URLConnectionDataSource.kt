package com.jalritra.pelcrosdk.data.abstraction

import com.jalritra.pelcrosdk.data.models.HTTPMethod
import java.net.URL

/**
 * Describes one HTTP request: where it goes, how, with which headers and body.
 */
interface URLConnectionDataSource {
    val url: URL
    val requestMethod: HTTPMethod
    val timeout: Int
    val headers: Map<String, String>
    val params: ByteArray?
}
