/*
 * Creates a new JalritraLoginSystem on every buildLoginSystem call, and setup accepts any
 * subscription config without reading it.
 */
package com.app.parentapp.logins.system

import com.app.parentapp.logins.ILoginSystem
import com.app.parentapp.logins.ILoginSystemBuilder
import com.sollario.livesdk.appconfig.Subscriptions

open class JalritraLoginSystemBuilder : ILoginSystemBuilder
{
    override fun buildLoginSystem(): ILoginSystem?
    {
        return JalritraLoginSystem()
    }

    override fun setup(config: Subscriptions): Boolean
    {
        // Nothing to configure here
        return true
    }
}
