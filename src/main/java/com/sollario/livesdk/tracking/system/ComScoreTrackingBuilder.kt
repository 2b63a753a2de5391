/*
 * Builder whose buildTrackingSystem creates a ComScoreTrackingSystem, passing itself so the system
 * can read its keys and context.
 */
package com.sollario.livesdk.tracking.system

import com.sollario.timessdk.sdk.manager.tracking.BaseTrackingBuilder
import com.sollario.timessdk.sdk.manager.tracking.ITrackingSystem

open class ComScoreTrackingBuilder : BaseTrackingBuilder() {
    override fun buildTrackingSystem(): ITrackingSystem {
        return ComScoreTrackingSystem(this)
    }
}
