/*
 * A two-step factory: setup takes configuration, parameters, listener and security manager and
 * returns a Boolean, and build turns a Context into an ICommentingSdk or null.
 */
package com.sollario.livesdk.commenting

import android.content.Context

import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.reader_sdk.component.security.ISecurityManager

import java.util.HashMap

interface ICommentingSystemBuilder {
    fun setup(
        appConfig: AppConfig?,
        params: HashMap<String, Any>,
        listener: ICommentingActions,
        securityManager: ISecurityManager
    ) : Boolean
    fun build(context: Context) : ICommentingSdk?
}
