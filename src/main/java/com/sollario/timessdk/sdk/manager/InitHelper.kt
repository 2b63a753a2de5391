/*
 * Runs app startup as a chain of asynchronous steps and reports the outcome through
 * ReaderManager.StartupListener.startupVerdict. splashInit or silentInit stores the listener and
 * calls initCore, whose callback sets the theme and then fetches config. Once config arrives, a
 * silent run needs only core and config, while a main run also starts consent, edition download
 * and third-party setup on the delegate's activity. Each step records its result in a boolean flag
 * and calls tryComplete, which checks the flags through shouldFinish. The InitDelegate receives
 * progress callbacks, supplies the activity and the consent check, and feeds back force-update,
 * third-party and notification results.
 */
package com.sollario.timessdk.sdk.manager

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.sollario.configlib.model.ConfigModel
import com.sollario.configlib.util.ConfigListener
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.preferences.ReaderPreferences
import com.sollario.reader_sdk.util.Consts
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEditionsModel
import com.sollario.timessdk.sdk.SdkManager
import com.sollario.timessdk.util.ListEditionsListener
import com.sollario.timessdk.util.PublishedEditionsListener
import com.google.firebase.installations.FirebaseInstallations

/**
 * Completes all prerequisites when starting the application.
 * Also allows initialising the application without some of these requirements.
 */
open class InitHelper(private val context: Context) {

    /**
     * Set true when initCore starts and cleared only by tryComplete on success, so it stays true
     * after a negative verdict; onDestroy reads it.
     */
    var initialising: Boolean = false
        private set
    /**
     * Set by onForceUpdateCheck and required only for main init.
     */
    var minimumVersionVerified: Boolean = false
        private set
    var initCoreComplete: Boolean = false
        private set
    var configObtained: Boolean = false
        private set
    var editionListObtained: Boolean = false
        private set
    var init3rdPartyComplete: Boolean = false
        private set
    var obtainedConsent: Boolean = false
        private set
    /**
     * Set by onNotificationsDecision; it is the last of the seven flags that shouldFinish needs
     * for main init.
     */
    var pushDecisionObtained: Boolean = false
        private set
    /**
     * Both are read from string resources in the init block and used for the config and edition
     * requests.
     */
    private lateinit var accountGuid: String
    private lateinit var applicationGuid: String

    /**
     * Optional; when null the delegate callbacks are skipped, and in main init onConfigUpdated
     * starts no further step because there is no activity.
     */
    private var delegate: InitDelegate? = null
    protected var listener: ReaderManager.StartupListener? = null

    //Silent means that only the core SDK and config are required; consent, editions and 3rd party init are skipped
    protected var isSilent: Boolean? = false
        /**
         * Checks compare with == true, so a null value is handled like main init.
         */
        private set

    /**
     * Factory hook for subclasses; initCore calls it only when SdkManagerInstance holds no
     * instance yet.
     */
    protected open fun createSdkManager() : SdkManager {
        return SdkManager()
    }

    fun setDelegate(delegate: InitDelegate) {
        this.delegate = delegate
    }

    /**
     * Runs at construction, so both GUIDs are set before any init method can be called.
     */
    init {
        accountGuid = context.getString(R.string.accountGuid)
        applicationGuid = context.getString(R.string.applicationGuid)
    }

    /**
     * Used by splash only as this contains force update check
     */
    protected fun splashInit(listener: ReaderManager.StartupListener) {
        // Set before initCore so the later callbacks see which mode applies.
        isSilent = false
        this.listener = listener
        initCore()
    }

    /**
     * use this for situations when no force update check or user interaction is needed.
     */
    protected fun silentInit(listener: ReaderManager.StartupListener) {
        isSilent = true
        this.listener = listener
        initCore()
    }

    /**
     * Main check for whole application
     */
    protected fun initCore(): Boolean {
        initialising = true
        // The SdkManager singleton is created only on the first call; later calls reuse it and
        // skip initSdk.
        if (SdkManagerInstance.getInstance() == null) {
            SdkManagerInstance.init(createSdkManager())
            Log.d(TAG, "initCore silent: $isSilent")
            // initSdk reports through a callback, and a null result is treated as failure.
            SdkManagerInstance.getInstance()?.initSdk(
                context.applicationContext as Application,
                "YOUR_ANALYTICS_WRITE_KEY"
            ) { isInitialized ->
                this.onInitCoreComplete(isInitialized?:false)
            }
            // false means the result arrives later through the initSdk callback; the true return
            // below means onInitCoreComplete has already run on this thread.
            return false
        }
        else{
            Log.d(TAG, "initCore already done")
            this.onInitCoreComplete(true)
        }
        return true
    }

    /**
     * On success the theme is forced to light and updateConfig runs from the theme callback, so
     * config is never fetched before the theme is set. On failure only the flag is cleared; no
     * verdict is sent from here.
     */
    protected open fun onInitCoreComplete(isInitialized: Boolean){
        try {
            Log.d(TAG, "onInitCoreComplete silent: $isSilent")
            delegate?.onInitCoreComplete(isInitialized)
            if (isInitialized) {
                initCoreComplete = true
                ReaderManagerInstance.getInstance().setThemeMode(
                    Consts.ThemeMode.LIGHT
                ) { updateConfig() }
            }
            else {
                initCoreComplete = false
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    t
                )
            )
        }
    }

    /**
     * Requests the published config for applicationGuid from the resource URL template with the
     * {{{accountGuid}}} token replaced, e.g. "cfg/{{{accountGuid}}}.json" with accountGuid "a1"
     * becomes "cfg/a1.json". The result arrives through ConfigListener and goes to
     * onConfigUpdated; the return value is always false.
     */
    protected fun updateConfig(): Boolean {
        try {
            Log.d(TAG, "updateConfig silent: $isSilent")
            // With no SdkManager instance, nothing is requested and no verdict is sent.
            if (SdkManagerInstance.getInstance() != null) {
                SdkManagerInstance.getInstance()?.updateConfig(
                    applicationGuid,
                    null,
                    context.getString(R.string.urls_sdk_publishedConfig).replace(
                        "{{{accountGuid}}}",
                        accountGuid
                    ),
                    null,
                    object : ConfigListener {
                        override fun configObtained(configModel: ConfigModel?) {
                            // A null model counts as failure, so onConfigUpdated(false) sends a
                            // negative verdict.
                            configObtained = configModel != null
                            try {
                                onConfigUpdated(configObtained)
                            } catch (t: Throwable) {
                                ReaderManager.reportError(
                                    ContentException(
                                        ContentException.Reason.EXCEPTION,
                                        javaClass.simpleName,
                                        t
                                    )
                                )
                            }
                        }

                        override fun failed(contentException: ContentException?) {
                            // The flag is cleared and onConfigUpdated is called so the listener
                            // gets a negative verdict.
                            configObtained = false
                            contentException?.printStackTrace()
                            onConfigUpdated(configObtained)
                        }
                    }
                )
            }
        } catch (e: Exception) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    e
                )
            )
        }
        return false
    }

    /**
     * Silent init finishes here through tryComplete. Main init continues only while the delegate's
     * activity exists and is not finishing or destroyed; the return inside the inline run leaves
     * this whole method, so in that case no further step starts and no verdict is sent.
     */
    protected open fun onConfigUpdated(configObtained: Boolean){
        try {
            delegate?.onConfigUpdated(configObtained)
            if (configObtained) {
                Log.d(TAG, "onConfigUpdated silent: $isSilent")
                if (isSilent == true) { //silent init
                    tryComplete()
                } else { //MAIN INIT
                    delegate?.activity?.run {
                        if (isFinishing || isDestroyed) {
                            return
                        }

                        // Listen to when firebase installation id is ready
                        FirebaseInstallations.getInstance().id.addOnCompleteListener(
                            OnCompleteListener { task ->
                                SdkManagerInstance.getInstance()?.firebaseInstallationId = (
                                    if (task.isSuccessful) task.result else {
                                        // The error text is stored in place of the id, so
                                        // firebaseInstallationId is set even on failure; this
                                        // lookup does not gate completion.
                                        Log.e("Installations", "Unable to get Installation ID")
                                        "Unable to get Installation ID"
                                    }
                                )
                            }
                        )

                        //INIT 3RD PARTY
                        initConsent()
                        // initConsent, downloadEditions and init3rdParty start in order without
                        // waiting for each other; each reports back later and sets its own flag.
                        downloadEditions()
                        init3rdParty()
                    }

                }
            } else {
                // Negative verdict when config is missing; initialising stays true.
                listener?.startupVerdict(false)
            }
        } catch (e: Exception) {
            ReaderManager.reportError( ContentException(
                ContentException.Reason.EXCEPTION,
                javaClass.simpleName,
                e
            ))
        }
    }

    /**
     * Stored under the "pushOpt" user preference that getPushOptStatus reads back.
     */
    protected fun savePushPreference(enabled: Boolean){
        ReaderPreferences.addUserPref("pushOpt", enabled)
    }

    /**
     * Returns null when the key was never written, so "no decision yet" is told apart from a
     * stored false.
     */
    protected fun getPushOptStatus(): Boolean? {
        return if(ReaderPreferences.getUserPrefs().contains("pushOpt"))
            ReaderPreferences.getUserPrefs().getBoolean("pushOpt", false) else null
    }

    /**
     * Marks the decision as obtained but keeps an earlier stored choice: granted is saved only
     * when no pushOpt value exists. It does not call tryComplete, so completion waits for another
     * step to call it.
     */
    fun onNotificationsDecision(granted: Boolean) {
        pushDecisionObtained = true
        if (getPushOptStatus() == null) {
            savePushPreference(granted)
        }
    }

    /**
     * Consent setup runs on the UI thread of the delegate's activity; with no activity nothing
     * happens and obtainedConsent stays false. Returns false in every case.
     */
    protected fun initConsent(): Boolean {
        delegate?.activity?.let { activity ->
            activity.runOnUiThread {
                SdkManagerInstance.getInstance()?.consentManager?.init(object : ConsentManager.ConsentListener {
                    override fun initialized() {
                        Log.d(TAG, "initialized: ")
                        // The banner is shown as soon as the consent manager is ready, and its
                        // dismissal later drives onConsentUpdated.
                        SdkManagerInstance.getInstance()?.consentManager?.showConsentBanner(activity)
                    }

                    override fun consentChanged(consentType: ConsentManager.ConsentType, consentString: String?) {
                        Log.d(TAG, "consentChanged: $consentType")
                    }

                    override fun bannerShown() {
                        Log.d(TAG, "bannerShown: ")
                    }

                    override fun bannerDismissed() {
                        // Both a dismissed banner and a consent failure lead to onConsentUpdated,
                        // where the delegate decides whether consent counts as obtained.
                        onConsentUpdated()
                        Log.d(TAG, "bannerDismissed: ")
                    }

                    override fun privacyManagerShown() {
                        Log.d(TAG, "privacyManagerShown: ")
                    }

                    override fun privacyManagerDismissed() {
                        Log.d(TAG, "privacyManagerDismissed: ")
                    }

                    override fun failed(ex: ContentException?) {
                        Log.e(TAG, "consent failed: ")
                        ReaderManager.reportError(ex)
                        onConsentUpdated()
                    }
                })
            }
        }
        return false
    }

    protected open fun onConsentUpdated(){
        try {
            // A null delegate counts as no consent, so main init cannot finish.
            obtainedConsent = delegate?.onConsentCheck() ?: false
            tryComplete()
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    t
                )
            )
        }
    }

    /**
     * override when force update check is needed
     */
    open fun onForceUpdateCheck(versionAllowed: Boolean) {
        // A false value is stored too; tryComplete then cannot finish main init, and no negative
        // verdict is sent from here.
        minimumVersionVerified = versionAllowed
        tryComplete()
    }

    /**
     * Always returns false; the edition result comes through the listeners in
     * downloadPublishedEditions.
     */
    protected open fun downloadEditions(): Boolean {
        try {
            // Download list of editions
            downloadPublishedEditions(accountGuid, applicationGuid)
        } catch (e: Exception) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    e
                )
            )
        }
        return false
    }

    /**
     * Downloads the plain edition list by applicationGuid and, on success, sets
     * editionListObtained and calls tryComplete.
     */
    private fun downloadStandardEditions(applicationGuid: String?) {
        try {
            if (SdkManagerInstance.getInstance() != null) {
                SdkManagerInstance.getInstance()?.downloadListEditions(
                    null,
                    null,
                    null,
                    applicationGuid,
                    object : ListEditionsListener {
                        override fun editionsObtained(editionsList: List<TemplateEdition>?) {
                            editionListObtained = true
                            tryComplete()
                        }

                        override fun failed(contentException: ContentException?) {}
                    })
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    t
                )
            )
        }
    }

    protected open fun downloadPublishedEditions(accountGuid: String, applicationGuid: String) {
        try {

            // A missing SdkManager or a null flag selects the standard edition path.
            if (SdkManagerInstance.getInstance()?.isUsingPublishedEditions?:false) {

                val publishedEditionsListener: PublishedEditionsListener = object : PublishedEditionsListener {
                    override fun publishedEditionsObtained(publishedEditionsModel: PublishedEditionsModel?) {
                        editionListObtained = true
                        tryComplete()
                    }

                    // Failures are reported and editionListObtained stays false, so main init
                    // does not complete from this path and a negative verdict is sent.
                    override fun failed(contentException: ContentException?) {

                        // Instance of ContentException will only be returned
                        //      when refreshEditionList or downloadPublishedEditions methods fail

                        ReaderManager.reportError(contentException)
                        listener?.startupVerdict(false)
                    }
                }

                //retrieving latest guid edition stored from last time.
                val guid: String? = ReaderManagerInstance.getInstance().preferenceManager.lastViewedEdition

                // If publishedEditionsManager is null, no request is made and editionListObtained
                // stays false.
                SdkManagerInstance.getInstance()?.publishedEditionsManager?.run {

                    // We will first try to refresh the editions from our local store
                    //      and will download the published editions if this process failed.
                    if (!guid.isNullOrEmpty() && refreshEditionList(
                            applicationGuid,
                            accountGuid,
                            publishedEditionsListener,
                            guid
                        )
                    ) {
                        // Listener is handled by above listener
                    } else {
                        downloadPublishedEditions(
                            null,
                            accountGuid,
                            applicationGuid,
                            null,
                            publishedEditionsListener
                        )
                    }
                }

            } else { //standard editions
                val listEditionsListener = object : ListEditionsListener {
                    override fun editionsObtained(editionsList: List<TemplateEdition>?) {
                        editionListObtained = true
                        tryComplete()
                    }

                    // Same rule as for published editions: a failure leaves editionListObtained
                    // false and a negative verdict is sent.
                    override fun failed(contentException: ContentException?) {
                        ReaderManager.reportError(contentException)
                        listener?.startupVerdict(false)
                    }
                }
                // Preview editions are requested with applicationGuid in two argument positions,
                // and the result goes to listEditionsListener.
                SdkManagerInstance.getInstance()?.downloadPreviewEditions(
                    null,
                    null,
                    null,
                    accountGuid,
                    applicationGuid,
                    applicationGuid,
                    listEditionsListener
                )
            }

        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    "InitHelper",
                    t
                )
            )
        }
    }

    /**
     * The delegate starts third-party setup and has to call onInit3rdPartyComplete when done;
     * without that call main init never finishes.
     */
    protected fun init3rdParty() {
        delegate?.onInit3rdParty()
    }

    fun onInit3rdPartyComplete() {
        init3rdPartyComplete = true
        tryComplete()
    }

    /**
     * Example: silent init with config and core ready returns true even if every other flag is
     * false, while main init with six flags true and pushDecisionObtained false returns false.
     */
    protected fun shouldFinish(): Boolean {
        Log.d(
            TAG, "shouldFinish " +
                    "silentInit: $isSilent ->" +
                    " config ready $configObtained," +
                    " core SDK init complete $initCoreComplete," +
                    " edition list ready $editionListObtained," +
                    " min version verified $minimumVersionVerified," +
                    " 3rd party init complete $init3rdPartyComplete," +
                    " consent obtained $obtainedConsent," +
                    " push decision obtained $pushDecisionObtained"
        )

        if (isSilent == true) {
            if (configObtained && initCoreComplete) {
                return true
            }
        }
        else {
            if (configObtained && initCoreComplete && editionListObtained && minimumVersionVerified && init3rdPartyComplete && obtainedConsent && pushDecisionObtained) {
                return true
            }
        }
        return false
    }

    protected fun tryComplete() {
        // This is the only place where initialising returns to false and a positive verdict is
        // sent. A false verdict comes from onConfigUpdated when no config was obtained, or when
        // the edition list fails.
        if (shouldFinish()) {
            // Clearing this lets onDestroy release the consent manager.
            initialising = false
            listener?.startupVerdict(true)
        }
    }

    /**
     * The consent manager is released only when no startup is in progress; after a negative
     * verdict initialising stays true, so it is not released here.
     */
    open fun onDestroy() {
        if (!initialising) {
            SdkManagerInstance.getInstance()?.consentManager?.onDestroy()
        }
    }

    /**
     * InitHelper itself calls only onInitCoreComplete, activity, onConfigUpdated, onConsentCheck
     * and onInit3rdParty; the other members share their names with the helper's own public
     * callbacks.
     */
    interface InitDelegate {
        fun onInitCoreComplete(isInitialized: Boolean)

        /**
         * A null, finishing or destroyed activity stops main init after config.
         */
        val activity: Activity?

        fun onConfigUpdated(configObtained: Boolean)
        /**
         * Its result is stored as obtainedConsent after the banner closes or consent fails.
         */
        fun onConsentCheck(): Boolean

        /**
         * triggered when initialisation for 3rd party libraries is ready
         */
        fun onInit3rdParty()

        fun onInit3rdPartyComplete()

        fun onForceUpdateCheck(versionAllowed: Boolean)

        fun onNotificationsDecision(granted: Boolean)
    }

    companion object {
        const val TAG = "InitHelper"
    }


}
