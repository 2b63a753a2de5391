// Stand-in for the Osano consent SDK (com.osano.mobile_sdk), which the registry does not serve.
// It keeps the settings it is built with; there is no Osano service to store consent with.
package com.osano.mobile_sdk

import android.content.Context
import com.osano.mobile_sdk.data.model.Category

class ConsentManager private constructor(
    val context: Context,
    val configId: String,
    val customerId: String,
    val consentingDomain: String,
    val timeoutInSeconds: Int
) {
    abstract class OnConsentStoredListener {
        abstract fun onSuccess(categories: Set<Category>)
        abstract fun onFailure(error: Throwable?)
    }

    class Builder(private val context: Context) {
        private var configId = ""
        private var customerId = ""
        private var consentingDomain = ""
        private var timeoutInSeconds = 0

        fun setConfigId(configId: String) = apply { this.configId = configId }

        fun setCustomerId(customerId: String) = apply { this.customerId = customerId }

        fun setConsentingDomain(domain: String) = apply { consentingDomain = domain }

        fun setTimeoutInSeconds(seconds: Int) = apply { timeoutInSeconds = seconds }

        fun build() = ConsentManager(context, configId, customerId, consentingDomain, timeoutInSeconds)
    }
}
