/*
 * Immutable holder grouping site ID, account ID and auth token together.
 */
package com.jalritra.pelcrosdk.data.models

data class RefreshParams(val siteID: String, val accountID: String, val authToken: String)
