/*
 * Parcelable pairing of an optional type string with a nullable list whose entries may also be
 * null.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class LoggedIn (
    val type: String? = null,
    val externalLinks: List<ExternalLink?>? = null
) : Parcelable {
}
