/*
 * Holds one reusable composable lambda that draws the white back-arrow vector icon; because it is
 * a var, assigning another lambda changes what later readers draw.
 */
package com.sollario.livesdk.gallery

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import com.sollario.livesdk.R

@Suppress("ktlint:standard:property-naming")
internal object ComposableSingletonsGalleryComposableKt {
    var backArrowIcon: @Composable () -> Unit = {
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.back),
            contentDescription = "Back",
            tint = Color.White,
        )
    }
}
