/*
 * Parcelize generates the parcel code for service from the constructor, null included.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ReceiptPostbackServiceConfig(
    val service: String? = null
) : Parcelable
