/*
 * Holds a configuration payload read from JSON with Gson. Snake_case keys map to camelCase
 * properties through @SerializedName, and the unannotated properties match keys of the same name.
 * Nested objects and the product list are filled by Gson as their own types.
 */
package com.sollario.livesdk.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the JSON leaves its property null and callers
 * must check each one before use.
 */
data class ConfigData (

    @SerializedName("braintree_tokenization") val braintreeTokenization : String?,
    val link: String?,
    @SerializedName("restrictive_paywall_metatags_enabled") val restrictivePaywallMetatagsEnabled : Boolean?,
    @SerializedName("cancel_settings") val cancelSettings : CancelSettings?,
    @SerializedName("passwordless_token_duration") val passwordlessTokenDuration : Long?,
    val products: List<ConfigProduct>?,
    val logo : Boolean?,
    @SerializedName("default_locale") val defaultLocale : String?,
    @SerializedName("banner_url") val bannerUrl : Boolean?,
    @SerializedName("email_verify_enabled") val emailVerifyEnabled : Boolean?,
    val settings : String?,
    @SerializedName("passwordless_enabled") val passwordlessEnabled : Long?,
    @SerializedName("tax_inclusive") val taxInclusive : Boolean?,
    @SerializedName("design_settings") val designSettings : DesignSettings?,
    @SerializedName("braintree_currency") val braintreeCurrency : String?,
    @SerializedName("account_id") val accountId : String?,
    val name : String?,
    @SerializedName("default_currency") val defaultCurrency : String?,
    @SerializedName("ecommerce_enabled") val ecommerceEnabled : Boolean?
)
