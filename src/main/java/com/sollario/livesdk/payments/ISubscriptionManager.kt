/*
 * Contract for subscription setup and paywall data; getProducts suspends, so it needs a coroutine.
 */
package com.sollario.livesdk.payments

import android.content.Context
import com.sollario.livesdk.data.model.PaywallBusinessModel

interface ISubscriptionManager {

    fun init(context: Context)

    suspend fun getProducts(): List<SKUHolder>

    fun getPaywallDetails(): PaywallBusinessModel

}
