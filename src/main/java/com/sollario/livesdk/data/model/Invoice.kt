/*
 * Invoice models one billing record as read from JSON, with money amounts as Long, dates kept as
 * unparsed strings, and a nested Plan2 value.
 */
package com.sollario.livesdk.data.model

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class Invoice(
    @SerializedName("amount_paid")
    val amountPaid: Long?,
    @SerializedName("amount_remaining")
    val amountRemaining: Long?,
    @SerializedName("invoice_pdf")
    val invoicePdf: String?,
    @SerializedName("due_date")
    val dueDate: String?,
    @SerializedName("created_at")
    val createdAt: String?,
    val billing: String?,
    @SerializedName("subscription_id")
    val subscriptionId: Long?,
    val total: Long?,
    @SerializedName("auto_advance")
    val autoAdvance: Boolean?,
    @SerializedName("updated_at")
    val updatedAt: String?,
    @SerializedName("hosted_invoice_url")
    val hostedInvoiceUrl: String?,
    val paid: Boolean?,
    @SerializedName("amount_due")
    val amountDue: Long?,
    val currency: String?,
    val id: Long?,
    val plan: Plan2?,
    val status: String?
)
