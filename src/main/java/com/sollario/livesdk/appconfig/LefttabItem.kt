/*
 * Parcelable tab entry of optional strings, including light and dark icons, that converts into a
 * TopNavigationItem for the top bar.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcelable
import com.sollario.livesdk.navigation.TopNavigationItem
import kotlinx.parcelize.Parcelize

@Parcelize
data class LefttabItem(
    val tabicon: String? = null,
    val tabname: String? = null,
    val appbartext: String? = null,
    val type: String? = null,
    val value: String? = null,
    val darktabicon: String? = null
) : Parcelable {

    fun toTopBarNavigationIcon() : TopNavigationItem {

       // Arguments are positional: appbartext is not passed on, and two slots receive null.
       return TopNavigationItem(tabicon, darktabicon, null, tabname, type,
            value, null)
    }
}
