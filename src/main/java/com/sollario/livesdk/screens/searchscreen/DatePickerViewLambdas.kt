/*
 * Holds two composable slot lambdas that draw the confirm and dismiss labels of a date picker as
 * text. Each reads a string resource, passes it through TranslateString.getTranslation and draws
 * the result in the theme's inverse text colour with the same 14sp label style. When the
 * translation is null, the slot draws nothing.
 */
package com.sollario.livesdk.screens.searchscreen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.sollario.livesdk.R
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.translation.TranslateString

// Button labels of the date picker dialog.
internal object DatePickerViewLambdas {

    /**
     * The RowScope receiver lets this fit a button content slot. The style starts from labelSmall
     * and overrides line height, weight, size and letter spacing.
     */
    internal val okButtonLabel: @Composable RowScope.() -> Unit = {
        val translation = TranslateString.getTranslation(stringResource(R.string.ps_okay))
        translation?.let { okButton ->
            Text(
                okButton,
                color = LocalCustomColorPalette.current.inverseTextColor,
                style = MaterialTheme.typography.labelSmall.copy(lineHeight = 19.sp, fontWeight = FontWeight.Normal, fontSize = 14.sp, letterSpacing = 0.sp)
            )
        }
    }

    /**
     * Works like the OK label but reads the ps_cancel resource. A null translation leaves the
     * button without a label.
     */
    internal val cancelButtonLabel: @Composable RowScope.() -> Unit = {
        val translation = TranslateString.getTranslation(stringResource(R.string.ps_cancel))
        translation?.let { cancelButton ->
            Text(
                cancelButton,
                color = LocalCustomColorPalette.current.inverseTextColor,
                style = MaterialTheme.typography.labelSmall.copy(lineHeight = 19.sp, fontWeight = FontWeight.Normal, fontSize = 14.sp, letterSpacing = 0.sp)
            )
        }
    }
}
