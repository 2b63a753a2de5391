/*
 * Holds two composable lambdas as singleton values: an empty content block and a RowScope label
 * with the bold, translated kiosk confirm text.
 */
package com.app.parentapp.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.app.parentapp.R
import com.sollario.livesdk.util.translation.TranslateString

object `ComposableSingletons$KioskScreenKt` {
    // Empty composable content.
    internal val `lambda-1`: @Composable () -> Unit = {}

    /**
     * Copies labelMedium with a size from kiosk_publication_text_size: the Dp's raw number is
     * reused as sp, so a 20dp dimen gives 20sp text.
     */
    internal val `lambda-2`: @Composable RowScope.() -> Unit = {
        val t = TranslateString.getTranslation("kioskSelectorConfirm")
        val style =
            MaterialTheme.typography.labelMedium.copy(
                fontSize = dimensionResource(R.dimen.kiosk_publication_text_size).value.sp,
                fontWeight = FontWeight.Bold,
            )
        Text(
            text = t,
            style = style,
        )
    }
}
