/*
 * Holds one shared composable lambda whose empty body emits nothing.
 */
package com.sollario.livesdk.screens.commenting

import androidx.compose.runtime.Composable

object `ComposableSingletons$CommentingScreenKt` {
  internal val lambda_1:
        @Composable
        () -> Unit
        =
          {
          }
}
