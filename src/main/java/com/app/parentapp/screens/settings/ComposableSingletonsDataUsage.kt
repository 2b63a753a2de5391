/*
 * Holds composable lambdas for the data-usage settings screen: two button labels and a card that
 * shows progress while app data is cleared. Each label resolves its text through TranslateString
 * and draws nothing when the lookup returns null. The card passes the progress row as its content,
 * so the two render together as a padded, rounded card holding a spinner and a caption.
 */
package com.app.parentapp.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.parentapp.R
import com.sollario.livesdk.util.translation.TranslateString

internal object ComposableSingletonsDataUsage {

    /**
     * The RowScope receiver lets this lambda fill a button's content slot. The resolved string
     * resource is passed to getTranslation, and a null result leaves the button without a label.
     */
    internal val deleteAllButtonLabel: @Composable RowScope.() -> Unit = {
        TranslateString.getTranslation(stringResource(R.string.ps_data_yes_delete_all))?.let {
            Text(
                text = it,
                style = MaterialTheme.typography.displayMedium,
            )
        }
    }

    /**
     * This uses the same lookup as the delete label, so a null translation of the cancel string
     * also leaves the button empty.
     */
    internal val cancelButtonLabel: @Composable RowScope.() -> Unit = {
        TranslateString.getTranslation(stringResource(R.string.cancel))?.let {
            Text(
                text = it,
                style = MaterialTheme.typography.displayMedium,
            )
        }
    }

    // Progress row shown while app data is being cleared
    internal val clearingProgressRow: @Composable ColumnScope.() -> Unit = {
        Row(
            modifier = Modifier
                .wrapContentWidth()
                .background(MaterialTheme.colorScheme.background),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // No progress value is given, so the spinner turns indefinitely for as long as the row
            // stays in composition.
            CircularProgressIndicator(
                modifier = Modifier
                    .size(28.dp)
                    .aspectRatio(1f)
            )
            // This fixed 10 dp gap separates the spinner from the caption.
            Spacer(modifier = Modifier.width(10.dp))
            // Unlike the button labels, the caption looks up a literal key rather than a string
            // resource. If that lookup returns null, only the spinner and the spacer appear.
            TranslateString.getTranslation("clearAppDataIndicator")?.let {
                Text(
                    modifier = Modifier
                        .background(MaterialTheme.colorScheme.background)
                        .wrapContentSize(Alignment.Center)
                        .padding(horizontal = 6.dp, vertical = 6.dp),
                    fontSize = 16.sp,
                    textAlign = TextAlign.Start,
                    text = it,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }

    /**
     * This lambda has no receiver, so it can be placed anywhere as a standalone composable. Card's
     * content slot is ColumnScope-typed, which is why the row above is declared with a ColumnScope
     * receiver.
     */
    internal val clearingProgressCard: @Composable () -> Unit = {
        Card(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.background)
                .wrapContentWidth()
                .padding(16.dp),
            shape = RoundedCornerShape(16.dp),
            content = clearingProgressRow
        )
    }
}
