/*
 * Describes one plan as Gson reads it from JSON: annotated properties take snake_case keys, the
 * rest match their own names, and any key missing from the JSON leaves its property null.
 */
package com.sollario.livesdk.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable because Gson fills these objects without Kotlin's null checks, so
 * callers must handle null for each field, nested metadata included.
 */
data class ConfigPlan(
    @SerializedName("allow_send_invoice")
    val allowSendInvoice: Boolean?,
    @SerializedName("interval_count")
    val intervalCount: Long?,
    val amount: Long?,
    @SerializedName("interval_translated")
    val intervalTranslated: String?,
    @SerializedName("name_internal")
    val nameInternal: String?,
    @SerializedName("trial_period_days")
    val trialPeriodDays: Long?,
    val type: String?,
    @SerializedName("auto_renew")
    val autoRenew: Boolean?,
    @SerializedName("product_id")
    val productId: Long?,
    val nickname: String?,
    val currency: String?,
    val interval: String?,
    @SerializedName("amount_formatted")
    val amountFormatted: String?,
    val id: Long?,
    @SerializedName("is_donation")
    val isDonation: Boolean?,
    val metadata: Metadata?,
    val description: String?
)
