/*
 * Builder whose buildTrackingSystem returns a new PendoTrackingSystem configured from this
 * builder.
 */
package com.sollario.livesdk.tracking.system

import com.sollario.timessdk.sdk.manager.tracking.BaseTrackingBuilder
import com.sollario.timessdk.sdk.manager.tracking.ITrackingSystem

open class PendoTrackingBuilder: BaseTrackingBuilder() {

    override fun buildTrackingSystem(): ITrackingSystem {
        return PendoTrackingSystem(this)
    }

}
