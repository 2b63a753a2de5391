package com.jalritra.pelcrosdk.data.models

/**
 * This data class represents the necessary parameters to
 * uniquely represent a site request.
 */
data class GetSiteParams(
    val siteID: String
)
