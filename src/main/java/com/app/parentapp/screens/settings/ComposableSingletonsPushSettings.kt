/*
 * Holds reusable composable lambdas for the push-notification settings screen: a placeholder and a
 * leading icon for a topic search field, and a label for the control that turns notifications on.
 * Both text lambdas pass literal keys to TranslateString. The icon takes its tint from
 * LocalCustomColorPalette, so it follows whatever palette the surrounding theme provides.
 */
package com.app.parentapp.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.translation.TranslateString

internal object ComposableSingletonsPushSettings {

    /**
     * The explicit fontSize argument takes precedence over the 10 sp in the copied style, so the
     * placeholder renders at 14 sp and is limited to one line.
     */
    internal val searchTopicsPlaceholder: @Composable () -> Unit = {
        Text(
            TranslateString.getTranslation("searchTopicsPush"),
            fontSize = 14.sp,
            maxLines = 1,
            style = MaterialTheme.typography.labelSmall.copy(
                color = Color.LightGray,
                fontSize = 10.sp,
                fontWeight = FontWeight.Normal,
                letterSpacing = 0.0.sp,
                lineHeight = 19.sp
            )
        )
    }

    /**
     * With a null content description, accessibility services treat the icon as decorative and
     * skip it.
     */
    internal val searchIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = null,
            tint = LocalCustomColorPalette.current.iconTintColor
        )
    }

    /**
     * The RowScope receiver fits a button's content slot. The bold weight and 16 sp size override
     * the bodyMedium style.
     */
    internal val turnOnNotificationsLabel: @Composable RowScope.() -> Unit = {
        Text(
            TranslateString.getTranslation("turnOnNotification"),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
