/*
 * Renders a row of action icons for an article card: an optional headphones button for audio, an
 * optional share button and an optional bookmark toggle. Connectivity is held in remembered state,
 * updated by a NetworkConnectivity callback, and is passed to the audio button. Bookmark state is
 * kept locally, so the icon flips on tap before the caller acts. bookmarkClicked also receives an
 * undo lambda that sends a tracking event and flips the state back. Whether audio shows depends on
 * the card's access level, the reader SDK's login and subscription status, and whether the card's
 * video is a YouTube link.
 */
package com.sollario.livesdk.ui.shared

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.sollario.livesdk.R
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.enums.AccessLevelType
import com.sollario.livesdk.managers.entitlements.EntitlementsManager
import com.sollario.livesdk.tracking.LiveSdkTrackingManager
import com.sollario.livesdk.util.ConnectionState
import com.sollario.livesdk.util.LiveSDKPreferences
import com.sollario.livesdk.util.NetworkConnectivity
import com.sollario.livesdk.util.shared.SharedPrefsConstants
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.sdk.manager.tracking.ISdkTrackingManager
import com.sollario.utilities.NetworkUtils

@Composable
public fun ArticleActions(
    cardData: ArticleCardData,
    showBooking: Boolean = true,
    showShare: Boolean = true,
    wasClicked: () -> Unit,
    sharedClicked: (data: ArticleCardData) -> Unit,
    audioClicked: (data: ArticleCardData) -> Unit,
    bookmarkClicked: (data: ArticleCardData, action: () -> Unit) -> Unit,
    allowAudio: Boolean = true,
) {
    val context = LocalContext.current
    // Seeded by a single check at first composition. Later changes come only from the
    // NetworkConnectivity callback below.
    var isConnected = remember { mutableStateOf(NetworkUtils.isConnected(context)) }

    // Local bookmark state, re-initialised whenever the card's bookmarked flag changes;
    // taps flip it immediately.
    val bookmarked = cardData.isBookmarked
    var isBookmarked = remember(bookmarked) { mutableStateOf(cardData.isBookmarked) }

    // Any state other than Available counts as offline.
    NetworkConnectivity {
        when (it) {
            is ConnectionState.Available -> {
                isConnected.value = true
            }

            else -> {
                isConnected.value = false
            }
        }
    }

    // The event name follows the card's flag, not the local state. If the card was not bookmarked,
    // the tap added a bookmark, so undo is reported as a deletion undo. Tracking errors are
    // printed and swallowed, so the local flip at the end still runs.
    val onBookmarkUndoClicked: () -> Unit = {
        try {
            val eventType =
                if (!cardData.isBookmarked) "com.sollario.articleSDK.bookmarkDeletedUndo" else "com.sollario.articleSDK.bookmarkCompletedUndo"
            // Parameters are built only when the tracking manager is a LiveSdkTrackingManager.
            // Otherwise the value is null and the put below does nothing.
            var sdkParameters = SdkManagerInstance.getInstance()?.readerManager?.trackingManager
                ?.let { it as? LiveSdkTrackingManager }
                ?.prepareArticleEventParameters(cardData)

            // Records "true" only when the stored purchased-article id equals this card's id.
            sdkParameters?.put(
                "%ARTICLE_DIRECT_CONVERSION%",
                if (LiveSDKPreferences.getString(
                        SharedPrefsConstants.PURCHASED_ARTICLE_ID.name,
                        ""
                    ) == cardData.articleId
                ) "true" else "false"
            )

            (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)
                ?.trackEvent(eventType, sdkParameters)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        isBookmarked.value = !isBookmarked.value
    }

    // Article id this composable is currently bound to; compared against the
    // current card when choosing the bookmark icon.
    var articleId = remember(cardData.articleId) { mutableStateOf(cardData.articleId) }

    // Uses the unbookmarked icon only when this is the bound article and it is not
    // bookmarked. Any other article id gets the bookmarked icon.
    fun bookmarkImage(isBookmarked: Boolean): Int {
        var res = R.drawable.unbookmarked
        // For example, with the bound id equal to the card's id and isBookmarked false, the
        // unbookmarked icon is returned.
        if (articleId.value == cardData.articleId) {
            if (isBookmarked) {
                res = R.drawable.bookmarked
            }
        } else {
            res = R.drawable.bookmarked
        }

        return res
    }

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // This entitlement check runs again on every recomposition of the row.
        val validEntitlements = EntitlementsManager.checkEntitlements(cardData.contentAccessLevel)
        
        var hasAudioAccess = false        
        // Any level other than FREE needs the reader SDK to report a login or a subscription. A
        // missing reader manager or security manager counts as neither, so the audio button stays
        // hidden.
        val isLoggedIn = validEntitlements != AccessLevelType.AccessLevel.FREE
        if (isLoggedIn) {
            val readerManager = com.sollario.reader_sdk.ReaderManagerInstance.getInstance()
            val securityManager = readerManager?.securityManager
            
            // If user is logged in OR user has an active subscription, enable audio
            val isSdkLoggedIn = securityManager?.isLoggedIn() ?: false
            
            if (isSdkLoggedIn || securityManager?.hasSubscription() == true) {
                hasAudioAccess = allowAudio
            }
        } else {
            // Free content - always allow if feature enabled
            hasAudioAccess = allowAudio
        }

        // Cards with no video URL count as non-YouTube.
        val isYouTubeArticle = cardData.videoURL?.contains("youtube.com") ?: false

        // When audio is hidden no spacer is added, so the first visible button sits at the row's
        // start.
        if (hasAudioAccess && !isYouTubeArticle) {
            ButtonIcons(
                R.drawable.headphones,
                20.dp,
                20.dp,
                isConnected.value,
            ) {
                audioClicked(cardData)
            }
        }

        if (showShare) {
            Spacer(Modifier.padding(horizontal = 4.dp))
            ButtonIcons(R.drawable.share, 20.dp, 20.dp) {
                sharedClicked(cardData)
            }
        }

        if (showBooking) {
            Spacer(Modifier.padding(horizontal = 4.dp))
            ButtonIcons(
                bookmarkImage(isBookmarked.value),
                20.dp,
                20.dp
            ) {
                // The icon flips before the caller is notified. If the caller invokes the undo
                // lambda, the state flips again and returns to its earlier value. A change in the
                // card's isBookmarked flag re-creates this state from the card.
                isBookmarked.value = !isBookmarked.value
                bookmarkClicked(cardData, onBookmarkUndoClicked)
            }
        }

    }
}
