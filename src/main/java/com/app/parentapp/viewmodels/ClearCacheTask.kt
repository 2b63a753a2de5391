package com.app.parentapp.viewmodels

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.withContext

internal class ClearCacheTask(private val context: Context, private val model: SettingsScreenViewModel) {
    suspend fun run() {
        // Glide's clearDiskCache must not run on the main thread, so the whole body runs on the IO
        // dispatcher.
        withContext(Dispatchers.IO) {
            // clean cache - this would remove all cached images from disk
            Glide.get(context).clearDiskCache()

            // clear all bookmarks and downloads from the SDK, ignoring errors
            model.clearAllBookmarkUseCase.invoke().catch { }.launchIn(model.viewModelScope)
            // launchIn starts both flows in viewModelScope, so run returns before clearing
            // finishes; completion arrives through deleteListener.
            model.clearAllDownloadUseCase.invoke(model.deleteListener,context).catch { }
                    .launchIn(model.viewModelScope)
        }
    }
}
