package com.sollario.livesdk.ui.util

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Carries snackbar messages from a view model to the screen that shows them (ArticleViewerScreen),
 * each for duration milliseconds.
 */
object SnackbarManager {
    data class Message(val message: String, val duration: Long)

    private val _messages = MutableSharedFlow<Message>(extraBufferCapacity = 1)
    val messages: SharedFlow<Message> = _messages.asSharedFlow()

    suspend fun showSnackbar(message: String, duration: Long) = _messages.emit(Message(message, duration))
}
