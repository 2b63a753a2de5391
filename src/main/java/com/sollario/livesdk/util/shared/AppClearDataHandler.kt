package com.sollario.livesdk.util.shared

import com.sollario.reader_sdk.component.`object`.content.PageCollection

/**
 * Receives the results of clearing app data.
 */
interface AppClearDataHandler {
    /**
     * Called with the content once the data has been cleared.
     */
    fun onSuccess(content: List<PageCollection>)

    /**
     * Called when clearing the data fails.
     */
    fun onFailed()
}
