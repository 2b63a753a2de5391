/*
 * Groups optional card, edition and button style settings, each left null when absent.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable implementation from the constructor properties.
 */
@Parcelize
data class UiStyle(

    val defaultCardStyle: DefaultCardStyle? = null,
    val articleCardStyle: ArticleCardStyle? = null,
    val buttonRadius: ButtonRadius? = null,
    val editionCardStyle: EditionCardStyle? = null,
    val magazineEditionCardStyle: String? = null

):Parcelable
