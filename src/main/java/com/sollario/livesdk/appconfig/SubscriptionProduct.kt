/*
 * Optional display texts and a product identifier for one subscription offer, carried as a
 * Parcelable value.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SubscriptionProduct(
        val amountText: String? = null,
        val promotionalText: String? = null,
        val promoText: String? = null,
        val productIdentifier: String? = null,
        val subscriptionTitleText: String? = null
) : Parcelable
