/*
 * Renders a card's category as an uppercase label, and only when the card's info asks for it.
 * Theme settings for the label are read from composition locals and chosen by card type. They
 * become a modifier that draws an underline or a padded colored block. Text color comes from the
 * card's data color in light mode; otherwise the palette's text color is used.
 */
package com.sollario.livesdk.ui.shared

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.ui.theme.LocalIsDarkMode
import com.sollario.livesdk.ui.theme.LocalSectionFrontTheme
import com.sollario.livesdk.util.FontUtils
import com.sollario.livesdk.util.Util
import com.sollario.utilities.ColourUtils
import java.util.Locale

/**
 * Theme-aware component that displays the section name of a card.
 * Visibility is controlled by the CardInfo.showSectionName flag.
 * Applies theme-specific styling (underline/block), with overrides for large article cards.
 */
@Composable
fun ThemedSectionName(
    cardData: ArticleCardData,
    modifier: Modifier = Modifier,
    cardType: String? = null
) {
    val cardInfo = cardData.cardInfo
    // A null cardInfo or a null or false flag makes the composable emit nothing, so no space is
    // taken.
    if (cardInfo?.showSectionName == true) {
        val theme = LocalSectionFrontTheme.current

        // Get theme-specific overrides based on card type
        val sectionNameTheme = when (cardType) {
            "largeArticleCard" -> theme?.sectionNameTheme?.overrides?.largeArticleCard
                ?: theme?.sectionNameTheme
            "largeArticleCardCentered" -> theme?.sectionNameTheme?.overrides?.largeArticleCardCentered
                ?: theme?.sectionNameTheme
            else -> theme?.sectionNameTheme
        }

        // Determine text color - if light mode and a valid data color exists, use the data color
        val isDarkMode = LocalIsDarkMode.current
        // Dark mode always uses the palette color, whatever the card's data color is.
        val textColor = if (!isDarkMode && !cardData.dataItem?.color.isNullOrEmpty()) {
            val convertedColor = ColourUtils.convertRgbToColour(cardData.dataItem?.color)
            // A converted value of 0 is treated as no usable color, so the label falls back to the
            // palette color.
            if (convertedColor != 0) Color(convertedColor) else LocalCustomColorPalette.current.textColor
        } else {
            LocalCustomColorPalette.current.textColor
        }

        // The caller's modifier comes first, so its size and position rules apply outside the
        // theme's padding and drawing.
        var finalModifier: Modifier = modifier
        if (sectionNameTheme != null) {
            // A type other than "underline" or "block", or a null style, leaves the caller's
            // modifier unchanged.
            when (sectionNameTheme.type) {
                "underline" -> {
                    sectionNameTheme.style?.let { style ->
                        val borderWidthVal = style.borderHeight ?: 1
                        // With no theme color, the underline takes the label's own text color.
                        val borderColor = style.color?.let { Util().stringToColor(it) } ?: textColor

                        // drawBehind follows the padding, so size.height is the text's bottom
                        // edge. The stroke is centred there and reaches into the 2dp gap. With the
                        // default height of 1, that is a 1dp line.
                        finalModifier = finalModifier
                            .padding(bottom = 2.dp)
                            .drawBehind {
                                drawLine(
                                    color = borderColor,
                                    start = Offset(0f, size.height),
                                    end = Offset(size.width, size.height),
                                    strokeWidth = borderWidthVal.dp.toPx()
                                )
                            }
                    }
                }
                "block" -> {
                    sectionNameTheme.style?.let { style ->
                        val backgroundColor = style.color?.let { Util().stringToColor(it) }
                            ?: Color.Transparent
                        // borderHeight is reused as padding: 4 gives 4dp left and right and 2dp
                        // top and bottom.
                        val height = style.borderHeight ?: 4

                        // The background is applied before the padding, so the color fills the
                        // padded area around the text.
                        finalModifier = finalModifier
                            .background(backgroundColor)
                            .padding(horizontal = height.dp, vertical = height.dp / 2)
                    }
                }
            }
        }

        // Uppercase conversion using Locale.ROOT for consistent behavior
        val categoryText = cardData.category?.uppercase(Locale.ROOT) ?: ""

        // Convert style to fontWeight and fontStyle
        val fontWeight = FontUtils.convertStyleToFontWeight(cardData.sectionNameStyle)
        val fontStyle = FontUtils.convertStyleToFontStyle(cardData.sectionNameStyle)

        // bodyMedium is only the base style; the explicit size, color, weight and style override
        // it. A null category still renders an empty, decorated label.
        Text(
            text = categoryText,
            modifier = finalModifier,
            color = textColor,
            fontSize = 12.sp,
            fontStyle = fontStyle,
            fontWeight = fontWeight,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
