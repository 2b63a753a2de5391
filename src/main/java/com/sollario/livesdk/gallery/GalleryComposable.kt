/*
 * Shows a full-screen image gallery. GalleryScreen decodes a URL-encoded image payload, asks a
 * view model for the image list, pages through the images with a HorizontalPager, and reports
 * entering and leaving the screen on an action event bus. Each page draws a ZoomableImage that
 * keeps its own pinch, pan and double-tap state and reports its scale back, so the screen can turn
 * off paging while an image is zoomed. A tap on the image toggles the BreadCrumbs overlay, which
 * shows the current page's HTML caption and, when there is more than one image, a row of page
 * dots. The screen, the images and the overlay all share one pager state, so they follow the same
 * current page.
 */
package com.sollario.livesdk.gallery

import android.text.Html
import android.widget.TextView
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.article.ImagesItem
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.bus.event.ActionEvent
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import java.net.URLDecoder
import kotlinx.coroutines.launch

/**
 * imageJson arrives URL-encoded and is decoded as UTF-8 before it reaches the view model.
 * imageIndex is parsed as the starting page, so "2" opens on the third image.
 */
@Composable
fun GalleryScreen(
    imageJson: String,
    sectionName: String?,
    imageIndex: String? = "0"
) {
    // remember creates the view model once for this composition and keeps it across
    // recompositions, so the fetched images survive recomposition.
    val viewModel = remember { SollaRioSdk.sollaRioSdkContainer.galleryViewModelFactory.create() }
    val decodedString = URLDecoder.decode(imageJson, "UTF-8")
    // Until fetchImages posts a list, images is null, the page count lambda yields 0, and only the
    // close button is drawn.
    val images by viewModel.images.observeAsState()
    // pageCount is passed as a lambda, so the pager sees the new size when the list changes
    // without the pager state being recreated.
    val pagerState = rememberPagerState(initialPage = imageIndex!!.toInt(), pageCount = {images?.size ?: 0})
    // showBreadCrumbs controls the caption and dot overlay. isZoomed mirrors whether the current
    // page's scale is above 1.
    val showBreadCrumbs = remember { mutableStateOf(true) }
    val isZoomed = remember { mutableStateOf(false) }

    // The key is a constant, so this runs once when the screen enters composition. It starts the
    // fetch, passing an empty section name when none is given, and sends screen_entry "true".
    LaunchedEffect(true) {
        viewModel.fetchImages(decodedString, sectionName ?: "")
        ActionEventBus.sendActionEvent(
            ActionEvent(
                "ImageGallery",
                hashMapOf("screen_entry" to "true")
            )
        )
    }
    val coroutineScope = rememberCoroutineScope()

    // The matching screen_entry "false" event is sent when the screen leaves composition, so every
    // entry event is paired with an exit event.
    DisposableEffect(Unit) {
        onDispose {
            ActionEventBus.sendActionEvent(
                ActionEvent(
                    "ImageGallery",
                    hashMapOf("screen_entry" to "false")
                )
            )
        }
    }


    Column (
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
    ) {
        // Closing goes through the back press dispatcher, so it behaves like a system back press.
        // With no dispatcher owner present, the click does nothing.
        val onBackPressedDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
        val onBackPressed = remember { { onBackPressedDispatcher?.onBackPressed() } }
        IconButton(
            onClick = {
                onBackPressedDispatcher?.onBackPressed()
            },
            modifier = Modifier
                .padding(start = 24.dp, top = 24.dp)
                .size(16.dp),
            content = {
                Icon(
                    imageVector = Icons.Outlined.Close,
                    contentDescription = "Close",
                    tint = LocalCustomColorPalette.current.buttonItemPrimary
                )
            }
        )
    }

    // On each composition with a non-empty list, an unzoomed pager is sent back to page 0 if its
    // current page lies past the end of the list. For example, page 5 of a list that shrank to 3
    // images goes to page 0. The step is skipped while zoomed, so a zoomed page is not moved.
    if(!images.isNullOrEmpty())  {
        coroutineScope.launch {
            if(!isZoomed.value) {
                val currentIndex = pagerState.currentPage
                pagerState.scrollToPage(if (currentIndex >= images!!.size) 0 else currentIndex)
            }
        }


        // Swiping between pages is off while zoomed, so horizontal drags pan the image instead of
        // turning the page.
        HorizontalPager(
            state = pagerState,
            userScrollEnabled = !isZoomed.value,
            modifier = Modifier.padding(vertical = 52.dp, horizontal = 0.dp)
        ) {

            Box(modifier = Modifier.fillMaxSize()){
                Column (modifier = Modifier.align(Alignment.Center)){
                    if (!images.isNullOrEmpty()) {
                        // The tap callback flips the overlay. The scale callback sets isZoomed to
                        // true for any scale above 1.
                        ZoomableImage(pagerState,it, images = images, { showBreadCrumbs.value = !showBreadCrumbs.value }, { scale ->
                            isZoomed.value = scale > 1f
                        })
                    }
                }
                Column(modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)) {
                    // The overlay sits at the bottom of every page and animates in and out with
                    // showBreadCrumbs.
                    AnimatedVisibility(visible = showBreadCrumbs.value) {
                        BreadCrumbs(images, pagerState)
                    }
                }
            }
        }
    }
}

/**
 * scale and offset are remembered per page, so each page keeps its own zoom while it stays
 * composed.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun ZoomableImage(pagerState: PagerState, pageIndex: Int, images: List<ImagesItem>?, updateBread: () -> Unit, scaleUpdated: (Float) -> Unit) {
    val scale = remember { mutableFloatStateOf(1f) }
    val offset = remember { mutableStateOf(Offset.Zero) }

    BoxWithConstraints(
        modifier = Modifier.fillMaxSize()
    ) {
        // width is in pixels from the constraints, and height follows from it by the fixed ratio.
        // Together they bound how far a zoomed image can be panned.
        val width = constraints.maxWidth
        // The image area keeps a fixed ratio of the available width
        val height = (0.74921876f * width).toInt()
        // Each gesture step multiplies the scale by zoomChange and clamps the result to the range
        // 1 through 4. rotationChange is not used.
        val state = rememberTransformableState { zoomChange, panChange, rotationChange ->
            scale.floatValue = (scale.floatValue * zoomChange).coerceIn(1F..4F)
            scaleUpdated(scale.floatValue)
            // When the scale returns to 1, the offset is reset so the image is centred again.
            if (scale.floatValue == 1f) {
                offset.value = Offset.Zero
            } else {
                // Panning is limited to half the overflow on each side. At a width of 1000 px and
                // scale 2, extraWidth is 1000, so x stays between -500 and 500. The pan delta is
                // multiplied by the scale before it is clamped.
                val extraWidth = (scale.floatValue - 1) * width
                val extraHeight = (scale.floatValue - 1) * height
                val maxX = extraWidth / 2
                val maxY = extraHeight / 2

                offset.value = Offset(
                    x = (offset.value.x + scale.floatValue * panChange.x).coerceIn(-maxX, maxX),
                    y = (offset.value.y + scale.floatValue * panChange.y).coerceIn(-maxY, maxY)
                )
            }
        }
        var modifier = Modifier
            .pointerInput(Unit) {
                // A double tap while zoomed resets the scale to 1 and the offset to zero.
                // Otherwise it jumps straight to scale 3 around the centre, because the offset is
                // zero whenever the scale is 1. Both branches report the new scale, so the screen
                // updates isZoomed.
                detectTapGestures(
                    onTap = {
                        updateBread()
                    },
                    onDoubleTap = {
                        if(scale.floatValue > 1)
                        {
                            scale.floatValue = 1f
                            offset.value = Offset(0f,0f)
                            scaleUpdated(scale.floatValue)
                        }
                        else
                        {
                            scale.floatValue = 3F
                            scaleUpdated(scale.floatValue)
                        }

                    }
                )
            }
            .padding(bottom = 52.dp)
            .fillMaxWidth()
            .graphicsLayer {
                // graphicsLayer applies the scale and translation at draw time, so zooming never
                // changes the layout size.
                scaleX = scale.floatValue
                scaleY = scale.floatValue
                translationX = offset.value.x
                translationY = offset.value.y
            }
            .size(maxWidth, maxWidth * 0.74921876f)
        // The transform gesture is attached only while zoomed, so at scale 1 horizontal drags
        // reach the pager. As a result, a pinch at scale 1 is not handled here, and only a double
        // tap enters zoom.
        if (scale.floatValue > 1f) {
            modifier = modifier.transformable(state = state)
        }
        Column {
            // The model is the image field of the item at this page index. A null list or item
            // gives a null model.
            GlideImage(
                model = images?.get(pageIndex)?.image,
                contentDescription = "",
                modifier = modifier
            )
        }
    }
}

/**
 * Draws nothing when the list is null or empty.
 */
@Composable
internal fun BreadCrumbs(images: List<ImagesItem>?, pagerState: PagerState) {
    if (images != null && images.isNotEmpty()) {
        // The caption is HTML and is converted with flag 0, the legacy mode, into styled text. An
        // item without a caption shows empty text.
        val htmlText = images[pagerState.currentPage]?.imageCaption ?: ""
        var spanned = Html.fromHtml(htmlText,0)

        // A platform TextView is used so the spanned HTML keeps its styling and links. The factory
        // sets white text and links, 12 sp, and at most two lines. update sets the current caption
        // on each recomposition.
        AndroidView(factory = {
            val mTextView = TextView(it)
            mTextView.setLinkTextColor(mTextView.context.getColor(android.R.color.white))
            mTextView.setTextColor(mTextView.context.getColor(android.R.color.white))
            mTextView.textSize = 12f
            mTextView.maxLines = 2
            mTextView },
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            update = {
                it.text = spanned
            }
        )
        Spacer(modifier = Modifier.size(32.dp))
        // Page dots appear only when there is more than one image. There is one dot per pager
        // page, and the current page uses the palette's active colour.
        if(images.size > 1){
            Row(
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth()
                    .padding(bottom = 8.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Center
            ) {
                repeat(pagerState.pageCount) { iteration ->
                    val color = if (pagerState.currentPage == iteration) LocalCustomColorPalette.current.activePageColor else LocalCustomColorPalette.current.inActivePageColor
                    Box(
                        modifier = Modifier
                            .padding(2.dp)
                            .clip(CircleShape)
                            .background(color)
                            .size(16.dp)
                    )
                }
            }
        }
    }
}
