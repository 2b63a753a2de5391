/*
 * Contract for one setup call that configures subscriptions from AppConfig and Context.
 */
package com.app.parentapp.payments

import android.content.Context

import com.sollario.livesdk.appconfig.AppConfig

interface ISubscriptionManagerBuilder {
    fun setupSubscriptionManager(appConfig: AppConfig, context: Context)
}
