package com.jalritra.pelcrosdk.data.models

/**
 * This sealed class represents all the possible parameters used to represent
 * all the possible requests for an authenticated action within the Jalritra API.
 */
sealed class AuthParamsType {
    /**
     * Each auth request has one variant, wrapping its own parameter model, so a request cannot
     * carry another request's fields.
     */
    data class Register(val params: RegisterParams) : AuthParamsType()
    data class Login(val params: AuthParams) : AuthParamsType()
    data class Refresh(val params: RefreshParams) : AuthParamsType()
}
