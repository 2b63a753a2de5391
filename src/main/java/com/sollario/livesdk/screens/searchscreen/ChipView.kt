/*
 * Renders one selectable category chip: a rounded card holding the category name, which reports
 * that category through onCategorySelected when tapped. Whether the chip is selected depends on
 * equality between category and selectedCategory, which switches its container color, text color
 * and font weight. LocalIsDarkMode chooses between the custom palette and fixed dark-mode colors.
 */
package com.sollario.livesdk.screens.searchscreen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollario.livesdk.R
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.ui.theme.LocalIsDarkMode

@Composable
fun ChipView(
    category: Category, selectedCategory: Category, onCategorySelected: (Category) -> Unit
) {
    // The 15 dp end gap and the 8 dp vertical gap come before clickable in the chain, so this
    // spacing lies outside the tappable area.
    val modifier = Modifier.padding(end = 15.dp)
        .wrapContentWidth()
        .padding(vertical = 8.dp)
    // Passing this interaction source with indication = null means taps show no ripple or pressed
    // feedback.
    val interactionSource = remember { MutableInteractionSource() }
    // The lambda is rebuilt only when category or the callback changes, so a parent that passes a
    // new callback instance on each recomposition still produces a new onClick.
    val onClick = remember(category, onCategorySelected) {
        { onCategorySelected(category) }
    }
    val finalModifier = modifier.clickable(
        interactionSource = interactionSource,
        indication = null,
        onClick = onClick,
    )
    val containerColor = if (category == selectedCategory) {
        MaterialTheme.colorScheme.primary
    } else {
        if (!LocalIsDarkMode.current) {
            LocalCustomColorPalette.current.tertiaryColor
        } else {
            colorResource(R.color.ps_theme_darkGrey)
        }
    }
    // The Text below sets a color in its style, and that color takes precedence over this content
    // color for the name, so in dark mode the black value does not apply to the text.
    val contentColor = if (!LocalIsDarkMode.current) {
        if (category == selectedCategory) {
            LocalCustomColorPalette.current.inverseTextColor
        } else {
            LocalCustomColorPalette.current.textColor
        }
    } else {
        Color.Black
    }
    val cardColors = CardDefaults.cardColors(
        containerColor = containerColor,
        contentColor = contentColor
    )
    Card(
        modifier = finalModifier,
        shape = RoundedCornerShape(13.dp),
        colors = cardColors
    ) {
        val weight = if (category == selectedCategory) {
            FontWeight.Bold
        } else {
            FontWeight.Normal
        }
        // Selected chips use inverseTextColor in both modes. Unselected chips use the palette
        // textColor in light mode and white in dark mode.
        val color = if (category == selectedCategory) {
            LocalCustomColorPalette.current.inverseTextColor
        } else {
            if (!LocalIsDarkMode.current) {
                LocalCustomColorPalette.current.textColor
            } else {
                Color.White
            }
        }
        val style = MaterialTheme.typography.labelSmall.copy(
            fontSize = 12.sp,
            lineHeight = 17.sp,
            letterSpacing = 0.sp,
            color = color,
            fontWeight = weight
        )
        Text(
            text = category.name,
            modifier = Modifier.padding(
                vertical = 8.dp,
                horizontal = 14.dp
            ),
            fontSize = 12.sp,
            style = style,
        )
    }
}
