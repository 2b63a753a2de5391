package com.app.parentapp.logins;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.activity.result.ActivityResultLauncher;

import com.sollario.livesdk.appconfig.AppConfig;
import com.sollario.livesdk.managers.verification.IVerificationManager;
import com.sollario.livesdk.managers.verification.UserDetails;
import com.sollario.reader_sdk.component.action.IActionManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.security.ISecurityCheckListener;
import com.sollario.utilities.Listeners;

import java.util.HashMap;

/**
 * One authentication backend. ILoginManager holds several of these and routes calls to the
 * selected one or to all of them. (ILoginSystem.kt in Java: its Kotlin implementers override with
 * nullable parameters and its callers read getUserDetails() as userDetails.)
 */
public interface ILoginSystem {
    /**
     * Represents the login state of the user.
     * LOGGEDIN - the user is logged in; NOACCESS_LOGGEDIN - logged in but without access to
     * content; NOT_LOGGEDIN - the user is not logged in.
     */
    enum LoginState {
        LOGGEDIN,
        NOACCESS_LOGGEDIN,
        NOT_LOGGEDIN
    }

    /** The name of the file that holds the login system's settings. */
    String getPreferencesFilename();

    /** The preferences to store configuration settings in, null if the context is not set. */
    SharedPreferences getPreferences();

    /** Must be called before setup, as the system may read its settings from SharedPreferences. */
    void setContext(Application context);

    void setActionManager(IActionManager actionManager);

    void setConfig(AppConfig config);

    void setVerificationManager(IVerificationManager verificationManager);

    /** Sets up the login system with the given params; completion is reported through listener. */
    void setup(HashMap<String, Object> params, Listeners.CompleteFailedListener listener);

    boolean requiresCredentials();

    boolean handlesPasswordReset();

    void setLoginManager(ILoginManager loginsManager);

    void setActivityLauncher(ActivityResultLauncher<LoginActivityRequest> loginActivityLauncher);

    LoginState getLoginState();

    boolean isLoggedIn();

    /** A system that does not override this never reports an expired subscription. */
    default boolean hasSubscriptionExpiredOfLoggedInUser() {
        return false;
    }

    String getCustomerId();

    UserDetails getUserDetails();

    String getUsersName();

    String getUsersEmailAddress();

    /** Whether this user is considered entitled. */
    boolean getUserEntitlements();

    void login(Context context, HashMap<String, Object> params, ISecurityCheckListener listener, ILoginRedirectManager iLoginRedirectManager);

    /** The Kotlin interface's default: no redirect manager. */
    default void login(Context context, HashMap<String, Object> params, ISecurityCheckListener listener) {
        login(context, params, listener, null);
    }

    void register(Context context, ISecurityCheckListener listener, HashMap<String, Object> params, String flutterCustomerId);

    /**
     * An intent for an activity that performs the login; it returns RESULT_OK on success,
     * RESULT_CANCELED otherwise.
     */
    Intent createIntent(HashMap<String, Object> params);

    /** Processes the result of an activity started with an intent from createIntent. */
    void onActivityResult(LoginActivityResult result);

    void logout(Context context, ISecurityCheckListener listener);

    void reauthorize(HashMap<String, Object> params, Listeners.CompleteFailedListener listener);

    void onLoginFailure(ContentException exception, ISecurityCheckListener listener, HashMap<String, Object> params);

    /** The Kotlin interface's default: no params. */
    default void onLoginFailure(ContentException exception, ISecurityCheckListener listener) {
        onLoginFailure(exception, listener, null);
    }

    void onLoginSuccess(ISecurityCheckListener listener, HashMap<String, Object> params);

    void deleteAccount(String uri, String customerId, ISecurityCheckListener listener);

    void setActivityResultData(Object data);

    void saveCustomerId(String customerID);

    /** Reads the customer ID from the given preferences; null when none is present. */
    String loadCustomerId(SharedPreferences preferences);

    void clearCredentials();
}
