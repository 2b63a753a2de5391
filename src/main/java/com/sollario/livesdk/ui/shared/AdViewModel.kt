package com.sollario.livesdk.ui.shared

import android.content.Context
import androidx.lifecycle.ViewModel
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.utilities.DeviceUtils
import com.sollario.utilities.NetworkUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Keeps the feed's ad views, their last requests and their load failures by cache key, so a
 * card scrolled back into view reuses its ad.
 */
@HiltViewModel
class AdViewModel @Inject constructor() : ViewModel() {
    private val adViews = HashMap<String, AdView>()
    private val adRequests = HashMap<String, AdRequest>()
    private val failedToLoad = HashSet<String>()

    fun getCacheKey(index: Int, adIndex: Int, adUnit: String): String = "$adIndex/$index/$adUnit"

    fun getAdView(key: String): AdView? = adViews[key]

    fun addAdView(key: String, adView: AdView) {
        adViews[key] = adView
    }

    fun addAdRequest(key: String, adRequest: AdRequest) {
        adRequests[key] = adRequest
    }

    fun setFailedToLoad(key: String, failed: Boolean = true) {
        if (failed) failedToLoad.add(key) else failedToLoad.remove(key)
    }

    fun hasFailedToLoad(key: String): Boolean = key in failedToLoad

    /** An advert card can show when the device is online and it names a network and an ad unit. */
    fun hasValidAdConfig(context: Context, advert: ArticleCardData, cardIndex: Int): Boolean {
        if (!NetworkUtils.isConnected(context)) return false
        val info = advert.cardInfo ?: return false
        val phone = DeviceUtils.isPhone(context)
        val adUnit = (if (phone) info.adunitandroid else info.adunitandroidtablet)
            ?: (if (phone) info.adunit else info.adunittablet)
        return !info.networkid.isNullOrEmpty() && !adUnit.isNullOrEmpty()
    }

    override fun onCleared() {
        adViews.values.forEach { it.destroy() }
        adViews.clear()
        adRequests.clear()
        failedToLoad.clear()
    }
}
