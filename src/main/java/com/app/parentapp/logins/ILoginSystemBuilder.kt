package com.app.parentapp.logins

import com.sollario.livesdk.appconfig.Subscriptions

/**
 * Creating a system takes two steps. setup reads the subscription config, then buildLoginSystem
 * creates the system. ILoginManager.makeBuilders maps login type strings to these builders.
 */
interface ILoginSystemBuilder {
    /**
     * Sets up the login system using the given [config].
     *
     * This method must be called before calling [buildLoginSystem]. The subclass is responsible for retrieving the required settings from the given [config]
     * in order for the [ILoginSystem], built later by [buildLoginSystem], to be created successfully.
     */
    fun setup(config: Subscriptions): Boolean

    /**
     * Returns the login system associated with this builder.
     *
     * This method must be called after calling [setup].
     */
    fun buildLoginSystem(): ILoginSystem
}
