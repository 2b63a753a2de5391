/*
 * Parcelable holder of optional text and url strings, both defaulting to null.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Terms(
	val text : String? = null,
	val url : String? = null
): Parcelable
