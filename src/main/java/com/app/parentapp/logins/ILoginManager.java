package com.app.parentapp.logins;

import android.app.Application;
import android.content.Context;

import androidx.activity.result.ActivityResultLauncher;

import com.sollario.livesdk.appconfig.AppConfig;
import com.sollario.livesdk.managers.verification.UserDetails;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.security.ISecurityCheckListener;
import com.sollario.utilities.Listeners;

import java.util.HashMap;

/**
 * Coordinates several ILoginSystem instances chosen by the login type strings in
 * LoginConsts.LoginType (pslogin, auth0, gateway, piano, jalritra). The manager forwards calls to the
 * selected system or broadcasts them to every system that was set up. (ILoginManager.kt in Java: its
 * Kotlin callers read getLoginManager() as loginManager and its implementer overrides with nullable
 * parameters.)
 */
public interface ILoginManager {
    /** The login system for the given type, or for the configured type when it is null. */
    ILoginSystem getSelectedLoginSystem(String loginType);

    ILoginSystem.LoginState getLoginState();

    boolean isLoggedIn();

    /** Only available after a successful login. */
    String getCustomerId();

    UserDetails getUserDetails();

    String getUsersName();

    String getUsersEmailAddress();

    String getLoginType();

    boolean hasSubscriptionExpired();

    boolean isRegistered();

    void setIsRegistered(boolean value);

    /** Logs in through the system named by the params' login type, else the configured one. */
    void login(Context context, HashMap<String, Object> params, ISecurityCheckListener listener, ILoginRedirectManager iLoginRedirectManager);

    void logout(Context context, ISecurityCheckListener listener);

    void reauthorize(HashMap<String, Object> params, Listeners.CompleteFailedListener listener);

    /** The Kotlin interface's default: no listener. */
    default void reauthorize(HashMap<String, Object> params) {
        reauthorize(params, null);
    }

    void onLoginSuccess(ISecurityCheckListener listener);

    void onLoginFailure(ContentException exception, ISecurityCheckListener listener);

    void onLogout(ISecurityCheckListener listener);

    void deleteAccount(String loginType, String uri, String customerId, ISecurityCheckListener listener);

    /**
     * Sets up the login systems that the config names; the params go on to each builder.
     */
    boolean setup(AppConfig updatedConfig, HashMap<String, Object> params,
                  ActivityResultLauncher<LoginActivityRequest> loginActivityLauncher,
                  Listeners.CompleteFailedListener listener);

    /** Must be called before setup, as the builders may use the context. */
    void setContext(Application context);

    void setActivityLauncher(ActivityResultLauncher<LoginActivityRequest> loginActivityLauncher);

    /** The available builders by login type. */
    HashMap<String, ILoginSystemBuilder> makeBuilders();

    void register(Context context, ISecurityCheckListener listener, HashMap<String, Object> params, String customerId);
}
