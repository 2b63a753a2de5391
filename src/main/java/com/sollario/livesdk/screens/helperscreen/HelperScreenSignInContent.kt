/*
 * Provides a sign-in label composable for row content, showing the translated sign-in string in
 * the palette's inverse text colour.
 */
package com.sollario.livesdk.screens.helperscreen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import com.sollario.livesdk.R
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.translation.TranslateString

/**
 * The RowScope receiver means it can only be called inside a row-scoped content lambda, such as a
 * Button's content, and the caller supplies the text style.
 */
@Composable
private fun RowScope.HelperScreenSignInContent(fontStyle: TextStyle) {
    Text(
        TranslateString.getTranslation(
            stringResource(R.string.ps_sign_in)
        ),
        color = LocalCustomColorPalette.current.inverseTextColor,
        style = fontStyle
    )
}
