/*
 * Declares the callbacks a tracking backend receives: activity resume, new intent and pause, named
 * events with optional parameters, and session-wide parameters. Resume and pause declare
 * ParselyNotInitializedException so that Java callers see it.
 */
package com.sollario.timessdk.sdk.manager.tracking

import android.app.Activity
import com.parsely.parselyandroid.ParselyNotInitializedException

interface ITrackingSystem {

    @Throws(ParselyNotInitializedException::class)
    fun onResume(activity: Activity?)
    fun onNewIntent(activity: Activity?)
    @Throws(ParselyNotInitializedException::class)
    fun onPause(activity: Activity?)
    fun trackEvent(activity: Activity?, eventName: String?, params: HashMap<String, Any?>?)
    fun setSessionParams(params: Map<String, Any?>?)
    fun updateActivity(activity: Activity?)

}
