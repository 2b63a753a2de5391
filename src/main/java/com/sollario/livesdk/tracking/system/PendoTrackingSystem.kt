/*
 * Sends session identity and tracking events to Pendo. Pendo is set up in init, setSessionParams
 * restarts the Pendo session and copies string params into storedProperties, and trackEvent turns
 * each event template into Pendo.track calls. Values stored by a session call are merged into the
 * params of later events.
 */
package com.sollario.livesdk.tracking.system

import android.app.Activity
import android.util.Log

import com.sollario.livesdk.managers.verification.UserDetails
import com.sollario.livesdk.util.tracking.TrackingUtils
import com.sollario.timessdk.sdk.manager.tracking.BaseTrackingSystem

import sdk.pendo.io.Pendo

open class PendoTrackingSystem(protected val builder: PendoTrackingBuilder) : BaseTrackingSystem<PendoTrackingBuilder>(builder) {

    /**
     * Replaced on every non-null session call, and set to null when the params have no
     * "userDetails" key.
     */
    protected var userDetails: UserDetails? = null

    override fun setSessionParams(params: Map<String, Any>?) {
        try {
            if (params != null) {
                var email: String? = params["email"] as String?

                userDetails = if (params.containsKey("userDetails"))
                    params["userDetails"] as UserDetails? else null

                userDetails?.let { details ->
                    details.companyName?.let { company ->
                        if (company.isNotEmpty()) {
                            storedProperties["%COMPANY_NAME%"] = company
                        }
                    }
                    details.userType?.let { type ->
                        if (type.isNotEmpty()) {
                            storedProperties["%CUSTOMER_TYPE%"] = type
                        }
                    }

                    // A non-empty email in params wins, and details.email is only a fallback.
                    if (email.isNullOrEmpty() && details.email?.isNotEmpty() == true) {
                        email = details.email
                    }

                    details.entitlements
                }

                // Ends any current session before starting one with the new identity.
                Pendo.endSession()

                // The account id is params["accountId"], or else whatever %COMPANY_NAME% value
                // storedProperties holds.
                Pendo.startSession(
                    email,
                    params["accountId"] as String? ?: storedProperties["%COMPANY_NAME%"] as String?,
                    null,
                    null
                )

                // Only String values are kept, so userDetails and other non-string entries are
                // skipped, while email and accountId become stored properties too.
                for (entry in params.entries) {
                    val key = entry.key
                    val value = entry.value
                    if (value is String) {
                        storedProperties[key] = value
                    }
                }
            }
        } catch (throwable: Throwable) {
            // A failed cast, such as a non-String email, jumps here, so the rest of the call is
            // skipped.
            throwable.printStackTrace()
        }
    }

    init {
        try {
            // If the keys map is null or the key is missing or empty, setup is skipped.
            val pendoApiKey = builder.keys?.get("pendoApiKeyAndroid")
            if (!pendoApiKey.isNullOrEmpty()) {
                Pendo.setup(builder.getContext(), pendoApiKey, null, null)
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }


    override fun trackEvent(activity: Activity?, eventName: String, params: HashMap<String, Any>?) {
        try {

            Log.w("Dana","EventName: $eventName")
            val trackingEventTemplates = trackerEventTemplateFromName(eventName)

            if (trackingEventTemplates != null) {
                for (template in trackingEventTemplates) {
                    if (template == null) continue
                    // Templates without a config key are skipped
                    val eventNameNew = template.configKey?.replace(" ", "_") ?: continue

                    val finalBundle = parseParams(params, template.properties, defaultEventProperties, storedProperties)

                    // Convert Map<String, String> to Map<String, Any> for Pendo
                    val data = HashMap<String, Any>()
                    finalBundle?.let {
                        for ((k, v) in finalBundle) {
                            data[k] = v
                        }
                    }

                    TrackingUtils.prettyPrintTracking(javaClass.simpleName, template, finalBundle)

                    if (template.eventType == "TRACKER_TRIGGER_SCREEN") {
                        // Track screen views as events in Pendo
                        val screenName = finalBundle?.get("screen_name") ?: eventNameNew
                        Pendo.track(screenName, data)
                    } else {
                        Pendo.track(eventNameNew, data)
                    }

                    finalBundle?.let {
                        // Passes the original configKey, not the underscored name.
                        updateStoredProperties(template.configKey, finalBundle)
                    }
                }
            } else {
                android.util.Log.w(javaClass.getSimpleName(), "Firebase event not found: $eventName")
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }
}
