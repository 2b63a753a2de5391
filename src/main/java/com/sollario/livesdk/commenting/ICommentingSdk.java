/*
 * The contract for one commenting system. init hands it the context, app config, action listener
 * and security manager. Except for the fragment builders and getAccountManagementUrl, members
 * answer through Kotlin function callbacks or an ICommentListener rather than return values. Each
 * fragment builder takes a params map and an ICommentingActions listener for the screen it makes.
 */
package com.sollario.livesdk.commenting;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.sollario.livesdk.appconfig.AppConfig;
import com.sollario.livesdk.managers.commenting.ICommentListener;
import com.sollario.reader_sdk.component.security.ISecurityManager;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * One commenting system (see ICommentingSdk.kt). In Java, as its Kotlin implementers override
 * these members with nullable parameters and results.
 */
public interface ICommentingSdk {
    String KEYS_ARTICLE_ITEM = "articleItem";
    String KEYS_PROFILE_ID = "profileId";

    void init(Context context, AppConfig appConfig, ICommentingActions actionListener, ISecurityManager securityManager);

    /**
     * The answer arrives through the callback, and since Function1 returns Unit, whatever the
     * callback returns is ignored.
     */
    void isLoggedIn(Function1<? super Boolean, Unit> listener);

    void loginToCommentSystem(Function2<? super Boolean, Object, Unit> listener);

    /**
     * Passes a null listener, so every implementation of loginToCommentSystem(listener) must
     * accept null.
     */
    default void loginToCommentSystem() {
        loginToCommentSystem(null);
    }

    void canComment(Context context, HashMap<String, Object> params, ICommentListener listener);

    Fragment createChatFragment(Context context, HashMap<String, Object> params, ICommentingActions listener);

    Fragment createProfileFragment(Context context, HashMap<String, Object> params, ICommentingActions listener);

    Fragment createAuthFragment(Context context, HashMap<String, Object> params, ICommentingActions listener);

    Fragment createPreviewFragment(Context context, HashMap<String, Object> params, ICommentingActions listener);

    Fragment createNewCommentFragment(Context context, HashMap<String, Object> params, ICommentingActions listener);

    String getAccountManagementUrl();
}
