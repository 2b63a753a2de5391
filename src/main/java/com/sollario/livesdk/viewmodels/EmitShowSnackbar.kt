/*
 * Suspends until the snackbar event is emitted to the shared flow.
 */
package com.sollario.livesdk.viewmodels

import com.sollario.livesdk.presentation.ScreenEvents

suspend fun LiveScreenViewModel.emitShowSnackbar(message: String) {
  _sharedFlow.emit(ScreenEvents.ShowSnackbar(message))
}
