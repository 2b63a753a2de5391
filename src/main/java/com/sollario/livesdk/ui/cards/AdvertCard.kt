/*
 * Renders one advert slot in a feed card and hands the ad unit path, content page URL and cache
 * key to ComposableAdView. The function returns before drawing anything when the device is
 * offline. Otherwise it picks an AdSize from the device type and the card's size fields, and
 * chooses an ad unit. The content URL comes from the app-level template when one is set, or else
 * from the card's targeting string. The unit path and cache key are remembered, so recomposition
 * reuses them until their inputs change.
 */
package com.sollario.livesdk.ui.cards

import android.content.Context
import android.net.Uri
import android.util.Base64
import android.util.Log
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.android.gms.ads.AdSize
import com.sollario.livesdk.R
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.ui.shared.AdViewModel
import com.sollario.livesdk.ui.shared.ComposableAdView
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.FontUtils
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.livesdk.viewmodels.AbstractViewModel
import com.sollario.utilities.DeviceUtils
import com.sollario.utilities.NetworkUtils
import java.nio.charset.Charset

/**
 * [AdvertCard] shows an advert inside a card.
 *
 * If an app-level base advert URL is set, its {{{PARENTSECTION}}} / {{{SECTION}}} placeholders
 * are filled with the lowercased section names; otherwise the card-level targeting string is
 * filled in, Base64-encoded and passed to the advert page.
 */
@Composable
fun AdvertCard(
    cardData: ArticleCardData,
    viewModel: AbstractViewModel,
    context: Context,
    wasClicked: () -> Unit,
    index: Int,
    adsVM: AdViewModel,             // For caching
    onAdLoadFailed: () -> Unit      // Called when the ad fails to load
) {
    // If no internet, skip showing the ad card
    if (!NetworkUtils.isConnected(context)) return

    // cardInfo may be null, and every read below uses safe calls. With no card info the slot gets
    // BANNER, a null ad unit and an empty targeting string.
    val cardInfo = cardData.cardInfo
    // The remember here has no keys, so the device type is read once for this call site. A later
    // change in context does not refresh it.
    val isPhone = remember { DeviceUtils.isPhone(context) }

    // Determine AdSize
    val sizeAndroid = remember(cardInfo?.phonesize, cardInfo?.tabletsize) {
        if (isPhone) {
            // Only the exact string "mpu" selects MEDIUM_RECTANGLE, which is 300x250. Any other
            // value, including null, gives BANNER, which is 320x50.
            if (cardInfo?.phonesize == "mpu") AdSize.MEDIUM_RECTANGLE else AdSize.BANNER
        } else {
            if (cardInfo?.tabletsize == "mpu") AdSize.MEDIUM_RECTANGLE else AdSize.BANNER
        }
    }

    // ------------------
    //  Grab cardInfo values
    // ------------------
    val networkId = cardInfo?.networkid

    // If doing card-level ad unit
    val adUnitAndroid = if (isPhone) cardInfo?.adunitandroid else cardInfo?.adunitandroidtablet
    val fallbackAdUnit = if (isPhone) cardInfo?.adunit else cardInfo?.adunittablet
    // The Android-specific unit wins whenever it is non-null, even if it is empty. The generic
    // unit is used only when the Android field is null.
    val finalAdUnit = adUnitAndroid ?: fallbackAdUnit

    // app-level base URL (if set)
    val baseUrl = viewModel.getAppConfigFromModel()?.app?.baseAdvertContentUrl
    // When the app config is missing, the section info is null. The names below then fall back to
    // "" and the section index falls back to 0.
    val sectionInfoModel = viewModel.getAppConfigFromModel()?.sectionInfo()

    // Section/parent names
    val parentNameNoSpace = sectionInfoModel?.sanitizedParentName() ?: ""
    val sectionNameNoSpace = sectionInfoModel?.sanitizedSectionName() ?: ""

    // This parent index fills {SECTIONINDEX} and also feeds the cache key. A missing section
    // therefore shares index 0.
    val adIndex = sectionInfoModel?.parentIndex ?: 0

    // If base URL set => {{{PARENTSECTION}}} / {{{SECTION}}}, else fallback
    val advertContentUrl = if (!baseUrl.isNullOrEmpty()) {
        // A null or empty base URL counts as unset. This path lowercases the hyphen-allowing
        // names, and it does not add the size, network or unit to the URL.
        baseUrl
            .replace("{{{PARENTSECTION}}}", sectionInfoModel?.sanitizedParentNameAllowHyphens()?.lowercase() ?: "")
            .replace("{{{SECTION}}}", sectionInfoModel?.sanitizedSectionNameAllowHyphens()?.lowercase() ?: "")
    } else {
        // The replacements run in order, so "channel={SECTION}" takes the parent name before the
        // generic {SECTION} is filled. For example, "channel={SECTION}&s={SECTION}" with parent
        // "news" and section "sport" becomes "channel=news&s=sport". {ATF} is "y" only when
        // sectionIndex is 0.
        var cardTargetUrl = cardInfo?.targettingandroid ?: ""

        // Apply substitutions
        cardTargetUrl = cardTargetUrl
            .replace("{SECTIONINDEX}", adIndex.toString())
            .replace("channel={SECTION}", "channel=$parentNameNoSpace")
            .replace("{PARENTSECTION}", parentNameNoSpace)
            .replace("{SECTION}", sectionNameNoSpace)
            .replace("{ATF}", if (sectionInfoModel?.sectionIndex == 0) "y" else "n")

        // Only the first comma-separated item of "pkg" is used, so "a,b" gives "a". A missing
        // value gives "".
        val pkg = cardInfo?.values?.get("pkg")?.toString()?.split(",")?.get(0) ?: ""
        val targetUrl = cardTargetUrl.replace("{PKG}", pkg)

        // The targeting string is Base64-encoded with no padding and no line breaks, then
        // percent-escaped so that '+' and '/' survive in the query. For example, "ab" becomes
        // "YWI" rather than "YWI=".
        val encoded = Uri.encode(String(
            Base64.encode(targetUrl.toByteArray(Charset.defaultCharset()), Base64.NO_PADDING or Base64.NO_WRAP),
            Charsets.UTF_8
        ))

        "https://media.adhost.example/livefeedapp/advert/advert.html?" +
                "nc=${networkId}" +
                "&au=${finalAdUnit}" +
                "&t=$encoded" +
                "&w=${sizeAndroid.width}" +
                "&h=${sizeAndroid.height}" +
                "&scale=1"
    }

    // Ad unit path in the form /networkId/adUnit
    val adUnit = remember(networkId, finalAdUnit) {
        val ni = networkId
        val au = finalAdUnit
        // A null or empty network id or unit yields an empty path, and an error is logged. The
        // composable is still rendered with that empty path.
        if (ni.isNullOrEmpty() || au.isNullOrEmpty()) {
             Log.e("AdvertCard", "Invalid ad unit: networkId='$ni', adUnit='$au'")
             ""
        } else {
            "/${ni}/${au}"
        }
    }
    // Cache key for this ad slot
    val cacheKey = remember(index, adIndex, adUnit) {
        // The key is rebuilt only when the list position, parent index or unit path changes.
        adsVM.getCacheKey(index, adIndex, adUnit)
    }

    // Card composable
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable { wasClicked() },
        shape = RectangleShape,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.background)
    ) {
        // The label is skipped when the translation lookup returns null. The Row below is fixed to
        // the ad height in dp, for example 250 for MPU, so the space is reserved before the ad
        // loads.
        Column(
            modifier = Modifier.padding(bottom = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // "Advertisement" label at top
            TranslateString.getTranslation(stringResource(R.string.ps_advertisement))?.let { text ->
                Text(
                    modifier = Modifier.padding(top = 8.dp, bottom = 8.dp),
                    text = text,
                    color = LocalCustomColorPalette.current.textColor,
                    fontStyle = FontUtils.convertStyleToFontStyle(cardData.headlineStyle),
                    fontWeight = FontUtils.convertStyleToFontWeight(cardData.headlineStyle),
                    style = MaterialTheme.typography.bodySmall,
                    fontSize = 10.sp
                )
            }

            // Use the extracted ComposableAdView for rendering the ad
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    // Use height from the calculated sizeAndroid
                    .height(sizeAndroid.height.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // Pass the calculated AdSize and adsVM to the ad view
                key(cacheKey) {
                    // Because this sits inside key(cacheKey), a new cache key disposes this ad
                    // view and creates a fresh one instead of reusing its state.
                    ComposableAdView(
                        adUnit = adUnit,
                        adSize = sizeAndroid, // Pass the calculated size
                        adContentUrl = advertContentUrl,
                        adsVM = adsVM,
                        adCacheKey = cacheKey,
                        onAdLoadFailed = onAdLoadFailed
                    )
                }
            }
        }
    }
}
