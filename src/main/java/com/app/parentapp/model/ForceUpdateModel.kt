/*
 * Gson model for the force-update settings; every field is nullable and defaults to null, so a
 * missing JSON key leaves it null.
 */
package com.app.parentapp.model

import com.google.gson.annotations.SerializedName

data class ForceUpdateModel(
    @SerializedName("minimum_version_code")
    val minimumVersionCode: String? = null,

    @SerializedName("minimum_version_name")
    val minimumVersionName: String? = null,

    @SerializedName("store_link")
    val storeLink: String? = null

)
