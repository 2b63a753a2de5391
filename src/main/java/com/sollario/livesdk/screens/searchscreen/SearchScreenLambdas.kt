/*
 * Provides the placeholder slot for the search keyword field. It shows the translated
 * ps_search_keyword string in light grey on a single line, or nothing when the translation is
 * null.
 */
package com.sollario.livesdk.screens.searchscreen

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.sollario.livesdk.R
import com.sollario.livesdk.util.translation.TranslateString

// Placeholder of the search keyword field.
internal object SearchScreenLambdas {

    /**
     * The explicit fontSize argument of 14sp takes precedence over the 10sp in the copied style,
     * so the placeholder draws at 14sp.
     */
    internal val keywordPlaceholder: @Composable () -> Unit = { TranslateString.getTranslation(
        stringResource(R.string.ps_search_keyword))?.let { translation -> Text(translation, fontSize = 14.sp, style = MaterialTheme.typography.labelSmall.copy(color = Color.LightGray, lineHeight = 19.sp, fontWeight = FontWeight.Normal, fontSize = 10.sp, letterSpacing = 0.sp), maxLines = 1) } }
}
