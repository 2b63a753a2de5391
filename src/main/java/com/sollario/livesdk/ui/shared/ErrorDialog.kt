/*
 * Shows a modal error dialog as a rounded card holding a bold title, a smaller description and two
 * full-width stacked buttons. Each of the four strings goes through TranslateString.getTranslation
 * before it is shown, and a text whose lookup returns null is left out. The caller owns
 * visibility: the filled button calls onOkButtonClick, while the outlined button, a tap outside
 * and the back press all call onDismissRequest, so the caller must clear its own shown state in
 * those callbacks.
 */
package com.sollario.livesdk.ui.shared

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.sollario.livesdk.R
import com.sollario.livesdk.ui.theme.localIsDarkMode
import com.sollario.livesdk.util.translation.TranslateString

/**
 * All four string parameters go to getTranslation rather than straight to Text, and the dialog
 * draws only while the caller keeps this composable in the tree.
 */
@Composable
fun ErrorDialog(
    errorTitle: String,
    errorDescription: String,
    buttonOk: String,
    cancelButton: String,
    onOkButtonClick: () -> Unit,
    onDismissRequest: () -> Unit
) {

    // The colour chosen here fills the confirm button and draws the cancel button's border, so the
    // two buttons always match in both light and dark mode.
    val isDarkMode = localIsDarkMode.current
    val primaryColor = if(!isDarkMode)
        MaterialTheme.colorScheme.primary
    else
        Color(LocalContext.current.getColor(R.color.ps_theme_darkGrey))

    // Back press, outside tap and the cancel button all reach the same onDismissRequest, so the
    // caller cannot tell them apart.
    Dialog(onDismissRequest = { onDismissRequest() }) {

        Card(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.background)
                .fillMaxWidth()
                .padding(16.dp),
            shape = RoundedCornerShape(16.dp)
        ) {
            // When this translation is null the title is skipped, and the description, which has
            // 0dp top padding, then sits right against the card's top edge.
            TranslateString.getTranslation(errorTitle)?.let { errorText ->
                Text(
                    text = errorText,
                    modifier = Modifier
                        .background(MaterialTheme.colorScheme.background)
                        .wrapContentSize(Alignment.Center)
                        .fillMaxWidth()
                        .padding(
                            start = 16.dp,
                            top = 16.dp,
                            end = 16.dp,
                            bottom = 16.dp
                        ),
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Start,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // The 16dp bottom padding of the title and the 0dp top padding here give a 16dp gap
            // between the two texts.
            TranslateString.getTranslation(errorDescription)?.let { errorDetail ->
                Text(
                    text = errorDetail,
                    modifier = Modifier
                        .background(MaterialTheme.colorScheme.background)
                        .wrapContentSize(Alignment.Center)
                        .fillMaxWidth()
                        .padding(
                            start = 16.dp,
                            top = 0.dp,
                            end = 16.dp,
                            bottom = 8.dp
                        ),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Start,
                    style = MaterialTheme.typography.bodySmall,
                )
            }

            // Horizontal centring has no visible effect while both buttons fill the width.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.background),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {

                // The padding comes before fillMaxWidth, so the button is inset 16dp on each side
                // and gets 16dp above it and 16dp between it and the cancel button.
                Button(
                    onClick = { onOkButtonClick() },
                    modifier = Modifier
                        .padding(vertical = 16.dp, horizontal = 16.dp)
                        .fillMaxWidth(),
                    shape = RectangleShape,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = primaryColor,
                        contentColor = Color.White,
                    )
                ) {
                    // A null translation leaves the button with no label, but it can still be
                    // clicked.
                    TranslateString.getTranslation(buttonOk)?.let { okButtonText ->
                        Text(
                            text = okButtonText,
                            style = MaterialTheme.typography.displayMedium
                        )
                    }
                }

                // Only horizontal padding is set, so this button has no bottom margin inside the
                // card.
                OutlinedButton(
                    onClick = { onDismissRequest() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, end = 16.dp),
                    shape = RectangleShape,
                    border = BorderStroke(1.dp, primaryColor)
                ) {
                    // As with the confirm button, a null translation here leaves the button blank
                    // but still able to dismiss.
                    TranslateString.getTranslation(cancelButton)?.let { cancelButtonText ->
                        Text(
                            text = cancelButtonText,
                            style = MaterialTheme.typography.displayMedium
                        )
                    }

                }
            }
        }
    }
}
