/*
 * Shows which account is signed in, as a label line and then the email, using the caller's text
 * style and colour for both; both strings come from the view model.
 */
package com.app.parentapp.screens.settings.account

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.parentapp.viewmodels.SettingsScreenViewModel

@Composable
fun SignedInUserView(viewModel: SettingsScreenViewModel, fontFamily: TextStyle, primaryColour: Color) {
    // A null email from the view model becomes an empty string, so a null or empty email both
    // leave the view blank.
    val usersEmail = viewModel.getUsersEmail() ?: ""
    if (usersEmail.isNotEmpty()) {
        Text(
            text = viewModel.getSignedInLabel(usersEmail),
            style = fontFamily.copy(
                color = primaryColour,
                fontSize = 16.sp
            )
        )
        // The explicit normal weight takes precedence over any weight in the passed style.
        Text(
            text = usersEmail,
            fontWeight = FontWeight.Normal,
            modifier = Modifier.padding(top = 4.dp),
            style = fontFamily.copy(
                color = primaryColour,
                fontSize = 14.sp
            )
        )
    }
}
