/*
 * Pairs auth params with an account ID; language defaults to "en" when omitted.
 */
package com.jalritra.pelcrosdk.data.models

data class RegisterParams(val authParams: AuthParams, val accountID: String, val language: String = "en")
