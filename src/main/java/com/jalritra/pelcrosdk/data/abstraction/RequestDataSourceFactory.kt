/*
 * Builds the HTTP request description for a request type and its parameters.
 */
package com.jalritra.pelcrosdk.data.abstraction

interface RequestDataSourceFactory<R, P> {
    fun requestDataSourceFor(requestType: R, params: P): URLConnectionDataSource
}
