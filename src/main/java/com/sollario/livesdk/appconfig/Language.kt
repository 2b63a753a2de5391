/*
 * Bundles six optional sections (settings, search, common, mycontent, login, article) into one
 * Parcelable value, each null unless supplied.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Language(
    val settings: Settings? = null,
    val search: Search? = null,
    val common: Common? = null,
    val mycontent: Mycontent? = null,
    val login: Login? = null,
    val article: Article? = null
) : Parcelable {
}
