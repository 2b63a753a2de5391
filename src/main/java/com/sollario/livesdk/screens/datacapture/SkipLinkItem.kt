/*
 * Renders a small clickable text link whose label comes from translating a string resource.
 * Clicking it only sets the shared showSkipDialog flag to true; this item never resets it.
 */
package com.sollario.livesdk.screens.datacapture

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.sollario.livesdk.R
import com.sollario.livesdk.util.translation.TranslateString

internal class SkipLinkItem(
    private val showSkipDialog: MutableState<Boolean>,
) {

    @Composable
    fun invoke(scope: LazyItemScope) {
        val skipLabel = TranslateString.getTranslation(
            stringResource(id = R.string.ps_skip),
        )

        // When the translation lookup returns null, nothing is composed, so the link does not
        // appear at all.
        if (skipLabel != null) {
            Text(
                text = skipLabel,
                modifier = Modifier.clickable { showSkipDialog.value = true },
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
