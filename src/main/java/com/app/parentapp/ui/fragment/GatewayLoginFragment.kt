/*
 * Logs in through a web page shown in a WebView. setupArguments stores the app id, publication
 * guid and user agent from the arguments, and setupViews configures the WebView and applies that
 * user agent. overrideUrl catches "sollario"-scheme redirects and turns a successful one's query
 * parameters into a map. That map goes to the login system that matches the security manager's
 * login type. Its listener either records a tracking event and returns a result to the host
 * activity, or shows a retry dialog.
 */
package com.app.parentapp.ui.fragment

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.activity.FragmentHolderActivity
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.reader_sdk.fragment.WebViewFragment
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.sdk.manager.tracking.ISdkTrackingManager
import brinelor.LiveAppSecurityManager

/**
 * WebView login page. A redirect with a "sollario" scheme whose URL contains "success" completes
 * login through the selected login system. It then finishes the host activity with RESULT_OK.
 */
class GatewayLoginFragment() : WebViewFragment() {

    /**
     * Filled from the USER_AGENT argument, so it stays null until setupArguments has run with that
     * key.
     */
    private var userAgent: String? = null

    /**
     * Bundle.getInt yields 0 when APP_ID is absent, so this is 0 rather than null in that case.
     */
    private var appid: Int? = null
    private var pubid: String? = null

    override fun setupViews(root: View?) {
        super.setupViews(root)
        // The WebView settings are only changed when a root view is supplied.
        root?.let {
            with(mWebView.settings) {
                javaScriptEnabled = true
                domStorageEnabled = true
                loadWithOverviewMode = true
                useWideViewPort = true
                cacheMode = WebSettings.LOAD_NO_CACHE
                javaScriptCanOpenWindowsAutomatically = true
                allowUniversalAccessFromFileURLs = false
                databaseEnabled = true
                loadsImagesAutomatically = true
                allowFileAccess = false
                offscreenPreRaster = true
                mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                // Lets this WebView keep cookies set by domains other than the page's own.
                CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true)
            }

            // The user agent is set apart from the settings block; a null or empty value makes
            // WebView fall back to its default agent.
            mWebView.settings.userAgentString = userAgent
        }
    }

    override fun overrideUrl(view: WebView?, url: Uri?): Boolean {
        url?.let {
            it.scheme?.let {
                // Every URL whose scheme starts with "sollario" is consumed here, so the WebView
                // never loads it. Only URLs that also contain "success" start the login step.
                if (it.startsWith("sollario")) {
                    val urlText = url.toString()

                    if (urlText.contains("success")) {

                        // The userId parameter is sent under the EMAIL key, and the code parameter
                        // under the token key.
                        val uid = url.getQueryParameter("userId")

                        var token = url.getQueryParameter("code")

                        var paramsMap = HashMap<String, Any>()
                        // String concatenation turns a missing parameter into the text "null", so
                        // an absent code is sent as "null", not as an empty value.
                        paramsMap["token"] = "" + token
                        paramsMap["EMAIL"] = "" + uid
                        paramsMap["PUBLICATION_GUID"] = "" + pubid


                        // If the security manager is not a LiveAppSecurityManager or has no login
                        // manager, this is null. The chain below then calls nothing, while the URL
                        // is still consumed.
                        var loginType =
                            ((SdkManagerInstance.getInstance()?.readerManager?.securityManager) as? LiveAppSecurityManager)?.loginManager?.let {
                                it.getLoginType()?.let { it }
                            }



                        ((SdkManagerInstance.getInstance()?.readerManager?.securityManager) as? LiveAppSecurityManager)?.loginManager?.getSelectedLoginSystem(
                            loginType
                        )?.onLoginSuccess(object : ISecurityCheckListener {
                            override fun success() {
                                // Any throwable here is only printed, so a failed cast of context
                                // to FragmentHolderActivity leaves the activity open with no
                                // result set.
                                try {
                                    trackLoginSuccessEvent()

                                    // The WebView is hidden before the result is set and the
                                    // activity finished.
                                    mWebView.setVisibility(View.INVISIBLE)

                                    val resultIntent =  Intent()
                                    // The host reads this extra as true to learn that login
                                    // completed.
                                    resultIntent.putExtra(GatewayLoginFragment.USER_LOGGED_IN_FLAG, true)
                                    (context as FragmentHolderActivity). setResult(Activity.RESULT_OK, resultIntent)
                                    activity?.finish()
                                } catch (t: Throwable) {
                                    t.printStackTrace()
                                }
                            }

                            // A failed login shows a modal error dialog and leaves the page in
                            // place for another attempt.
                            override fun failed(exception: ContentException) {
                                Log.v("Gateway","Failed")
                                activity?.let {
                                    AlertDialog.Builder(it)
                                        .setTitle("Error")
                                        .setMessage("An error occurred. Please try again.")
                                        .setPositiveButton("OK", { dialogInterface, _ ->
                                            dialogInterface.dismiss()
                                            // Makes the WebView visible after the dialog is
                                            // dismissed.
                                            mWebView.visibility = View.VISIBLE

                                        }).show()
                                }


                            }
                        }, paramsMap)
                    }
                    // Returned for every "sollario" URL, whether or not it reported success.
                    return true
                }
            }
        }

        // URLs with no scheme, or a scheme not starting with "sollario", get the base
        // WebViewFragment handling.
        return super.overrideUrl(view, url)
    }


    private fun verifyAccess(context: Context, appid: Int, prams: HashMap<String, Any>) {

    }


    /**
     * Records "loginSuccess" with no parameters; nothing is recorded when the tracking manager is
     * not an ISdkTrackingManager.
     */
    fun trackLoginSuccessEvent() {
        (ReaderManagerInstance.getInstance()
            ?.trackingManager as? ISdkTrackingManager)?.trackEvent("loginSuccess", HashMap())
    }

    override fun setupComponents() {
        super.setupComponents()
    }

    override fun setupArguments(args: Bundle?) {
        super.setupArguments(args)
        // Arguments are only read when a bundle is given; otherwise all three fields keep their
        // previous values.
        args?.let {
            args.getInt(APP_ID).let {
                appid = it
            }
            // getString returns null for a missing key, and the success map then carries "null" as
            // PUBLICATION_GUID.
            args.getString(PUB_GUID).let {
                pubid = it
            }
            args.getString(USER_AGENT).let {
                userAgent = it
            }


        }
    }

    /**
     * Keys for the arguments bundle and for the result extra that this fragment sets on login.
     */
    companion object {
        const val APP_ID = "args_app_id"
        const val PUB_GUID = "args_pub_guid"
        const val LOGIN_SOURCE = "args_login_source"
        const val USER_LOGGED_IN_FLAG = "userLoggedIn"
        const val USER_AGENT = "userAgent"
        const val GATEWAY_LISTENER = "args_listener"
    }


}
