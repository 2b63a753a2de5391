package brinelor

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.app.parentapp.logins.ILoginManager
import com.app.parentapp.logins.ILoginRedirectManager
import com.sollario.livesdk.managers.verification.IVerificationListener
import com.sollario.livesdk.managers.verification.IVerificationManager
import com.sollario.livesdk.payments.IPaymentsManager
import com.sollario.livesdk.payments.receipts.IReceiptPostback
import com.sollario.reader_sdk.component.action.IActionManager
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt

import java.io.UnsupportedEncodingException
import java.util.HashMap

import org.json.JSONObject

interface IContainerSecurityManager {

    /**
     * Get the login manager.
     */
    fun getLoginManager(): ILoginManager

    /**
     * Get the payments manager.
     */
    fun getPaymentsManager(): IPaymentsManager

    /**
     * Get the receipt postback handler.
     * @param context context
     * @return postback handler
     */
    fun getReceiptPostbackHandler(context: Context): IReceiptPostback

    /**
     * Perform login.
     * @param context context
     * @param params map of login parameters.
     * @param redirectManager login redirect manager
     * @param listener security return listener.
     */
    fun login(context: Context, params: HashMap<String, Any>, redirectManager : ILoginRedirectManager, listener: ISecurityCheckListener)

    /**
     * Perform logout.
     * @param context context
     * @param listener security return listener.
     */
    fun logout(context: Context, listener: ISecurityCheckListener)

    /**
     * Register a customer.
     * @param context context
     * @param listener security return listener.
     */
    fun register(context: Context, listener: ISecurityCheckListener, params: HashMap<String, Any>, customerId: String)

    /**
     * Restore purchases.
     * @param context context
     * @param listener security return listener.
     */
    fun restorePurchases(context: Context, listener: ISecurityCheckListener)

    /**
     * Delete account
     */
    fun deleteAccount(listener: ISecurityCheckListener)

    /**
     * Delete account via API given uri and customer id
     */
    fun deleteAccountViaAPI(uri: String, customerId: String, listener: ISecurityCheckListener)

    /**
     * Delete account via email
     */
    fun deleteAccountViaEmail(uri: String, listener: ISecurityCheckListener)

    /**
     * Delete account via webview
     */
    fun deleteAccountViaWebView(uri: String, listener: ISecurityCheckListener)

    /**
     * Subscribe to reader
     */
    fun subscribe(activity: FragmentActivity, securityListener: ISecurityCheckListener, params: HashMap<String, String>)

    /**
     * Show Paywall
     */
    fun showPaywall(activity: FragmentActivity, returnListener: ISecurityCheckListener, params: HashMap<String, String>)

    /**
     * Dismiss Subscription View
     */
    fun dismissSubscriptionView(activity: FragmentActivity)

    /**
     * Dismiss Paywall
     */
    fun dismissPaywall(activity: FragmentActivity)

    /**
     * Show Registration
     */
    fun showRegistration(activity: FragmentActivity, returnListener: ISecurityCheckListener, params: Bundle)

    /**
     * Dismiss Registration
     * @param activity the current activity we are on
     */
    fun dismissRegistration(activity: FragmentActivity)

    /**
     * Dismiss Unregistration
     * @param activity the current activity we are on
     */
    fun dismissUnregistration(activity: FragmentActivity)

    /**
     * Either manager may be null, yet the return type is non-null, so an implementation has to
     * produce an ILoginManager even when one or both are missing.
     */
    fun buildLoginManager(actionManager: IActionManager?, verificationManager: IVerificationManager?): ILoginManager

    /**
     * Show Unregistration
     * @param activity the current activity we are on
     * @param returnListener security return listener.
     */
    fun showUnregistration(activity: FragmentActivity, returnListener: ISecurityCheckListener, params: Map<String, String>)

    /**
     * Authentication requirement method
     * @return Boolean true/false if authentication is required
     */
    fun requiresAuthentication() : Boolean

    /**
     * Has valid subscriptions method
     * @return Boolean true/false if user has valid subscription
     */
    fun hasValidSubscription() : Boolean

    /**
     * Send receipt postback method
     * @param receipt the purchase receipt to use to send the postback
     * @param listener the receipt verification listener
     */
    fun sendReceiptPostback(receipt: PS_PurchaseReceipt, listener: IVerificationListener)

    /**
     * Update Web View Cookies
     * @param cookie the login cookie
     * @param userId the user id
     */
    @Throws(UnsupportedEncodingException::class)
    fun updateWebViewCookies(cookie : JSONObject? = null, userId : String? = null)

    /**
     * Handle Secure cookie
     * @param cookie the login cookie
     * @param userId the user id
     */
    fun handleSecureCookie(cookie: JSONObject? = null, userId: String? = null)

    /**
     * Get Delete Account URI
     */
    fun getDeleteAccountUri(): String?
}
