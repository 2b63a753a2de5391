/*
 * A tab's icon and dark icon, labels, type, value and optional page or object content, as a
 * Parcelable.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Backticks let the keyword object serve as a property name.
 */
@Parcelize
data class TabsItem(
        val tabicon: String? = null,
        val tabname: String? = null,
        val appbartext: String? = null,
        val type: String? = null,
        val value: String? = null,
        val page: Page? = null,
        val `object`: TabsItemObj? = null,
        val darktabicon: String? = null
) : Parcelable
