/*
 * Connects the reader SDK's security checks to the app's login, payment and verification managers.
 * It decides whether a reader may open content, handles sign-in, sign-out, registration, purchase
 * restore and account deletion, and copies session cookies into the web view. init prepares
 * preferences, the receipt postback and the payments manager. Once payments report back,
 * completeInit builds the verification and login managers, and only after login setup answers does
 * isInitComplete turn true. Access decisions combine the config archive, stored purchases gated by
 * mVerifyAgainstSubscriptions, the login state and the verification response, while cookie
 * handling also rewrites the cached user profile.
 */
package brinelor

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.webkit.CookieManager
import androidx.activity.result.ActivityResultLauncher
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.app.parentapp.R
import com.app.parentapp.logins.ILoginManager
import com.app.parentapp.logins.ILoginRedirectManager
import com.app.parentapp.logins.LoginActivityRequest
import com.app.parentapp.logins.LoginsManager
import com.app.parentapp.payments.ISubscriptionManagerBuilder
import com.app.parentapp.payments.PaymentsManager
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.managers.LiveSdkSecurityManager
import com.sollario.livesdk.managers.verification.IVerificationListener
import com.sollario.livesdk.managers.verification.IVerificationManager
import com.sollario.livesdk.managers.verification.UserPreferences
import com.sollario.livesdk.managers.verification.VerificationManager
import com.sollario.livesdk.payments.IPaymentsManager
import com.sollario.livesdk.payments.receipts.IPostbackResponse
import com.sollario.livesdk.payments.receipts.IReceiptPostback
import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.IActionManager
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.preferences.ReaderPreferences
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.reader_sdk.component.security.UserProfile
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.sdk.manager.tracking.ISdkTrackingManager
import com.sollario.utilities.Listeners
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The reader manager is forced non-null with !! when handed to the superclass, so a null argument
 * throws during construction. mLauncher is mutable because completeInit passes it to login setup
 * and setActivityLauncher can replace it later.
 */
open class LiveAppSecurityManager(
    mReaderManager : IReaderManager?,
    val mAppConfig: AppConfig?,
    var mLauncher : ActivityResultLauncher<LoginActivityRequest>?) : LiveSdkSecurityManager(mReaderManager!!), IContainerSecurityManager, ISubscriptionManagerBuilder {

    /**
     * Read from a boolean resource in init. When true, a subscriber without a login can log out,
     * which only switches off subscription checks, and a successful restore broadcasts a
     * login-success action.
     */
    protected open var mSubscriptionsAllowsLogout : Boolean = false

    /**
     * Gates every subscription-based grant in this class. It is stored under
     * PREFS_VERIFY_AGAINST_SUBS so that a subscriber's logout survives restarts, and it defaults
     * to true when nothing is stored.
     */
    protected open var mVerifyAgainstSubscriptions : Boolean = true
    protected open var mReceiptPostback: IReceiptPostback? = null
    /**
     * Loaded once in init from the postback handler. If it carries a cookie, that cookie is
     * applied when the payments manager finishes initialising.
     */
    protected open var mReceiptPostbackResponse: IPostbackResponse? = null

    protected open var mLoginManager : ILoginManager? = null

    protected open var mPaymentsManager : IPaymentsManager? = null
    /**
     * Becomes true only from the login setup callbacks or from the branch with no app config, so
     * isInitComplete stays false until the whole init chain has ended.
     */
    protected open var mPaymentsManagerInit : Boolean = false

    companion object {
        const val PREFS_VERIFY_AGAINST_SUBS = "verifyAgainstSubscriptions"
        /**
         * ACTION_SEND_TO_SUPPORT is not read anywhere in this class.
         */
        const val ACTION_SEND_TO_SUPPORT = "actionSendToSupport"
    }

    /**
     * Runs the superclass start-up first, then continues only if the reader manager has an
     * application context. The rest is asynchronous: the payments callback calls completeInit with
     * true on complete and false on failure, and that flag later reaches onInitComplete.
     * Exceptions thrown synchronously are reported and swallowed, and in that case completeInit is
     * never reached.
     */
    override fun init(startupListener: ReaderManager.StartupListener?) {
        super.init(startupListener)
        try {
            mReaderManager?.getApplicationContext()?.let { application ->
                UserPreferences.init(application)
                mSubscriptionsAllowsLogout =
                    application.resources.getBoolean(R.bool.flag_subscriptionAllowsLogout)

                // Restores the persisted verification flag. A user who logged out as a subscriber
                // in an earlier session keeps subscription checks off.
                mVerifyAgainstSubscriptions = ReaderPreferences.getUserPrefs().getBoolean(PREFS_VERIFY_AGAINST_SUBS, true)

                mReceiptPostback = getReceiptPostbackHandler(application)
                // The response must be loaded before payments init starts, because the complete
                // callback reads it.
                mReceiptPostbackResponse = mReceiptPostback?.loadResponse()

                mPaymentsManager = PaymentsManager(mReaderManager)
                mPaymentsManager?.init(application, object : Listeners.CompleteFailedListener {
                    override fun complete() {
                        mReceiptPostbackResponse?.let { receiptPostbackResponse ->
                            receiptPostbackResponse.cookie?.let {
                                // This runs before completeInit has built the login manager, so
                                // isLoggedIn inside the cookie update falls back to the superclass
                                // answer.
                                handleSecureCookie(it, receiptPostbackResponse.customerId)
                            }
                            Log.w("Jordan", "Payments Initialised")
                        }
                        completeInit(application, true)
                    }

                    override fun failed() {
                        Log.w("Jordan", "Failed to init payments")
                        completeInit(application, false)
                    }
                })
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    /**
     * The context is cast to Application. Any other Context throws, the exception is printed, and
     * onInitComplete is never called. The verification and login managers come from the
     * overridable build methods, so a subclass can swap either one. The completion flag is set
     * only inside the login setup callbacks or the no-config branch.
     */
    fun completeInit(application: Context, success : Boolean){
        try {
            mVerificationManager = buildVerificationManager(application as Application)
            mVerificationManager?.let { verificationManager ->
                verificationManager.setup()
                mLoginManager = buildLoginManager(mReaderManager.getActionManager()
                    , verificationManager)
                mLoginManager?.setContext(application)
                mAppConfig?.let { appConfig->

                    val params = HashMap<String, Any>()
                    // The list holds the replica pubguid, then the guid of each archive item typed
                    // "replica". For example, pubguid A plus archive items {replica, B} and {pdf,
                    // C} gives [A, B]. Duplicates are kept.
                    val publications = ArrayList<String>()
                    appConfig.replica?.pubguid?.let { pubId->
                        publications.add(pubId)
                    }
                    appConfig.archive?.forEach {
                        it?.items?.forEach { item ->
                            if(item?.type == "replica" && item.guid != null){
                                item.guid?.let { guid->
                                    publications.add(guid)
                                }
                            }
                        }
                    }
                    params.put("publications", publications)
                    // The source key is added only when the config defines a login source.
                    appConfig.subscriptions?.login?.source?.let { source->
                        params.put("source", source)
                    }

                    mLoginManager?.let { loginManager->
                        loginManager.setup(appConfig, params, mLauncher, object : Listeners.CompleteFailedListener{
                            override fun complete() {
                                if(mLoginManager != null && mLoginManager?.isLoggedIn() == true){
                                    Log.v("SIGN IN", "Ur signed in")
                                }else{
                                    Log.v("SIGN IN", "Ur signed out")
                                }
                                // Both setup outcomes mark init done and forward the payments
                                // result, not the login result, to onInitComplete.
                                mPaymentsManagerInit = true
                                onInitComplete(success)
                            }

                            override fun failed() {
                                Log.v("SIGN IN", "LOGIN Setup Failed")
                                mPaymentsManagerInit = true
                                onInitComplete(success)
                            }

                        })
                    }

                } ?: run {
                    // Without an app config the login manager is never set up, but init still
                    // completes with the payments result.
                    mPaymentsManagerInit = true
                    onInitComplete(success)
                }
            }

        } catch (e : Throwable){
            e.printStackTrace()
        }
    }

    /**
     * Only the "jalritra" login type starts the payments subscription manager. With any other
     * type, or no login manager, nothing happens.
     */
    override fun setupSubscriptionManager(appConfig: AppConfig, context: Context) {
        if(mLoginManager?.getLoginType() == "jalritra"){
            mPaymentsManager?.initSubscriptionManager(context)
        }
    }

    override fun isInitComplete(): Boolean {
        return super.isInitComplete() && mPaymentsManagerInit
    }

    /**
     * The login manager decides once it exists. Before completeInit has run, the superclass
     * decides.
     */
    override fun isLoggedIn(): Boolean {
        return if (mLoginManager != null) {
            mLoginManager!!.isLoggedIn()
        } else {
            super.isLoggedIn()
        }
    }

    /** The signed-in reader as the data capture check reads it: success and user details when logged in. */
    val validateReader: ReaderValidation
        get() = ReaderValidation(isLoggedIn(), if (isLoggedIn()) mLoginManager?.getUserDetails() else null)

    override fun sendReceiptPostback(receipt: PS_PurchaseReceipt?, listener: IVerificationListener?) {
    }

    override fun subscribe(activity: FragmentActivity, securityListener: ISecurityCheckListener?, params: HashMap<String, String>?) {
        try {
            activity.runOnUiThread {
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    /**
     * Pops whatever entry sits at the top of the back stack, not a specific fragment. A null
     * activity does nothing.
     */
    override fun dismissSubscriptionView(activity: FragmentActivity?) {
        try {
            activity?.supportFragmentManager?.popBackStack()
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    override fun showPaywall(activity: FragmentActivity, returnListener: ISecurityCheckListener?, params: HashMap<String, String>?) {
        try {
            // Either URL is null when any link of the config chain is missing. Both go into the
            // bundle under the keys url_port and url_land.
            val port = SdkManagerInstance.getInstance()?.getConfigModel()?.subscriptionsConfig?.hero?.portrait
            val land = SdkManagerInstance.getInstance()?.getConfigModel()?.subscriptionsConfig?.hero?.landscape
            val mBundle : Bundle = bundleOf("url_port" to port,"url_land" to land)
            activity.runOnUiThread {
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    override fun showUnregistration(activity: FragmentActivity, returnListener: ISecurityCheckListener?, params: Map<String, String>?) {
    }

    /**
     * Removes only the fragment tagged "paywall" and does nothing if it is absent. commit
     * schedules the removal instead of running it at once.
     */
    override fun dismissPaywall(activity: FragmentActivity) {
        try {
            val pw: Fragment? = activity.supportFragmentManager.findFragmentByTag("paywall")
            if (pw != null) {
                activity.supportFragmentManager.beginTransaction().remove(pw).commit()
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    /**
     * Both branches give the same result as !isLoggedIn(), because isLoggedIn defers to the login
     * manager whenever one exists.
     */
    override fun requiresAuthentication(): Boolean {
        return if (mLoginManager != null) {
            if (!mLoginManager!!.isLoggedIn()) {
                return true
            }
            !isLoggedIn();
        } else {
            !isLoggedIn()
        }
    }

    /**
     * A logged-in login manager performs the logout and reports to the listener itself. Otherwise
     * a subscriber may log out only if the resource flag allows it; this persistently turns off
     * subscription verification, which makes this class's own subscription check false, broadcasts
     * LOGIN_LOGOUT and reports success. If neither case applies, the listener is not called at
     * all.
     */
    override fun logout(context: Context, listener: ISecurityCheckListener?) {
        try {
            if (mLoginManager != null && mLoginManager!!.isLoggedIn()) {
                if(mLoginManager != null){
                    mLoginManager!!.logout(context, listener)
                }
            } else if (mSubscriptionsAllowsLogout && hasSubscription()) {
                toggleSubsVerification(false)
                val action = Action(Action.ActionName.LOGIN_LOGOUT, javaClass.simpleName)
                mReaderManager?.getActionManager()?.notify(action)
                listener?.success()
            }
        } catch (e: Throwable) {
            val ex = ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e)
            ReaderManager.reportError(ex)
            listener?.failed(ex)
        }
    }

    /**
     * The in-memory flag changes first. apply then writes the preference in the background, so
     * later reads in this class see the new value at once.
     */
    protected open fun toggleSubsVerification(enabled: Boolean) {
        try {
            mVerifyAgainstSubscriptions = enabled
            ReaderPreferences.getUserPrefs().edit().putBoolean(PREFS_VERIFY_AGAINST_SUBS, enabled).apply()
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    /**
     * Subscription verification is switched back on before restoring, so hasSubscription can see
     * the restored purchases. The context must be a FragmentActivity; any other context throws,
     * and the exception is reported to the listener. If there is no payments manager, no callback
     * fires.
     */
    override fun restorePurchases(context: Context, listener: ISecurityCheckListener?) {
        try {
            toggleSubsVerification(true)
            mPaymentsManager?.restorePurchases(context as FragmentActivity, object : Listeners.CompleteFailedListener{
                override fun complete() {
                    try {
                        // Success is reported first. Only afterwards, and only when subscriber
                        // logout is allowed, is LOGIN_SUCCESS broadcast, so subscribers react as
                        // if a login happened.
                        if (hasSubscription()) {
                            listener?.success()
                            if (mSubscriptionsAllowsLogout) {
                                val action = Action(Action.ActionName.LOGIN_SUCCESS, javaClass.simpleName)
                                mReaderManager?.getActionManager()?.notify(action)
                            }
                        } else {
                            listener?.failed(ContentException(ContentException.Reason.EXCEPTION))
                        }
                    } catch (e: Throwable) {
                        val ex = ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e)
                        ReaderManager.reportError(ex)
                        listener?.failed(ex)
                    }
                }

                override fun failed() {
                    listener?.failed(ContentException(ContentException.Reason.EXCEPTION))
                }

            })
        } catch (e: Throwable) {
            val ex = ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e)
            ReaderManager.reportError(ex)
            listener?.failed(ex)
        }
    }

    /**
     * When authentication is needed, the login manager runs the flow, including the redirect
     * manager. Otherwise it reports an already-valid login through onLoginSuccess. With no login
     * manager the listener is never called, and exceptions are reported without notifying it.
     */
    override fun login(context: Context, params: HashMap<String, Any>, redirectManager: ILoginRedirectManager?, listener: ISecurityCheckListener?) {
        try {
            if (requiresAuthentication()) {
                if(mLoginManager != null){
                    mLoginManager?.login(context, params, listener, redirectManager)
                }
            } else {
                mLoginManager?.onLoginSuccess(listener)
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    /**
     * Returns false here. While it does, allowPageAccess grants every page it finds; the method is
     * open, so a subclass can lock pages.
     */
    override fun isPageLocked(page : BaseReaderPage?) : Boolean {
        return false
    }

    /**
     * Access fails open: a null page guid, a database failure or a thrown exception all report
     * success. Only a locked page without "App" access is refused. That refusal calls failed on
     * the listener and then notifyAccessCheckFailure with DENIED. The lookup runs on the IO
     * dispatcher, so callbacks may arrive off the main thread.
     */
    override fun allowPageAccess(publicationGuid : String?, editionGuid: String?, pageGuid: String?, completeFailedListener: ISecurityCheckListener?) {
        if(pageGuid != null) {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    mReaderManager.getContentManager().getPageFromDb(editionGuid, pageGuid, "template", object : IContentManager.IContentListener<BaseReaderPage> {
                        override fun failed(exception: ContentException?) {
                            completeFailedListener?.success()
                        }

                        override fun deliverContent(obj: BaseReaderPage?) {
                            if(isPageLocked(obj)){
                                if (hasAccess("App", editionGuid, publicationGuid)) {
                                    completeFailedListener?.success()
                                } else {
                                    completeFailedListener?.failed(ContentException(ContentException.Reason.FAILED_ACCESS_CHECK, javaClass.simpleName))
                                    notifyAccessCheckFailure(ISecurityCheckListener.ACCESS_RESPONSE.DENIED, completeFailedListener)
                                }
                            } else {
                                completeFailedListener?.success()
                            }
                        }
                    })
                }catch (e : Throwable){
                    e.printStackTrace()
                    completeFailedListener?.success()
                }
            }
        }else{
            completeFailedListener?.success()
        }
    }

    /**
     * Any access type other than "Reader" uses the short rule: logged in, or a verified
     * subscription of that type, or no login type at all (which includes having no login manager).
     * "Reader" first grants access for an archive item matching the publication guid whose lock
     * flags are both unset. It then applies the short rule unless isFeedEdition is exactly false.
     */
    override fun hasAccess(accessType: String, isFeedEdition: Boolean?, editionGuid: String?, publicationGuid: String?): Boolean {

        if (accessType == "Reader") {
            // An unlocked archive item for this publication grants access straight away
            val archive = SdkManagerInstance.getInstance()?.getConfigModel()?.archive
            archive?.forEach { app ->
                if (app.items != null) {
                    app.items!!.forEach { item ->
                        if (item != null && item.guid == publicationGuid) {
                            if (item?.getIslocked() == true || item?.isLocked() == true) {
                            } else {
                                return true
                            }
                        }
                    }
                }
            }


            // Only an explicit false takes the detailed path. Null behaves like a feed edition.
            if (isFeedEdition == false) {
                // The checks run in order: a verified "Reader" subscription; then refusal if the
                // login manager reports logged out; then an edition purchase, a publication
                // purchase, login-system entitlements, and finally the verification response. A
                // null login manager does not refuse here, because null == false is false.
                if (mVerifyAgainstSubscriptions) {
                    val hasEditionOrPublicationAccess = mPaymentsManager?.hasSubscription(accessType)
                    if (hasEditionOrPublicationAccess == true) {
                        return true
                    }
                }
                if (mLoginManager?.isLoggedIn() == false) {
                    return false
                } else {
                    // A null guid is passed to the payments manager as an empty string.
                    val hasEditionOrPublicationAccess = mPaymentsManager?.hasEditionAccess(editionGuid.orEmpty())
                    if (hasEditionOrPublicationAccess == true) {
                        return true
                    } else {
                        val hasEditionOrPublicationAccess = mPaymentsManager?.hasPublicationAccess(publicationGuid.orEmpty())
                        if (hasEditionOrPublicationAccess == true) {
                            return true
                        } else if ((mLoginManager?.getLoginType() == "jalritra" && accessType == "Reader")) {
                            // For the "jalritra" login the selected login system's entitlements
                            // are the answer, and a missing system counts as no access.
                            return mLoginManager?.getSelectedLoginSystem(null)?.getUserEntitlements() ?: false
                        } else {
                            // An explicit access=false refuses before the lists are checked.
                            // Publication or edition membership grants access, and a "gateway"
                            // login with access=true grants it even without a match. For example,
                            // access null with the publication guid listed returns true. No
                            // manager or no response means false.
                            mVerificationManager?.let { verificationManager ->
                                verificationManager.getResponse()?.let { response ->
                                    var loginType = getLoginManager()?.getLoginType()
                                    if (response.access == false) {
                                        return false
                                    }
                                    if (response.publications?.contains(publicationGuid) == true) {
                                        return true
                                    }
                                    if (response.editions?.contains(editionGuid) == true) {
                                        return true
                                    }
                                    if (loginType == "gateway" && response.access == true) {
                                        return true
                                    }
                                }
                            }
                            return false
                        }
                    }
                }
            } else {
                return (mLoginManager?.isLoggedIn() ?: false || (mVerifyAgainstSubscriptions && mPaymentsManager?.hasSubscription(accessType) == true) || mLoginManager?.getLoginType() == null)
            }
        } else {
            return (mLoginManager?.isLoggedIn() ?: false || (mVerifyAgainstSubscriptions && mPaymentsManager?.hasSubscription(accessType) == true) || mLoginManager?.getLoginType() == null)
        }
    }

    /**
     * App and Reader subscriptions both count, but only while subscription verification is on.
     */
    override fun hasValidSubscription(): Boolean {
        return mVerifyAgainstSubscriptions && (mPaymentsManager?.hasSubscription("App") == true || mPaymentsManager?.hasSubscription("Reader") == true)
    }

    override fun getPaymentsManager(): IPaymentsManager? {
        return mPaymentsManager
    }

    /**
     * Returns null, so init leaves the postback and its response null unless a subclass supplies a
     * handler.
     */
    override fun getReceiptPostbackHandler(context: Context): IReceiptPostback? {
        return null
    }

    override fun getLoginManager(): ILoginManager? {
        return mLoginManager
    }

    override fun getVerificationManager(): IVerificationManager? {
        return mVerificationManager
    }

    /**
     * Factory called by completeInit. A subclass can override it to supply a different
     * verification manager.
     */
    override fun buildVerificationManager(application: Application): IVerificationManager {
        return VerificationManager(application)
    }

    override fun buildLoginManager(actionManager: IActionManager, verificationManager: IVerificationManager): ILoginManager? {
        return LoginsManager(actionManager, verificationManager)
    }

    override fun getDeleteAccountUri(): String? {
        // Null when the reader manager or its context is missing, which makes deleteAccount fail
        // with INVALID_URL.
        return mReaderManager?.getApplicationContext()?.getString(R.string.com_auth0_deleteAccountUrl)
    }

    /**
     * The configured value picks the route. A non-empty value starting with "http" goes to the API
     * with the current customer id; a valid email goes to deleteAccountViaEmail, which always
     * fails here. Anything else fails with INVALID_URL. After a successful deletion, logout runs
     * with the application context and reports to the original listener. Exceptions are reported,
     * but the listener is not told.
     */
    override fun deleteAccount(listener: ISecurityCheckListener?) {
        try {
            getDeleteAccountUri()?.let { uri->
                val onSuccess = object : ISecurityCheckListener {
                    override fun success() {
                        logout(mReaderManager.getApplicationContext().getApplicationContext(), listener)
                    }

                    override fun failed(exception: ContentException) {
                        listener?.failed(exception)
                    }
                }
                if (!TextUtils.isEmpty(uri) && uri.startsWith("http")) {
                    deleteAccountViaAPI(uri, getUserDetails().getCustomerId(), onSuccess)
                } else if (PSUtils.isValidEmail(uri)) {
                    deleteAccountViaEmail(uri, onSuccess)
                } else {
                    listener?.failed(ContentException(ContentException.Reason.INVALID_URL, javaClass.simpleName))
                }
            } ?:run {
                listener?.failed(ContentException(ContentException.Reason.INVALID_URL, javaClass.simpleName))
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    override fun deleteAccountViaAPI(uri: String, customerId: String?, listener: ISecurityCheckListener?) {
        try {
            // Delegates to the login manager with a fixed provider key string. Without a login
            // manager the listener is never called.
            mLoginManager?.deleteAccount("auth0", uri, customerId, listener)
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    override fun deleteAccountViaWebView(uri: String?, listener: ISecurityCheckListener?) {
        // Always fails with INVALID_ACCOUNT.
        listener?.failed(ContentException(ISecurityCheckListener.ACCESS_RESPONSE.INVALID_ACCOUNT, javaClass.simpleName))
    }

    override fun deleteAccountViaEmail(uri: String?, listener: ISecurityCheckListener?) {
        // Always fails with INVALID_ACCOUNT, so email-based deletion in deleteAccount never
        // succeeds in this class.
        listener?.failed(ContentException(ISecurityCheckListener.ACCESS_RESPONSE.INVALID_ACCOUNT, javaClass.simpleName))
    }

    /**
     * Creates the profile on first use, then overwrites email, name and customer id from the login
     * manager on every call. A customer id set elsewhere, as updateWebViewCookies does, is
     * replaced on the next call, and becomes null when there is no login manager. If anything
     * throws, the superclass profile is returned.
     */
    override fun getUserDetails(): UserProfile {
        try {
            if (mUserProfile == null) {
                mUserProfile = UserProfile()
            }
            mUserProfile.setUserEmail(mLoginManager?.getUsersEmailAddress())
            mUserProfile.setUserName(mLoginManager?.getUsersName())
            mUserProfile.setCustomerId(mLoginManager?.getCustomerId())
            return mUserProfile
        } catch (e: Throwable) {
            e.printStackTrace()
            return super.getUserDetails()
        }
    }

    override fun hasSubscription(): Boolean {
        // Only an "App" subscription counts here, and only while verification is on. Unlike
        // hasValidSubscription, a "Reader" subscription is not considered. The superclass result
        // is OR-ed in.
        return (mVerifyAgainstSubscriptions && mPaymentsManager?.hasSubscription("App") == true)
                || super.hasSubscription()
    }

    override fun isRegistered(): Boolean {
        return if(mLoginManager != null){
            mLoginManager!!.isRegistered()
        } else super.isRegistered()
    }

    /**
     * Wraps the listener so that a successful registration marks the login manager as registered
     * before success is forwarded. With no login manager the listener is never called.
     */
    override fun register(context: Context, listener: ISecurityCheckListener?, params: HashMap<String, Any>, customerId: String?) {
        val o = object : ISecurityCheckListener {
            override fun success() {
                mLoginManager?.setIsRegistered(true)
                listener?.success()
            }

            override fun failed(exception: ContentException?) {
                listener?.failed(exception)
            }
        }
        mLoginManager?.register(context, o, params, customerId)
    }

    override fun showRegistration(activity: FragmentActivity, returnListener: ISecurityCheckListener?, params: Bundle?) {
        TODO("Not yet implemented")
    }

    /**
     * Removes only the fragment tagged "registration", and only if it is present.
     */
    override fun dismissRegistration(activity: FragmentActivity) {
        try {
            val reg: Fragment? = activity.supportFragmentManager.findFragmentByTag("registration")
            if (reg != null) {
                activity.supportFragmentManager.beginTransaction().remove(reg).commit()
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    /**
     * Same as dismissRegistration, but for the fragment tagged "unregistration".
     */
    override fun dismissUnregistration(activity: FragmentActivity) {
        try {
            val reg: Fragment? = activity.supportFragmentManager.findFragmentByTag("unregistration")
            if (reg != null) {
                activity.supportFragmentManager.beginTransaction().remove(reg).commit()
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    override fun getSecureCookie(): JSONObject? {
        // Set only by updateWebViewCookies, and only while the user is logged in or subscribed.
        return mSecureCookie
    }

    /**
     * Web view cookies are written first. The raw cookieValue then goes to the tracking session,
     * but only when the tracking manager is an ISdkTrackingManager. A null cookie sends a map
     * holding a null value. Only Exception is caught, so Errors propagate.
     */
    override fun handleSecureCookie(cookie: JSONObject?, userId: String?) {
        try            {
            updateWebViewCookies(cookie, userId)
            val params = mapOf("cookieValue" to cookie?.optString("cookieValue"))
            (ReaderManagerInstance.getInstance()?.getTrackingManager() as? ISdkTrackingManager)?.setSessionParams(params)
        } catch (e: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    /**
     * A null cookie only clears session cookies and leaves mSecureCookie unchanged. A missing
     * leading dot is added, so "example.com" becomes ".example.com".
     */
    @Throws(UnsupportedEncodingException::class)
    override fun updateWebViewCookies(cookie: JSONObject?, userId: String?) {
        if(cookie == null){
            CookieManager.getInstance().removeSessionCookies { fb -> Log.d(CookieManager.getInstance().javaClass.simpleName, "removed cookies") }
        }else {
            val cookieName = cookie.optString("cookieName")
            val secureCookieName = cookie.optString("secureCookieName")
            var domain = cookie.optString("domain")
            if (!domain.startsWith(".")) {
                domain = ".$domain"
            }
            // Decides between real and expiring cookie values. Because this runs isLoggedIn, a
            // call made before the login manager exists uses the superclass login state.
            val isValidCookie = isLoggedIn() || hasSubscription()

            // Without access the cookies are written as expired
            val value: String
            val secure: String
            if (isValidCookie) {
                mSecureCookie = cookie
                // Stored values are URL-encoded, so they are decoded as UTF-8 first; for example,
                // "a%20b" becomes "a b".
                value = URLDecoder.decode(cookie.optString("cookieValue"), "utf-8")
                secure = URLDecoder.decode(cookie.optString("secureCookieValue"), "utf-8")
            } else {
                mSecureCookie = null
                // The value becomes empty with Max-Age=0, so the cookie is written as
                // "name=;Max-Age=0" and expires at once.
                value = ";Max-Age=0"
                secure = ";Max-Age=0"
            }
            // A fresh set each time, so adding the config domain never changes later results. The
            // set also drops the domain if a subclass already listed it.
            val domains = getCookieDomains()
            domains.add(domain)
            domains.forEach {
                // Each domain gets three cookies: the main cookie, the secure cookie and authId.
                // authId is written even when the values expire.
                CookieManager.getInstance().setCookie(it, "$cookieName=$value")
                CookieManager.getInstance().setCookie(it, "$secureCookieName=$secure")
                CookieManager.getInstance().setCookie(it, "authId=$userId")
            }

            if (!isValidCookie) {
                // Invalid access clears the cached profile as well as the session cookies. A valid
                // one stores userId as customer id on the refreshed profile.
                mUserProfile = null
                CookieManager.getInstance().removeSessionCookies { fb -> Log.d(CookieManager.getInstance().javaClass.simpleName, "removed cookies") }
            } else {
                getUserDetails().setCustomerId(userId)
            }
        }
    }

    /**
     * Extension point for extra cookie domains. The result must be mutable, because
     * updateWebViewCookies adds to it.
     */
    protected open fun getCookieDomains() : MutableSet<String>{
        return mutableSetOf()
    }

    fun getUsersEmailAddress() : String?{
        // Goes through getUserDetails, so the value is refreshed from the login manager on each
        // call.
        return getUserDetails().getUserEmail()
    }

    fun getUsersName() : String?{
        return getUserDetails().getUserName()
    }

    fun hasLoggedInUserSubscriptionExpired() : Boolean{
        // Returns false when there is no login manager.
        return mLoginManager?.hasSubscriptionExpired() ?: false
    }

    /**
     * The launcher is stored for a later completeInit and also forwarded to an existing login
     * manager, so it takes effect whether it is set before or after init.
     */
    fun setActivityLauncher(activityLauncher: ActivityResultLauncher<LoginActivityRequest>?){
        mLauncher = activityLauncher
        mLoginManager?.setActivityLauncher(activityLauncher)
    }
}
