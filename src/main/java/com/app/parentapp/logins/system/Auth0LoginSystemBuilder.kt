package com.app.parentapp.logins.system

import com.app.parentapp.logins.ILoginSystem
import com.app.parentapp.logins.ILoginSystemBuilder
import com.sollario.livesdk.appconfig.Subscriptions

public class Auth0LoginSystemBuilder : ILoginSystemBuilder {
    /*
    This returns an instance of the login system plugin
    */
    override fun buildLoginSystem(): ILoginSystem {
        // Each call returns a new instance rather than a shared one.
        return Auth0LoginSystem()
    }

    // No setup is needed for this login system.
    override fun setup(config: Subscriptions): Boolean {
        return true
    }


}
