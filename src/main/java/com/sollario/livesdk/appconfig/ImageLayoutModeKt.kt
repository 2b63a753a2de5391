/*
 * Maps a config string to an ImageLayoutMode.
 */
@file:JvmName("ImageLayoutModeKt")

package com.sollario.livesdk.appconfig

import java.util.Locale

    /**
     * Lowercasing with Locale.ROOT makes the match ignore case and device locale. Null or unknown
     * text falls back to FILL, and both "Blur_Background" and "blurbackground" give
     * BLUR_BACKGROUND.
     */
    fun String?.toImageLayoutMode(): ImageLayoutMode {
    return when (this?.lowercase(Locale.ROOT)) {
        "fill" -> ImageLayoutMode.FILL
        "fit" -> ImageLayoutMode.FIT
        "blurbackground" -> ImageLayoutMode.BLUR_BACKGROUND
        "blur_background" -> ImageLayoutMode.BLUR_BACKGROUND
        "growing" -> ImageLayoutMode.GROWING
        else -> ImageLayoutMode.FILL
    }
}
