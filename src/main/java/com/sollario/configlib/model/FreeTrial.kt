package com.sollario.configlib.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The metering rules: how many articles are free, and when the count starts again.
 */
@Parcelize
data class FreeTrial(
    val freepages: Int? = null,
    val daystoresetmetering: Int? = null,
    val resetmeteringondayofmonth: Int? = null,
    val meterfreearticles: Boolean? = null,
    val articlemeteringcss: String? = null,
    val articlesmeteredbutton: String? = null,
    val articlesmeteredlabel: String? = null,
    val articlesmeteredlinklabel: String? = null,
    val articlespremiumbutton: String? = null,
    val articlespremiumlabel: String? = null,
    val articlespremiumlinklabel: String? = null,
) : Parcelable
