/*
 * Builds on PaymentsHelper with a Context and overrides getPublicKey to return a fixed string.
 */
package com.sollario.container.manager.payments

import android.content.Context
import com.sollario.subscriptionservice.subscription.component.helper.PaymentsHelper

class InAppPaymentsHelper(_application: Context) : PaymentsHelper(_application) {

    override fun getPublicKey(): String {
        return "YOUR_BASE64_PUBLIC_KEY"
    }
}
