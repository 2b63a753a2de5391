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
  internal val appCodeScreen: @Composable () -> Unit = @Composable() {
    AppCodeScreen()
  }

  internal val appCodeScreenOnWhite: @Composable () -> Unit = @Composable() {
    Surface(color = Color.White, content = appCodeScreen)
  }

  internal val themedAppCodeScreen: @Composable () -> Unit = @Composable() {
    ParentAppTheme(content = appCodeScreenOnWhite)
  }

  /**
   * The same screen again, with no surface and no theme around it, unlike themedAppCodeScreen.
   */
  internal val lambda_4: @Composable () -> Unit = @Composable() {
    AppCodeScreen()
  }
}
