/*
 * Builds a new GatewayLoginSystem on each call, and accepts any subscriptions config in setup
 * without inspecting it.
 */
package com.app.parentapp.logins.system

import com.app.parentapp.logins.ILoginSystem
import com.app.parentapp.logins.ILoginSystemBuilder
import com.sollario.livesdk.appconfig.Subscriptions

open class GatewayLoginSystemBuilder : ILoginSystemBuilder {
    override fun buildLoginSystem(): ILoginSystem {
        return GatewayLoginSystem()
    }

    override fun setup(config: Subscriptions): Boolean {
        return true
    }
}
