/*
 * Parcelable holder for an optional default language string, declared var so it can be reassigned.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Localisation (
    var defaultLanguage: String? = null
 ) : Parcelable {
}
