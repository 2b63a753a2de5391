/*
 * Holds the parts of one HTTP request: URL, method, connect timeout, headers and an optional body.
 * equals and hashCode are written out so that two instances whose bodies hold the same bytes are
 * equal; arrays alone would compare by identity.
 */
package com.jalritra.pelcrosdk.data

import com.jalritra.pelcrosdk.data.abstraction.URLConnectionDataSource
import com.jalritra.pelcrosdk.data.models.HTTPMethod
import java.net.URL

data class BaseURLConnectionDataSource(
    override val url: URL,
    private val httpMethod: HTTPMethod,
    override val timeout: Int,
    override val headers: Map<String, String>,
    override val params: ByteArray?
) : URLConnectionDataSource {
    /**
     * Exposes the private constructor value through the interface property.
     */
    override val requestMethod: HTTPMethod
        get() = httpMethod

    // Compares the request body by content rather than by array reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BaseURLConnectionDataSource

        if (url != other.url) return false
        if (httpMethod != other.httpMethod) return false
        if (timeout != other.timeout) return false
        if (headers != other.headers) return false
        // Two null bodies are equal, but a null body never equals a non-null one, even an empty
        // array.
        if (params != null) {
            if (other.params == null) return false
            if (!params.contentEquals(other.params)) return false
        } else if (other.params != null) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same fields that equals compares, each step multiplied by 31, so equal
        // instances give equal hashes.
        val result = ((url.hashCode() * 31 + httpMethod.hashCode()) * 31 + timeout) * 31 + headers.hashCode()
        // The body changes the hash only when present, using its contents rather than its
        // reference.
        return if (params != null) result * 31 + params.contentHashCode() else result
    }
}
