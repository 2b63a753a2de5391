package com.sollario.reader_sdk.fragment.page.popup;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.sollario.reader_sdk.component.listener.LoadingCallback;
import com.sollario.reader_sdk.fragment.WebViewFragment;

/**
 * The web view of a popup (article) page. Besides the page-load listener it reports when the
 * content is ready, and relative links resolve against getRootUrl().
 */
public class PopupWebViewFragment extends WebViewFragment {

    protected LoadingCallback webViewContentLoadListener;
    protected PopupPageFragment.ArticleInteractionListener mArticleInteractionListener;
    protected String mRootUrl;

    @Override
    public void setupArguments(Bundle args) {
        super.setupArguments(args);
        if (args != null && args.containsKey("popupContent")) {
            mArticleId = args.getString("popupContent");
        }
    }

    @Override
    protected void pageFinished(WebView view, String url) {
        super.pageFinished(view, url);
        if (webViewContentLoadListener != null) {
            webViewContentLoadListener.loaded(true);
        }
    }

    /** The directory of the page's url, against which the popup's relative links resolve. */
    public String getRootUrl() {
        if (mRootUrl != null) {
            return mRootUrl;
        }
        if (TextUtils.isEmpty(mUrl)) {
            return null;
        }
        Uri uri = Uri.parse(mUrl);
        String path = uri.getPath();
        if (path != null && path.contains("/") && !path.endsWith("/")) {
            String base = mUrl.split("[?#]", 2)[0];
            return base.substring(0, base.lastIndexOf('/') + 1);
        }
        return mUrl;
    }

    public void setRootUrl(String rootUrl) {
        mRootUrl = rootUrl;
    }

    public void setWebViewContentLoadListener(LoadingCallback listener) {
        webViewContentLoadListener = listener;
    }

    public void setArticleInteractionListener(PopupPageFragment.ArticleInteractionListener listener) {
        mArticleInteractionListener = listener;
    }
}
