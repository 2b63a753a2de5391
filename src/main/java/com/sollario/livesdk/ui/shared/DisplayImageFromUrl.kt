/*
 * Shows a remote image through Glide, or nothing when the URL is null or empty, when a load has
 * failed or when the host activity was finishing. Two state holders, hasFailed and isPortrait, are
 * keyed to the URL and shared by the composable body and the Glide listeners. The listeners update
 * them by posting to the main looper, and each update recomposes the function onto a different
 * path. With no layout mode given, a hidden probe load first measures the image's orientation.
 * Portrait images then get a blurred full-bleed background behind a fitted copy. Other images
 * render once with the caller's scale, plus an optional comment-count badge.
 */
package com.sollario.livesdk.ui.shared

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.CrossFade
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.Placeholder
import com.bumptech.glide.integration.compose.placeholder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.sollario.livesdk.appconfig.BorderStyle
import com.sollario.livesdk.appconfig.DataItem
import com.sollario.livesdk.appconfig.ImageLayoutMode
import com.sollario.livesdk.appconfig.toImageLayoutMode
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.ui.theme.LocalDataItem
import com.sollario.livesdk.ui.theme.LocalSectionFrontTheme
import com.sollario.livesdk.util.Util

/**
 * Composition local to provide network connectivity state to child composables.
 */
val LocalNetworkConnected: ProvidableCompositionLocal<Boolean> = compositionLocalOf { true }

/**
 * The caller's listener is attached to the visible request on success paths and called directly
 * from the probe on failure, so it is never added to both the probe and a visible load. The
 * border, transformation and listener apply to every path except the blurred background copy.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun DisplayImageFromUrl(
    url: String?,
    modifier: Modifier = Modifier,
    showProgress: Boolean = false,
    imageScale: ContentScale = ContentScale.Crop,
    loading: Placeholder? = placeholder(ColorPainter(LocalCustomColorPalette.current.placeHolderColor)),
    listener: RequestListener<Drawable>? = null,
    imageBorder: BorderStyle? = null,
    commentCount: Int = 0,
    transformation: Transformation<Bitmap>? = null,
    imageLayoutMode: ImageLayoutMode? = null
) {
    val context = LocalContext.current
    // Defaults to true when no ancestor provides a value, so images load unless a provider reports
    // the network as down.
    val networkConnected = LocalNetworkConnected.current
    // Keyed on url, so a new URL starts again with no failure recorded.
    val hasFailed = remember(url) { mutableStateOf(false) }
    // Three states: null means not measured yet, true means taller than wide, and false means
    // landscape, square, unmeasurable or failed.
    val isPortrait = remember(url) { mutableStateOf<Boolean?>(null) }

    // Reset error state when network reconnects to retry loading
    LaunchedEffect(networkConnected) {
        // This effect reruns only when networkConnected changes. A failure that happens while
        // connected therefore stays in place until the URL changes or the connection drops and
        // comes back.
        if (networkConnected && hasFailed.value) {
            hasFailed.value = false
            // Clearing the value sends an auto-detect layout back through the hidden probe on the
            // retry.
            isPortrait.value = null // Reset portrait state to trigger re-detection
        }
    }

    // When this is false the function emits no layout at all, so the caller's modifier size and
    // border disappear too.
    val canLoad = url?.isNotEmpty() == true && !hasFailed.value
    val localItem: DataItem? = LocalDataItem.current
    // An explicit border wins over the section theme's border.
    val imageBorder = imageBorder ?: LocalSectionFrontTheme.current?.imageBorder
    val modifier = imageBorder?.let {
        val borderWeight = (it.borderHeight ?: 0).dp
        val borderColor = it.color?.let{Util().stringToColor(it)} ?: Color.Transparent

        // A border is drawn only when both parts are usable. For example, a null borderHeight
        // gives 0.dp, and a null color gives Transparent; either one leaves the modifier
        // unchanged.
        if (
            borderWeight > 0.dp &&
            borderColor != Color.Transparent
        ){
            modifier.border(borderWeight, borderColor)
        } else {
            modifier
        }
    } ?: modifier
    // Check if the context's activity is in a valid state for loading images
    val canShowImage = remember(context) {
        // Computed once per context, so an activity that starts finishing after the first
        // composition does not flip this value.
        if (context is Activity) {
            !context.isDestroyed && !context.isFinishing
        } else {
            // For non-Activity contexts (e.g., Application), always allow loading
            true
        }
    }

    if (canLoad && canShowImage) {
        // The explicit parameter wins over the current DataItem's mode. BLUR_BACKGROUND forces the
        // portrait layout, any other non-null mode always uses the plain path, and null defers to
        // the detected orientation.
        val resolvedLayoutMode = imageLayoutMode
            ?: localItem?.imageLayoutMode?.let { entityImageLayoutMode ->
                entityImageLayoutMode.toImageLayoutMode()
            }

        // Determine if we should use portrait layout (either explicitly set or detected from image)
        val usePortraitLayout = resolvedLayoutMode == ImageLayoutMode.BLUR_BACKGROUND ||
                (resolvedLayoutMode == null && isPortrait.value == true)

        // Create a listener to detect portrait orientation
        val portraitDetectionListener = remember(url) {
            // Remembered per URL, so it keeps the listener argument from the first composition for
            // that URL.
            object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Glide may call back off the main thread, so state writes are posted to the
                    // main looper. Setting hasFailed makes canLoad false and removes the image
                    // from composition.
                    Handler(Looper.getMainLooper()).post {
                        hasFailed.value = true
                        isPortrait.value = false // Default to landscape on error
                    }
                    // No visible pass follows a failure, so the caller's listener hears of it here
                    listener?.onLoadFailed(e, model, target, isFirstResource)
                    // Returning false lets Glide run its own failure handling instead of treating
                    // the failure as consumed.
                    return false // Let Glide show error placeholder
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Calculate orientation on both cache hits and new loads
                    val width = resource.intrinsicWidth
                    val height = resource.intrinsicHeight

                    // Drawables without an intrinsic size report non-positive dimensions, so
                    // orientation cannot be judged from them.
                    if (width > 0 && height > 0) {
                        // For example, 1080×1920 gives true, and 800×800 or 1920×1080 gives false,
                        // so square images take the landscape path.
                        val isPortraitImage = height > width
                        // Use Handler to post state changes outside of composition
                        Handler(Looper.getMainLooper()).post {
                            isPortrait.value = isPortraitImage
                        }
                    } else {
                        // Default to landscape if we can't determine orientation
                        Handler(Looper.getMainLooper()).post {
                            isPortrait.value = false
                        }
                    }

                    // The caller's listener is notified by the visible render that follows

                    // Return false to allow default image handling
                    return false
                }
            }
        }

        // If portrait layout is NOT explicitly set and we haven't detected orientation yet,
        // render a hidden image to determine if it's portrait
        if (!usePortraitLayout && isPortrait.value == null && resolvedLayoutMode == null) {
            // Runs only when no layout mode is set and orientation is unknown. SIZE_ORIGINAL makes
            // the intrinsic size match the source rather than the view. Alpha 0 keeps the Box and
            // its modifier in the layout while nothing is visible. The early return leaves this
            // composition, and the posted isPortrait update triggers the visible render.
            Box(
                modifier = modifier,
                contentAlignment = Alignment.TopStart
            ){
                GlideImage(
                    model = url,
                    contentDescription = "",
                    contentScale = ContentScale.Crop,
                    loading = loading,
                    failure = placeholder(ColorPainter(Color.Red)),
                    requestBuilderTransform = {
                        it.override(Target.SIZE_ORIGINAL)
                            .addListener(portraitDetectionListener)
                    },
                    modifier = Modifier
                        .matchParentSize()
                        .defaultMinSize(10.dp, 10.dp)
                        .alpha(0f) // Hidden, just for detection
                )
            }
            // Don't render anything until we know if it's portrait
            return
        }

        // Two requests for the same URL are stacked in one Box. The Box takes its size from the
        // caller's modifier, and both images match it. commentCount is not drawn on this path.
        if (usePortraitLayout) {
            val blurTransformation = remember(context) {
                // Remembered per context, so recompositions reuse one transformation instance
                // instead of building a new one each time.
                GlideBlurTransformation(context, 25f)
            }
            // From Android 12 the blur is drawn by the modifier, below that Glide blurs the bitmap
            val useModifierBlur = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

            Box(
                modifier = modifier,
                contentAlignment = Alignment.TopStart
            ) {
                // Background: blurred copy (cropped to fill)
                GlideImage(
                    model = url,
                    contentDescription = "",
                    contentScale = ContentScale.Crop,
                    loading = loading,
                    failure = placeholder(ColorPainter(Color.Red)),
                    transition = CrossFade,
                    modifier = Modifier
                        .matchParentSize()
                        .then(if (useModifierBlur) Modifier.blur(radius = 20.dp) else Modifier),
                    requestBuilderTransform = {
                        if (!useModifierBlur) {
                            // Only the background copy is blurred. The caller's transformation and
                            // listener go to the foreground copy alone.
                            it.transform(blurTransformation)
                        } else {
                            it
                        }
                    }
                )
                // Foreground: fit (entire image)
                GlideImage(
                    model = url,
                    contentDescription = "",
                    contentScale = ContentScale.Fit,
                    loading = loading,
                    failure = placeholder(ColorPainter(Color.Red)),
                    transition = CrossFade,
                    modifier = Modifier
                        .matchParentSize()
                        .defaultMinSize(10.dp, 10.dp),
                    requestBuilderTransform = {
                        var request = it
                        if (transformation != null) {
                            // The transformation is applied before the listeners are attached, so
                            // listeners see the transformed drawable.
                            request = request.transform(transformation)
                        }
                        if (listener != null) {
                            // Adding the caller's listener here gives it the success callback of
                            // the image the user actually sees.
                            request = request.addListener(listener)
                        }
                        request.diskCacheStrategy(DiskCacheStrategy.ALL)
                            .addListener(object : RequestListener<Drawable> {
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Drawable>,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    // This is the same failure handling as in the probe, minus the
                                    // orientation reset: hasFailed removes the whole composable
                                    // until the URL changes or the network reconnects.
                                    Handler(Looper.getMainLooper()).post {
                                        hasFailed.value = true
                                    }
                                    return false
                                }

                                override fun onResourceReady(
                                    resource: Drawable,
                                    model: Any,
                                    target: Target<Drawable>?,
                                    dataSource: DataSource,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    // Success needs no state change here because orientation has
                                    // already been settled before this path is reached.
                                    return false
                                }
                            })
                    }
                )
            }
        } else {
            // Build the image content to avoid duplication
            val imageContent = @Composable { contentModifier: Modifier ->
                GlideImage(
                    model = url,
                    contentDescription = "",
                    contentScale = imageScale,
                    loading = loading,
                    failure = placeholder(ColorPainter(Color.Red)),
                    transition = CrossFade,
                    modifier = contentModifier.defaultMinSize(10.dp, 10.dp),
                    requestBuilderTransform = {
                        var request = it
                        if (transformation != null) {
                            // This is the plain-path equivalent of the portrait foreground
                            // request. It uses the caller's imageScale instead of Fit, and it has
                            // no background copy.
                            request = request.transform(transformation)
                        }
                        if (listener != null) {
                            request = request.addListener(listener)
                        }
                        request.diskCacheStrategy(DiskCacheStrategy.ALL)
                            .addListener(object : RequestListener<Drawable> {
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Drawable>,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    // Marks this URL as failed, which empties the composable on
                                    // the next recomposition.
                                    Handler(Looper.getMainLooper()).post {
                                        hasFailed.value = true
                                    }
                                    return false
                                }

                                override fun onResourceReady(
                                    resource: Drawable,
                                    model: Any,
                                    target: Target<Drawable>?,
                                    dataSource: DataSource,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    return false
                                }
                            })
                    }
                )
            }

            // Only wrap in Box when we need to overlay the comment count badge
            if (commentCount > 0) {
                // The Box takes the caller's modifier so that the image and the badge share the
                // same bounds. The badge is then aligned to the image's corner rather than to some
                // outer layout.
                Box(
                    modifier = modifier,
                    contentAlignment = Alignment.TopStart
                ) {
                    // matchParentSize sizes the image to the Box without letting the image decide
                    // the Box's size.
                    imageContent(Modifier.matchParentSize())

                    // Comment count badge in bottom-right corner
                    CommentCountBadge(
                        commentCount,
                        Modifier
                            .align(Alignment.BottomEnd)
                            .padding(8.dp)
                    )
                }
            } else {
                // No overlay needed - render image directly with full modifier
                imageContent(modifier)
            }
        }
    }
}
