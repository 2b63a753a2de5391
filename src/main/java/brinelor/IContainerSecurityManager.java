package brinelor;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.app.parentapp.logins.ILoginManager;
import com.app.parentapp.logins.ILoginRedirectManager;
import com.sollario.livesdk.managers.verification.IVerificationListener;
import com.sollario.livesdk.managers.verification.IVerificationManager;
import com.sollario.livesdk.payments.IPaymentsManager;
import com.sollario.livesdk.payments.receipts.IReceiptPostback;
import com.sollario.reader_sdk.component.action.IActionManager;
import com.sollario.reader_sdk.component.security.ISecurityCheckListener;
import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public interface IContainerSecurityManager {

    /**
     * Get the login manager.
     */
    ILoginManager getLoginManager();

    /**
     * Get the payments manager.
     */
    IPaymentsManager getPaymentsManager();

    /**
     * Get the receipt postback handler.
     * @param context context
     * @return postback handler
     */
    IReceiptPostback getReceiptPostbackHandler(Context context);

    /**
     * Perform login.
     * @param context context
     * @param params map of login parameters.
     * @param redirectManager login redirect manager
     * @param listener security return listener.
     */
    void login(Context context, HashMap<String, Object> params, ILoginRedirectManager redirectManager, ISecurityCheckListener listener);

    /**
     * Perform logout.
     * @param context context
     * @param listener security return listener.
     */
    void logout(Context context, ISecurityCheckListener listener);

    /**
     * Register a customer.
     * @param context context
     * @param listener security return listener.
     */
    void register(Context context, ISecurityCheckListener listener, HashMap<String, Object> params, String customerId);

    /**
     * Restore purchases.
     * @param context context
     * @param listener security return listener.
     */
    void restorePurchases(Context context, ISecurityCheckListener listener);

    /**
     * Delete account
     */
    void deleteAccount(ISecurityCheckListener listener);

    /**
     * Delete account via API given uri and customer id
     */
    void deleteAccountViaAPI(String uri, String customerId, ISecurityCheckListener listener);

    /**
     * Delete account via email
     */
    void deleteAccountViaEmail(String uri, ISecurityCheckListener listener);

    /**
     * Delete account via webview
     */
    void deleteAccountViaWebView(String uri, ISecurityCheckListener listener);

    /**
     * Subscribe to reader
     */
    void subscribe(FragmentActivity activity, ISecurityCheckListener securityListener, HashMap<String, String> params);

    /**
     * Show Paywall
     */
    void showPaywall(FragmentActivity activity, ISecurityCheckListener returnListener, HashMap<String, String> params);

    /**
     * Dismiss Subscription View
     */
    void dismissSubscriptionView(FragmentActivity activity);

    /**
     * Dismiss Paywall
     */
    void dismissPaywall(FragmentActivity activity);

    /**
     * Show Registration
     */
    void showRegistration(FragmentActivity activity, ISecurityCheckListener returnListener, Bundle params);

    /**
     * Dismiss Registration
     * @param activity the current activity we are on
     */
    void dismissRegistration(FragmentActivity activity);

    /**
     * Dismiss Unregistration
     * @param activity the current activity we are on
     */
    void dismissUnregistration(FragmentActivity activity);

    /**
     * Either manager may be null, yet the return type is non-null, so an implementation has to
     * produce an ILoginManager even when one or both are missing.
     */
    ILoginManager buildLoginManager(IActionManager actionManager, IVerificationManager verificationManager);

    /**
     * Show Unregistration
     * @param activity the current activity we are on
     * @param returnListener security return listener.
     */
    void showUnregistration(FragmentActivity activity, ISecurityCheckListener returnListener, Map<String, String> params);

    /**
     * Authentication requirement method
     * @return Boolean true/false if authentication is required
     */
    boolean requiresAuthentication();

    /**
     * Has valid subscriptions method
     * @return Boolean true/false if user has valid subscription
     */
    boolean hasValidSubscription();

    /**
     * Send receipt postback method
     * @param receipt the purchase receipt to use to send the postback
     * @param listener the receipt verification listener
     */
    void sendReceiptPostback(PS_PurchaseReceipt receipt, IVerificationListener listener);

    /**
     * Update Web View Cookies
     * @param cookie the login cookie
     * @param userId the user id
     */
    void updateWebViewCookies(JSONObject cookie, String userId) throws UnsupportedEncodingException;

    /**
     * Handle Secure cookie
     * @param cookie the login cookie
     * @param userId the user id
     */
    void handleSecureCookie(JSONObject cookie, String userId);

    /**
     * Get Delete Account URI
     */
    String getDeleteAccountUri();
}
