/*
 * Supplies composable lambdas for a date range picker: confirm and dismiss labels typed for a
 * RowScope button slot, and a title slot with no receiver. Each reads a string resource, hands it
 * to TranslateString.getTranslation and emits Text only when that returns a non-null string. The
 * two labels share a 14sp style with a 19sp line height in the inverse text colour, while the
 * title keeps the default text colour.
 */
package com.sollario.livesdk.screens.searchscreen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollario.livesdk.R
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.translation.TranslateString

// Button labels and title of the date range picker dialog.
internal object DateRangePickerViewLambdas {

    internal val okButtonLabel: @Composable RowScope.() -> Unit = {
        val translation = TranslateString.getTranslation(stringResource(R.string.ps_okay))
        translation?.let { okButton ->
            Text(
                okButton,
                color = LocalCustomColorPalette.current.inverseTextColor,
                style = MaterialTheme.typography.labelSmall.copy(
                    lineHeight = 19.sp, fontWeight = FontWeight.Normal, fontSize = 14.sp, letterSpacing = 0.sp
                )
            )
        }
    }

    /**
     * Reads R.string.cancel, not the ps_cancel resource that the single date picker's cancel label
     * uses.
     */
    internal val cancelButtonLabel: @Composable RowScope.() -> Unit = {
        val translation = TranslateString.getTranslation(stringResource(R.string.cancel))
        translation?.let { cancelButton ->
            Text(
                cancelButton,
                color = LocalCustomColorPalette.current.inverseTextColor,
                style = MaterialTheme.typography.labelSmall.copy(
                    lineHeight = 19.sp, fontWeight = FontWeight.Normal, fontSize = 14.sp, letterSpacing = 0.sp
                )
            )
        }
    }

    /**
     * With no RowScope receiver, this can go in a slot that is not a row. The 16dp padding on
     * every side separates the title from the picker body.
     */
    internal val title: @Composable () -> Unit = {
        val translation = TranslateString.getTranslation(stringResource(R.string.ps_select_date_range))
        translation?.let { title ->
            Text(
                title, modifier = Modifier.padding(16.dp), fontSize = 16.sp
            )
        }
    }
}
