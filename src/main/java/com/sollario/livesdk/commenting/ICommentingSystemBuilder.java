package com.sollario.livesdk.commenting;

import android.content.Context;

import com.sollario.livesdk.appconfig.AppConfig;
import com.sollario.reader_sdk.component.security.ISecurityManager;

import java.util.HashMap;

/**
 * Makes one commenting system (see ICommentingSystemBuilder.kt). In Java, as its Kotlin
 * implementers override it with nullable parameters.
 */
public interface ICommentingSystemBuilder {
    boolean setup(AppConfig appConfig, HashMap<String, Object> params, ICommentingActions listener, ISecurityManager securityManager);

    ICommentingSdk build(Context context);
}
