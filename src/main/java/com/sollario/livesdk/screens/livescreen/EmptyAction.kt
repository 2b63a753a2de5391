/*
 * Stateless singleton callback whose invoke does nothing, so one instance serves every caller.
 */
package com.sollario.livesdk.screens.livescreen

internal object EmptyAction : () -> Unit{
    override fun invoke() {}
}
