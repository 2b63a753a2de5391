/*
 * Subscription sections of the config; each is null when its key is missing.
 */
package com.sollario.configlib.model

data class SubscriptionsConfig(
    val loginpage: Loginpage? = null,
    val freetrial: FreeTrial? = null,
    val hero: Hero? = null,
    val privacy: Privacy? = null,
)
