/*
 * Parcelable pair of optional type and value strings, both null by default.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Left(
    val type: String? = null,
    val value: String? = null
) : Parcelable {
}
