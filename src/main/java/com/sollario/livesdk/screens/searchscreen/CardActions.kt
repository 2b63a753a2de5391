/*
 * Draws the action row for one search result card: audio, share and bookmark icon buttons, each
 * passing the card's data to its callback. The audio button is shown when the entitlement check
 * returns FREE. Otherwise it is shown only if a security manager exists and reports a login or a
 * subscription. The bookmark icon flips locally before its callback runs, and the callback
 * receives an undo function that flips it back.
 */
package com.sollario.livesdk.screens.searchscreen

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.sollario.livesdk.R
import com.sollario.livesdk.enums.AccessLevelType
import com.sollario.livesdk.managers.entitlements.EntitlementsManager
import com.sollario.livesdk.ui.shared.ButtonIcons
import com.sollario.livesdk.viewmodels.SearchData
import com.sollario.reader_sdk.ReaderManagerInstance

@Composable
fun CardActions(
    cardData: SearchData,
    sharedClicked: (SearchData) -> Unit,
    audioClicked: (SearchData) -> Unit,
    bookmarkClicked: (SearchData,(() -> Unit)) -> Unit
)
{
    // Keyed by nothing, so this is seeded from cardData.bookmarkStatus only on first composition
    // and keeps its local value even if that field later changes.
    var bookmarked by remember { mutableStateOf(cardData.bookmarkStatus) }

    val cancelBookmarkAction = {
        bookmarked = !bookmarked
    }
    var showAudio = true

    // For non-free content, a missing reader instance or security manager leaves showAudio false.
    if(EntitlementsManager.Factory.checkEntitlements(cardData.contentAccessLevel) != AccessLevelType.AccessLevel.FREE) {
        val securityManager = ReaderManagerInstance.getInstance()?.securityManager // Retrieve security manager
        showAudio = securityManager != null && (securityManager.isLoggedIn() || securityManager.hasSubscription())
    }

    Row(verticalAlignment = Alignment.CenterVertically) {
        if(showAudio) {
            ButtonIcons(R.drawable.headphones, 20.dp, 20.dp) {
                audioClicked(
                    cardData
                )
            }
        }
        Spacer(Modifier.padding(horizontal = 4.dp))
        ButtonIcons(R.drawable.share, 20.dp, 20.dp) {
            sharedClicked(
                cardData
            )
        }
        Spacer(Modifier.padding(horizontal = 4.dp))
        ButtonIcons(
            if (bookmarked) R.drawable.bookmarked else R.drawable.unbookmarked,
            20.dp,
            20.dp
        ) {
            // Toggled first so the icon changes at once; cancelBookmarkAction toggles again if the
            // caller invokes it, e.g. true→false→true.
            bookmarked = !bookmarked
            bookmarkClicked(
                cardData,
                cancelBookmarkAction
            )
        }
    }
}
