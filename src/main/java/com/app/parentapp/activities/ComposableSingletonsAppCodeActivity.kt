package com.app.parentapp.activities

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.app.parentapp.screens.AppCodeScreen
import com.app.parentapp.ui.theme.ParentAppTheme

/**
 * Shared composable content for the app code screen: the screen itself, wrapped in a white
 * surface, wrapped in the app theme.
 */
internal object ComposableSingletonsAppCodeActivityKt {
  /**
   * Each content block is held in a val, so every use shares one lambda instance.
   */
  internal val lambda_1: @Composable () -> Unit = @Composable() {
    AppCodeScreen()
  }

  internal val lambda_2: @Composable () -> Unit = @Composable() {
    Surface(color = Color.White, content = lambda_1)
  }

  internal val lambda_3: @Composable () -> Unit = @Composable() {
    ParentAppTheme(content = lambda_2)
  }

  /**
   * The same screen again, with no surface and no theme around it, unlike lambda_3.
   */
  internal val lambda_4: @Composable () -> Unit = @Composable() {
    AppCodeScreen()
  }
}
