package com.app.parentapp.logins;

import com.sollario.livesdk.appconfig.Subscriptions;

/**
 * Creating a system takes two steps: setup reads the subscription config, then buildLoginSystem
 * creates the system. (ILoginSystemBuilder.kt in Java: its Kotlin builders return ILoginSystem?.)
 */
public interface ILoginSystemBuilder {
    /** Must be called before buildLoginSystem. */
    boolean setup(Subscriptions config);

    /** The login system of this builder; called after setup. */
    ILoginSystem buildLoginSystem();
}
