/*
 * Hosts a PSWebView that loads either inline HTML, with the url as base, or the url itself.
 * setupViews finds the web view, offline view and progress bar, installs a WebViewClient and turns
 * on JavaScript, DOM storage and cookies. The client passes page start, finish, scale change and
 * link handling on to overridable methods. The first doPostOnCreateView triggers loadContent. A
 * main-frame error marks the load as failed, shows the offline view, which retries on a tap, and
 * tells the LoadingCallback. onDestroyView destroys the web view and resets the first-load flag,
 * so a recreated view loads again.
 */
package com.sollario.reader_sdk.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.HashMap;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.listener.LoadingCallback;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.widget.PSWebView;

/**
 * Shows a web page ("url" argument) or HTML ("htmlContent" argument) in the reader's web view.
 * A page that fails to load shows the offline view instead.
 */
public class WebViewFragment extends BaseFragment {

    public static final String TAG = "PS_WebViewFragment";

    protected PSWebView mWebView;
    protected View mOfflineView;
    protected ProgressBar mProgressBar;
    protected String mUrl;
    protected String mHtmlContent;
    protected String mContentType = "webview";
    protected String mArticleId;
    protected boolean mForceEnableCookies;
    protected boolean mDoubleTapEnable;
    protected int mCurrentOrientation;
    /**
     * Both handlers post to the main thread; onDestroyView clears their pending callbacks.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    protected final Handler mUIHandler = new Handler(Looper.getMainLooper());
    protected LoadingCallback webViewLoadListener;
    /**
     * Set by a main-frame error and cleared when the next page starts, so pageFinished does not
     * report a failed load as loaded.
     */
    private boolean mPageLoadFailed;
    /** Query parameters added to the external links that the page opens. */
    protected HashMap<String, String> externalQueryParam;

    @Override
    public int getLayout() {
        return R.layout.ps_fragment_webview;
    }

    @Override
    public void setupArguments(Bundle args) {
        super.setupArguments(args);
        if (args != null) {
            // Each key falls back to the current field value, so a missing argument keeps the
            // default or an earlier value.
            mUrl = args.getString("url", mUrl);
            mHtmlContent = args.getString("htmlContent", mHtmlContent);
            mContentType = args.getString("arg_contentType", mContentType);
            mForceEnableCookies = args.getBoolean("arg_enableCookies", mForceEnableCookies);
            mDoubleTapEnable = args.getBoolean("arg_doubletap", mDoubleTapEnable);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setupViews(View root) {
        super.setupViews(root);
        try {
            mCurrentOrientation = getResources().getConfiguration().orientation;
            mWebView = root.findViewById(R.id.webView);
            mOfflineView = root.findViewById(R.id.offlineView);
            mProgressBar = root.findViewById(R.id.progressBar);
            if (mWebView != null) {
                mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        return overrideUrl(view, request.getUrl());
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        // Cleared at each start so that a retry that succeeds can report loaded.
                        mPageLoadFailed = false;
                        pageStarted(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        pageFinished(view, url);
                    }

                    @Override
                    public void onScaleChanged(WebView view, float oldScale, float newScale) {
                        super.onScaleChanged(view, oldScale, newScale);
                        WebViewFragment.this.onScaleChanged(view, oldScale, newScale);
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        // Errors for sub-resources such as images are ignored; only a failed main
                        // document counts as a failed page.
                        if (request.isForMainFrame()) {
                            mPageLoadFailed = true;
                            pageFailed(new ContentException(ContentException.Reason.CONNECTION_ERROR, TAG));
                        }
                    }
                });
                // Scroll changes go to onWebViewScroll, a hook that does nothing here.
                mWebView.setOnScrollChangedCallback(this::onWebViewScroll);
                setupWebSettings();
                // Cookie setup reads mForceEnableCookies, so setupArguments must run first;
                // onCreate does that before onCreateView.
                setupCookies();
            }
        } catch (Throwable t) {
            // The error is reported, and the fragment keeps its root view even if the web view
            // wiring is incomplete.
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void setupWebSettings() {
        WebSettings settings = mWebView.getSettings();
        // JavaScript and DOM storage are on for every page. Wide viewport with overview mode
        // starts pages zoomed out to the content width.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
    }

    protected void setupCookies() {
        // CookieManager is app-wide, so accepting cookies here affects every WebView in the
        // process.
        CookieManager.getInstance().setAcceptCookie(true);
        // Third-party cookies are enabled only when the "arg_enableCookies" argument asks for
        // them.
        if (mForceEnableCookies) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }
    }

    @Override
    protected void doPostOnCreateView(boolean isInitialized) {
        super.doPostOnCreateView(isInitialized);
        // Content loads once per view; onDestroyView and resetFirstLoad re-arm this.
        if (mIsFirstLoad) {
            mIsFirstLoad = false;
            loadContent();
        }
    }

    @Override
    public void loadContent() {
        super.loadContent();
        loadUrl();
    }

    protected void loadUrl() {
        try {
            // With no web view, either missing from the layout or already destroyed, nothing
            // loads.
            if (mWebView == null) {
                return;
            }
            // Hides the offline view before a retry.
            showHideWebView(true);
            if (!TextUtils.isEmpty(mHtmlContent)) {
                // HTML wins over the url; the url then serves only as the base for relative links.
                mWebView.loadDataWithBaseURL(mUrl, mHtmlContent, "text/html", "UTF-8", null);
            } else if (!TextUtils.isEmpty(mUrl)) {
                mWebView.loadUrl(mUrl);
            }
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Makes the next doPostOnCreateView load again; it does not reload by itself.
     */
    public void resetFirstLoad() {
        mIsFirstLoad = true;
    }

    /** Return true to keep the WebView from loading url itself. */
    protected boolean overrideUrl(WebView view, Uri url) {
        // By default the web view follows every link itself.
        return false;
    }

    protected void pageStarted(WebView view, String url) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    protected void pageFinished(WebView view, String url) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        // onPageFinished still fires after a main-frame error, so the flag keeps a failed load
        // from being reported as loaded.
        if (webViewLoadListener != null && !mPageLoadFailed) {
            webViewLoadListener.loaded(true);
        }
    }

    protected void pageFailed(ContentException exception) {
        // The offline view is shown before the listener is told.
        setupOfflineView();
        if (webViewLoadListener != null) {
            webViewLoadListener.failed(exception);
        }
    }

    protected void onScaleChanged(WebView view, float oldScale, float newScale) {
    }

    protected void onWebViewScroll(int l, int t, int oldl, int oldt) {
    }

    /** Replaces the page with the offline view. */
    protected void setupOfflineView() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (mOfflineView != null) {
            mOfflineView.setVisibility(View.VISIBLE);
            // A tap retries the same content through loadUrl, which hides this view again.
            mOfflineView.setOnClickListener(v -> loadUrl());
        }
        if (mWebView != null) {
            // INVISIBLE rather than GONE keeps the web view's layout space.
            mWebView.setVisibility(View.INVISIBLE);
        }
    }

    public void showOfflineView() {
        setupOfflineView();
    }

    public HashMap<String, String> getExternalQueryParam() {
        return externalQueryParam;
    }

    public void setExternalQueryParam(HashMap<String, String> externalQueryParam) {
        this.externalQueryParam = externalQueryParam;
    }

    protected void showHideWebView(boolean show) {
        if (mWebView != null) {
            // Hiding the web view leaves the offline view as it is; showing it also hides the
            // offline view.
            mWebView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
        if (show && mOfflineView != null) {
            mOfflineView.setVisibility(View.GONE);
        }
    }

    public PSWebView getWebView() {
        return mWebView;
    }

    public void setWebViewLoadListener(LoadingCallback listener) {
        webViewLoadListener = listener;
    }

    @Override
    public void onDestroyView() {
        // Pending posts are dropped so none runs against a destroyed view.
        mHandler.removeCallbacksAndMessages(null);
        mUIHandler.removeCallbacksAndMessages(null);
        if (mWebView != null) {
            mWebView.destroy();
            // Clearing the field makes loadUrl and the setup methods skip the destroyed web view.
            mWebView = null;
        }
        // Re-arms loading so that a recreated view loads its content in doPostOnCreateView.
        mIsFirstLoad = true;
        super.onDestroyView();
    }
}
