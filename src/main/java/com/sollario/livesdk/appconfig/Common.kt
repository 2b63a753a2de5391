/*
 * Parcelize generates the parcel code, and with no properties nothing is written.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class Common : Parcelable
