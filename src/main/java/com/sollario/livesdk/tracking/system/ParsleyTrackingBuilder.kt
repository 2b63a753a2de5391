/*
 * Builder whose buildTrackingSystem returns a new ParsleyTrackingSystem configured from this
 * builder.
 */
package com.sollario.livesdk.tracking.system

import com.sollario.timessdk.sdk.manager.tracking.BaseTrackingBuilder
import com.sollario.timessdk.sdk.manager.tracking.ITrackingSystem

open class ParsleyTrackingBuilder: BaseTrackingBuilder() {

    override fun buildTrackingSystem(): ITrackingSystem {
        return ParsleyTrackingSystem(this)
    }

}
