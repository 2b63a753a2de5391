/*
 * Shows a video player card in Compose: the view model builds the player, sized to the full screen
 * width in pixels with a 16:9 height, and Compose hosts it as an Android view. When the card
 * leaves composition and a player was stored, a LiveScreenViewModel gets a tracking event for it.
 * CalculateHeightInDp separately returns two thirds of a Dp value.
 */
package com.sollario.livesdk.ui.cards

import android.util.Log

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

import com.quadator.connatixplayersdk.external.ElementsPlayer
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.viewmodels.AbstractViewModel
import com.sollario.livesdk.viewmodels.LiveScreenViewModel

import kotlin.jvm.internal.Ref

// Two thirds of the given size, converted through pixels
@Composable
fun CalculateHeightInDp(dp: Dp): Dp {

    val density = LocalDensity.current.density
    // For example, 300dp at density 2 is 600px, times 2/3 is 400px, which converts back to 200dp.
    val pixelWidth = LocalDensity.current.run { dp.toPx() } * 2 / 3

    return LocalDensity.current.run { pixelWidth.toDp() }
}

@Composable
fun VideoView(
    cardData: ArticleCardData,
    viewModel: AbstractViewModel,
    size: IntSize
) {

    var visible by remember { mutableStateOf(false) }
    val height = size.height
    val width = size.width

    val densityHeight = LocalDensity.current.density
    val densityWidth = LocalDensity.current.density
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    // At 360dp and density 3 this is 1080px, so the height below is round(607.5) = 608px.
    val pixelMaxWidth = LocalDensity.current.run { screenWidth.toPx() }
    // 16:9 height for the full screen width
    var pixelHeight = Math.round(9 * pixelMaxWidth / 16)
    var pixelWidth = pixelMaxWidth

    // The dispose callback reads this holder to tell whether a player was attached.
    var _player = Ref.ObjectRef<ElementsPlayer>()

    // The Unit key means the effect starts once, and its onDispose runs when VideoView leaves
    // composition.
    DisposableEffect(Unit) {
        onDispose {
            if (_player.element != null) {
                Log.v("Dispose", cardData.articleHeadline)
                if(viewModel is LiveScreenViewModel)
                {
                    viewModel.trackingEvent(cardData, _player.element)
                }
            }
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        // The factory makes the player once, and the !! throws if createPlayer returns null. The
        // update block runs after creation and on recomposition, storing the view and passing
        // updatePlayer an empty callback.
        AndroidView(
            factory = { context ->
                viewModel.createPlayer(context, cardData, Pair(pixelWidth.toInt(), pixelHeight))!!
            },
            modifier = Modifier
                .fillMaxSize(),
            update = { view ->
                _player.element = view
                visible = true
                viewModel.updatePlayer(view, cardData) {}
            }
        )
    }
}
