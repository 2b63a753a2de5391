/*
 * Renders one search-result card for an Edition: a page image, a localized page label with the
 * edition's page number, then the publication name and edition name when present. The whole card
 * is one click target that hands its Edition back to the caller, and each text colour switches on
 * LocalIsDarkMode.
 */
@file:OptIn(com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi::class)
package com.sollario.livesdk.screens.searchscreen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sollario.livesdk.R
import com.sollario.livesdk.network.volley.searchpages.Edition
import com.sollario.livesdk.ui.shared.DisplayImageFromUrl
import com.sollario.livesdk.ui.theme.LocalIsDarkMode

/**
 * The caller's modifier comes first in the chain, so any size it sets constrains the fillMaxSize
 * applied after the background and click handling.
 */
@Composable
fun SearchResultPageCard(
    modifier: Modifier, cardData: Edition, onEditionTapped: (Edition) -> Unit
) {
    Column(
        modifier = modifier.background(
            color = MaterialTheme.colorScheme.background, shape = RectangleShape
        ).clickable {
                // The handler gets the same Edition object the card was drawn from, not just its
                // page number.
                onEditionTapped(cardData)
            }.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The aspect ratio of 0.81 fixes height as width divided by 0.81, so a 162dp-wide card
        // gets a 200dp-tall image box; FillBounds is requested, which fills that box without
        // keeping the source ratio.
        DisplayImageFromUrl(
            url = cardData.getImageUrl(), modifier = Modifier.aspectRatio(.81f),
            imageScale = ContentScale.FillBounds
        )

        // The label joins the string resource, one space and pnum, so it reads in the app's
        // language while the number is shown as stored.
        Text(
            text = stringResource(R.string.ps_page) + " " + cardData.pnum,
            style = MaterialTheme.typography.bodyMedium.copy(
                fontWeight = FontWeight.Normal,
                fontSize = 13.sp,
                lineHeight = 19.sp,
                letterSpacing = 0.sp
            ),
            color = if (!LocalIsDarkMode.current) MaterialTheme.colorScheme.primary else Color.White,
            modifier = Modifier.padding(top = 10.dp)
        )

        // A null pubname adds no Text and leaves no gap, so the row below moves up.
        cardData.pubname?.let {
            Text(
                text = it,
                color = if (!LocalIsDarkMode.current) Color(0xFF262626) else Color.White,
                style = MaterialTheme.typography.bodyMedium.copy(
                    fontWeight = FontWeight.Bold,
                    fontSize = 15.sp,
                    lineHeight = 23.sp,
                    letterSpacing = 0.sp,
                ),
                modifier = Modifier.padding(top = 2.dp)
            )
        }


        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom
        ) {
            // A null name leaves the row holding only the spacer.
            cardData.name?.let {
                Text(
                    text = it, color = if (!LocalIsDarkMode.current) Color(0xFF646464) else Color.White, style = MaterialTheme.typography.bodyMedium.copy(
                        fontWeight = FontWeight.Normal,
                        fontSize = 12.sp,
                        lineHeight = 19.sp,
                        letterSpacing = 0.sp
                    ), textAlign = TextAlign.Left
                )
            }

            // The spacer is the only weighted child, so it takes all leftover width and keeps the
            // name pushed left; the weight of 2 only matters against other weighted siblings.
            Spacer(modifier = Modifier.weight(2f))

        }

    }

}
