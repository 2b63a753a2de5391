/*
 * Adapts a CompleteFailedListener to ISecurityCheckListener for reauthorize. Success and failure
 * both end in complete, so the wrapped listener is never sent failed from here.
 */
package com.app.parentapp.logins.system

import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.utilities.Listeners

class ReauthorizeSecurityListener(private val listener: Listeners.CompleteFailedListener?) : ISecurityCheckListener {
    override fun success() {
        listener?.complete()
    }

    override fun failed(exception: ContentException?) {
        listener?.complete()
    }
}
