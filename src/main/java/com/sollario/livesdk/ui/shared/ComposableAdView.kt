/*
 * Shows a banner AdView inside Compose and reuses one view per cache key through AdViewModel, so
 * the ad outlives recomposition. The view is fetched or created once per key. Its listener reports
 * load success or failure back to the model. A load is requested only after layout reports that
 * the view overlaps its parent, and visibility flows from onGloballyPositioned into the
 * LaunchedEffect.
 */
package com.sollario.livesdk.ui.shared

import android.util.Log
import android.view.ViewGroup
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

@Composable
fun ComposableAdView(
    adUnit: String,
    adSize: AdSize,
    adContentUrl: String? = null,
    adsVM: AdViewModel,
    adCacheKey: String,
    onAdLoadFailed: () -> Unit
) {
    // An empty unit id, or any id containing the text null, renders nothing and only logs an
    // error.
    if (adUnit.isEmpty() || adUnit.contains("null")) {
        Log.e("ComposeableAdView", "Invalid ad unit provided: '$adUnit'")
        return
    }
    val context = LocalContext.current
    var isVisible = remember { mutableStateOf(false) }
    // Keyed on adCacheKey, so a new key lets its view load once; it stays true afterward, so later
    // visibility changes never send a second request.
    val requestLoad = remember(adCacheKey) { mutableStateOf(false) }

    // Yields the view plus whether it came from the model; a new view is registered under the key
    // before any load, and its size and unit are fixed when it is created.
    val pair = remember(adCacheKey) {
        val ad = adsVM.getAdView(adCacheKey)
        val view = ad ?: AdView(context).apply {
            this.setAdSize(adSize)
            this.adUnitId = adUnit
            this.layoutParams = ViewGroup.LayoutParams(
                adSize.getWidthInPixels(context),
                adSize.getHeightInPixels(context)
            )
            this.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    Log.d("AdView", "Ad loaded: $adUnit")
                    adsVM.setFailedToLoad(adCacheKey, false)
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.e("AdView", "Ad failed: $adUnit - ${adError.message}")
                    // Records the failure so that a later composition holding the cached view
                    // retries the load.
                    adsVM.setFailedToLoad(adCacheKey)
                    onAdLoadFailed()
                }

                override fun onAdOpened() {
                    Log.d("AdView", "Ad opened: $adUnit")
                }

                override fun onAdClosed() {
                    Log.d("AdView", "Ad closed: $adUnit")
                }
            }
            adsVM.addAdView(adCacheKey, this)
        }
        view to (ad != null)
    }

    val (adViewInstance, isCached) = pair

    // Reruns whenever visibility flips or the instance changes; a cached view whose last load
    // failed loads again once visible, while one that loaded is left alone.
    LaunchedEffect(isVisible.value, adViewInstance) {
        if (isVisible.value && !requestLoad.value) {
            // A cached view is only reloaded when its previous load failed
            if (isCached && !adsVM.hasFailedToLoad(adCacheKey)) return@LaunchedEffect
            requestLoad.value = true
            val builder = AdRequest.Builder()
            if (!adContentUrl.isNullOrEmpty()) {
                builder.setContentUrl(adContentUrl)
            }
            val adRequest = builder.build()
            adsVM.addAdRequest(adCacheKey, adRequest)
            adViewInstance.loadAd(adRequest)
        }
    }

    // Marks the ad visible when its window bounds overlap its parent's; a banner scrolled fully
    // outside its parent gets an empty intersection and stays hidden.
    val onGlobalLayout = remember(adUnit) {
        { coords: LayoutCoordinates ->
            val windowRect = coords.boundsInWindow()
            val parentRect = coords.parentLayoutCoordinates?.boundsInWindow()
            val before = isVisible.value
            isVisible.value = if (parentRect != null) !windowRect.intersect(parentRect).isEmpty
            else windowRect.width > 0f && windowRect.height > 0f
            if (isVisible.value && !before) Log.d("AdView", "Ad became visible: $adUnit")
        }
    }

    // A cached AdView may still be attached to an earlier host, and an Android view can have only
    // one parent, so the factory detaches it first.
    AndroidView(
        factory = {
            (adViewInstance.parent as? ViewGroup)?.removeView(adViewInstance)
            adViewInstance
        },
        modifier = Modifier
            .size(width = adSize.width.dp, height = adSize.height.dp)
            .onGloballyPositioned(onGlobalLayout)
    )
}
