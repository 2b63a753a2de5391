/*
 * Connects one consent provider to up to two listeners. Setting provider points the provider's
 * listener at internalConsentListener, which records the consent type and whether the privacy
 * manager is visible, then forwards each event. init stores the init listener and configure stores
 * the content listener. The show, dismiss and destroy calls go to the provider and do nothing
 * while no provider is set. consentType starts as NONE and is the value showPrivacyManager hands
 * to the provider.
 */
package com.sollario.timessdk.sdk.manager

import android.app.Activity
import com.sollario.configlib.model.ConfigModel
import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.sdk.manager.consent.ConsentProviderBase

/**
 * Drives the consent provider that the config names (subclasses pick it in init): shows its banner
 * and privacy manager, keeps the last consent given and passes the provider's events to the
 * listeners. Without a provider nothing is shown.
 */
open class ConsentManager(protected val mReaderManager: IReaderManager?) {

    enum class ConsentType { ACCEPTED, REJECTED, NONE }

    interface ConsentListener {
        fun initialized()
        fun failed(ex: ContentException?) {}
        fun consentChanged(consentType: ConsentType, consentString: String?)
        fun bannerShown()
        fun bannerDismissed()
        fun privacyManagerShown()
        fun privacyManagerDismissed()
    }

    protected var initListener: ConsentListener? = null
    var contentListener: ConsentListener? = null
    var consentType: ConsentType = ConsentType.NONE
        protected set
    var isPrivacyManagerVisible: Boolean = false
        protected set

    /**
     * Assigning a provider points its listener at internalConsentListener, so the provider's
     * events update this manager's state before they reach any listener.
     */
    var provider: ConsentProviderBase? = null
        set(value) {
            field = value
            value?.listener = internalConsentListener
        }

    val appConfig: ConfigModel?
        get() = SdkManagerInstance.getInstance()?.configModel

    /**
     * Passes each provider event to the init listener and the configured listener.
     */
    val internalConsentListener: ConsentListener = object : ConsentListener {
        private fun each(block: (ConsentListener) -> Unit) {
            initListener?.let(block)
            // The identity check stops a listener that was passed to both init and configure from
            // getting each event twice.
            contentListener?.takeIf { it !== initListener }?.let(block)
        }

        override fun initialized() = each { it.initialized() }
        override fun failed(ex: ContentException?) = each { it.failed(ex) }
        override fun consentChanged(consentType: ConsentType, consentString: String?) {
            // The state is updated before the listeners run, so a listener that reads consentType
            // already sees the new value.
            this@ConsentManager.consentType = consentType
            each { it.consentChanged(consentType, consentString) }
        }
        override fun bannerShown() = each { it.bannerShown() }
        override fun bannerDismissed() = each { it.bannerDismissed() }
        override fun privacyManagerShown() {
            isPrivacyManagerVisible = true
            each { it.privacyManagerShown() }
        }
        override fun privacyManagerDismissed() {
            isPrivacyManagerVisible = false
            each { it.privacyManagerDismissed() }
        }
    }

    open fun init(initListener: ConsentListener? = null) {
        // A null argument keeps an earlier init listener, so calling init() with no argument does
        // not clear it.
        if (initListener != null) this.initListener = initListener
    }

    open fun configure(listener: ConsentListener?) {
        contentListener = listener
    }

    open fun showConsentBanner(activity: Activity) {
        provider?.showBanner(activity)
    }

    open fun showPrivacyManager(activity: Activity) {
        // The provider gets the last consent that consentChanged recorded, which is NONE until the
        // first one arrives.
        provider?.showPrivacyManager(activity, consentType)
    }

    open fun dismiss() {
        provider?.dismiss()
        // Visibility is reset here directly, even when no provider is set or the provider never
        // reports privacyManagerDismissed.
        isPrivacyManagerVisible = false
    }

    open fun onDestroy() {
        provider?.onDestroy()
    }
}
