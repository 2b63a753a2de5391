/*
 * Provides two shared composable lambdas for a topic search field, a translated placeholder label
 * and a leading search icon, held as values so callers can pass them straight into a text field's
 * slots.
 */
package com.sollario.livesdk.screens.topicselector

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.sollario.livesdk.R
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.translation.TranslateString

/**
 * The class itself holds no state, and each lambda is built once in the companion object, so every
 * caller reuses the same instance.
 */
class ComposableSingletonsTopicSelector {
    companion object {

        // Search field placeholder: translated label on a single line
        internal val searchFieldPlaceholder: @Composable () -> Unit = {
            val stringValue = TranslateString.getTranslation(stringResource(R.string.ps_search_topics_push))
            Text(text = stringValue, fontSize = (14).sp, maxLines = 1, style = run {
                val labelSmall = MaterialTheme.typography.labelSmall
                // The explicit fontSize of 14.sp passed to Text takes precedence over this 10.sp,
                // while the LightGray colour still applies because Text gets no colour argument.
                labelSmall.copy(color = Color.LightGray,
                    fontSize = (10).sp,
                    fontWeight = FontWeight.Normal,
                    letterSpacing = (0).sp,
                    lineHeight = (19).sp)
            })
        }

        // Leading search icon tinted from the custom palette
        internal val searchFieldLeadingIcon: @Composable () -> Unit = {
            Icon(imageVector = Icons.Default.Search,
                contentDescription = null,
                tint = LocalCustomColorPalette.current.iconTintColor)
        }
    }
}
