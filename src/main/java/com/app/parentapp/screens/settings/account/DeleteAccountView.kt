/*
 * Renders the delete-account section of the settings screen, gated on a delete-account URL taken
 * from the view model's app config. The URL is only checked, never opened: the full-width button
 * just calls the caller's callback. A description text follows the button. Colors follow
 * LocalIsDarkMode, and the description's style follows the theme's secondary-font flag.
 */
package com.app.parentapp.screens.settings.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.toColorInt
import com.app.parentapp.R
import com.app.parentapp.viewmodels.SettingsScreenViewModel
import com.sollario.livesdk.appconfig.Theme
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.ui.theme.LocalIsDarkMode

@Composable
fun DeleteAccountView(
    viewModel: SettingsScreenViewModel,
    theme: Theme?,
    deleteAccountPressed: () -> Unit
) {

    // Each safe call yields null if any link in the config chain is null.
    val deleteAccountUrl = viewModel.appConfig?.subscriptions?.login?.deleteAccountUrl
    // With a null URL nothing is emitted at all.
    if(deleteAccountUrl != null){
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // An empty URL still emits the Column, but it stays empty, so the button and text show
            // only for a non-empty URL.
            if(deleteAccountUrl.length > 0) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                }

                val button_modifier = Modifier
                    .fillMaxWidth()

                Button(
                    onClick = { deleteAccountPressed() },
                    modifier = button_modifier,
                    shape = RectangleShape,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (LocalIsDarkMode.current) colorResource(id = R.color.ps_theme_darkGrey) else Color("#b5b5b5".toColorInt())
                    )
                ) {
                    Text(
                        text = viewModel.getAccountDeletionLabel(),
                        color = if (!LocalIsDarkMode.current) LocalCustomColorPalette.current.inverseTextColor else Color.White,
                        style = MaterialTheme.typography.displayMedium
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = viewModel.getDeleteAccountDescription(),
                    color = if (!LocalIsDarkMode.current) Color("#a6a6a7".toColorInt()) else Color.White,
                    style = if (theme?.themesettings?.useSecondaryFont == true) MaterialTheme.typography.headlineMedium else MaterialTheme.typography.bodyMedium,
                    fontSize = 12.sp
                )
            }
        }
    }
}
