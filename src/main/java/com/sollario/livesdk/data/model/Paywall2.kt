/*
 * Maps a JSON object with snake_case keys onto camelCase Kotlin properties through Gson's
 * SerializedName annotations.
 */
package com.sollario.livesdk.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the JSON leaves that property null.
 */
data class Paywall2(
    @SerializedName("frequency_limit")
    val frequencyLimit: Long?,
    @SerializedName("select_subtitle")
    val selectSubtitle: String?,
    @SerializedName("auto_trigger")
    val autoTrigger: Boolean?,
    @SerializedName("subscribe_subtitle")
    val subscribeSubtitle: String?,
    @SerializedName("meter_title")
    val meterTitle: String?,
    @SerializedName("select_title")
    val selectTitle: String?,
    val platforms: List<Any>?,
    @SerializedName("target_adblock")
    val targetAdblock: Boolean?,
    @SerializedName("interval_in_days")
    val intervalInDays: Long?,
    @SerializedName("product_id")
    val productId: Long?,
    val id: Long?,
    val countries: List<Any>?,
    @SerializedName("meter_subtitle")
    val meterSubtitle: String?,
    @SerializedName("social_registration")
    val socialRegistration: Boolean?,
    @SerializedName("subscribe_title")
    val subscribeTitle: String?,
    @SerializedName("block_incognito")
    val blockIncognito: Boolean?,
    @SerializedName("success_title")
    val successTitle: String?,
    @SerializedName("success_content")
    val successContent: String?,
    @SerializedName("register_title")
    val registerTitle: String?,
    @SerializedName("target_all")
    val targetAll: Boolean?,
    @SerializedName("custom_javascript")
    val customJavascript: String?,
    @SerializedName("register_subtitle")
    val registerSubtitle: String?,
    @SerializedName("newsletter_enabled")
    val newsletterEnabled: Boolean?
)
