/*
 * Describes the JSON reply of a verification request as a data class that Gson fills using the key
 * named in each @SerializedName annotation. VerificationResponseParser in this package builds it
 * from a JSON string.
 */
package com.sollario.livesdk.managers.verification

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a key absent from the JSON leaves that
 * property null. The cookies, editions, entitlements and publications lists may also hold null
 * elements.
 */
data class VerificationResponse(
    @SerializedName("access")
    val access: Boolean? = null,
    @SerializedName("cookies")
    val cookies: List<Cookie?>? = null,
    @SerializedName("earlyAccess")
    val earlyAccess: Boolean? = null,
    @SerializedName("editions")
    val editions: List<Any?>? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("entitlements")
    val entitlements: List<String?>? = null,
    @SerializedName("errorMessage")
    val errorMessage: String? = null,
    @SerializedName("expiryDate")
    val expiryDate: String? = null,
    @SerializedName("publications")
    val publications: List<String?>? = null,
    @SerializedName("refreshToken")
    val refreshToken: String? = null,
    @SerializedName("statusCode")
    val statusCode: Int? = null,
    @SerializedName("token")
    val token: String? = null,
    @SerializedName("ttl")
    val ttl: Int? = null,
    @SerializedName("userErrorMessage")
    val userErrorMessage: String? = null,
    @SerializedName("userID")
    val userID: String? = null,
    @SerializedName("redirectURL")
    val redirectURL: String? = null
)
