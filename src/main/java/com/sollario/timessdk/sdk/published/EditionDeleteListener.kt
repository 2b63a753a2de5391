package com.sollario.timessdk.sdk.published

import com.sollario.timessdk.data.model.PublishedEditionsModel
import com.sollario.timessdk.util.PublishedEditionsListener
import com.sollario.utilities.Listeners

/**
 * A stored edition that a newer publication replaced has been deleted: it is settled.
 */
class EditionDeleteListener(
    private val manager: PublishedEditionsManager,
    private val applicationGuid: String,
    private val listener: PublishedEditionsListener?,
    private val model: PublishedEditionsModel
) : Listeners.CompleteFailedListener {
    override fun complete() {
        manager.finishedLoading(applicationGuid, listener, model)
    }

    override fun failed() {
        manager.finishedLoading(applicationGuid, listener, model)
    }
}
