/*
 * Same two-string Parcelable shape as Terms, both fields defaulting to null.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class TermsOfUse(
        val text: String? = null,
        val url: String? = null) : Parcelable
