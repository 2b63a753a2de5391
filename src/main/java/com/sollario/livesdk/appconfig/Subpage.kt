/*
 * Optional subpage texts, with separate iOS, Android and general terms, carried as a Parcelable
 * value.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * All fields default to null, so Kotlin also generates a no-argument constructor.
 */
@Parcelize
data class Subpage(
        val restore: String? = null,
        val iosterms: String? = null,
        val description: String? = null,
        val title: String? = null,
        val androidterms: String? = null,
        val terms: String? = null,
        val loginbuttontext: String? = null,
        val alreadysubscribedtext: String? = null
) : Parcelable
