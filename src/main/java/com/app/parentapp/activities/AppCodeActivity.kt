package com.app.parentapp.activities

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.app.parentapp.screens.AppCodeScreen
import com.app.parentapp.ui.theme.ParentAppTheme

/**
 * Design-time preview of the app code screen inside the app theme.
 */
@Preview
@Composable
fun DefaultPreview() {
    ParentAppTheme {
        AppCodeScreen()
    }
}
