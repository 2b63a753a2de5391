/*
 * Builder whose buildTrackingSystem returns a new MatherTrackingSystem bound to this builder; open
 * for subclassing.
 */
package com.sollario.livesdk.tracking.system

import com.sollario.timessdk.sdk.manager.tracking.BaseTrackingBuilder
import com.sollario.timessdk.sdk.manager.tracking.ITrackingSystem

open class MatherTrackingBuilder : BaseTrackingBuilder() {
    override fun buildTrackingSystem(): ITrackingSystem {
        return MatherTrackingSystem(this)
    }
}
