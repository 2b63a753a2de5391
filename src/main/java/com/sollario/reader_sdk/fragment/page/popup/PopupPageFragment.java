/*
 * Shows an article page. loadPageContent is replaced: it fetches the page's JSON feed and keeps
 * the parsed PopupContentObject, or for a template page fetches the HTML bytes and stores them on
 * the page. When the group is delivered, loadWebView hands the parsed body to a child web view
 * fragment that is created once and reused. The child's load callbacks end the loading state or
 * show the error card. Printing goes through the child's web view.
 */
package com.sollario.reader_sdk.fragment.page.popup;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentTransaction;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.listener.LoadingCallback;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.PopupContentObject;
import com.sollario.reader_sdk.component.object.content.SimpleContent;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.parser.content.PopupContentParser;
import com.sollario.reader_sdk.fragment.page.PageFragment;

/**
 * A popup (article) page: its JSON is fetched and parsed into a PopupContentObject, whose HTML body
 * is shown in a child PopupWebViewFragment.
 */
public class PopupPageFragment extends PageFragment {

    public static final String TAG = "PS_PopupPageFragment";

    /** Buttons of the article view. */
    public interface ArticleInteractionListener {
        void textToSpeech();

        void print();

        void share();
    }

    /**
     * Created on the first loadWebView and kept until onDestroy.
     */
    protected PopupWebViewFragment mWebViewFragment;
    protected View mWebViewContainer;
    protected WebView mTempWebView;
    /**
     * Set once the feed is parsed; while set, later loads skip the fetch.
     */
    protected PopupContentObject mPopupContentObject;

    @Override
    public int getLayout() {
        return R.layout.ps_fragment_popup_page;
    }

    @Override
    public void setupViews(View root) {
        super.setupViews(root);
        mWebViewContainer = root.findViewById(R.id.webViewContainer);
    }

    @Override
    protected String getPageTypeDef() {
        return "popup";
    }

    @Override
    public void loadPageContent(PageGroup content, IContentManager.IContentListener<PageGroup> contentListener) {
        // Checks run in order: a template page without content fetches its HTML; a parsed object,
        // a missing page or a template page with content deliver at once; any other page fetches
        // and parses its feed. Any throw, parsing included, reaches the listener as an EXCEPTION
        // failure and so shows the error card.
        try {
            final BaseReaderPage page = content.getPage();
            if (page instanceof TemplatePage && ((TemplatePage) page).getPageContent() == null) {
                loadTemplateContent((TemplatePage) page, content, contentListener);
                return;
            }
            if (mPopupContentObject != null || page == null || page instanceof TemplatePage) {
                contentListener.deliverContent(content);
                return;
            }
            ContentOptions options = new ContentOptions();
            options.pageType = getPageTypeDef();
            ReaderManagerInstance.getInstance().getContentManager().getFeed(page.getUrl(), options, new IContentManager.IContentListener<Feed>() {
                @Override
                public void deliverContent(Feed feed) {
                    try {
                        // Parsed before delivering, so loadWebView finds the object set.
                        mPopupContentObject = new PopupContentParser(feed).parse(feed.getContent());
                        contentListener.deliverContent(content);
                    } catch (Throwable t) {
                        contentListener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                    }
                }

                @Override
                public void failed(ContentException e) {
                    contentListener.failed(e);
                }
            });
        } catch (Throwable t) {
            contentListener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /** A template page's HTML is fetched as bytes and kept on the page. */
    protected void loadTemplateContent(TemplatePage page, PageGroup content, IContentManager.IContentListener<PageGroup> contentListener) {
        // The bytes are stored on the page, so the next load takes the immediate-delivery branch;
        // a failure leaves the content null and a retry fetches again.
        ContentOptions options = new ContentOptions();
        options.pageType = getPageTypeDef();
        ReaderManagerInstance.getInstance().getContentManager().getBytesFromUrl(page.getUrl(), options, new IContentManager.IContentListener<ByteContent>() {
            @Override
            public void deliverContent(ByteContent bytes) {
                page.setPageContent(bytes);
                contentListener.deliverContent(content);
            }

            @Override
            public void failed(ContentException e) {
                contentListener.failed(e);
            }
        });
    }

    /** Adds the setTextSize(size) function, through which the page's text size is changed, to the HTML. */
    protected String injectTextSizeCallbacks(String html) {
        // Example: "<html><head></head><body>x</body></html>" gets the script just before the
        // first "</head>"; HTML without "</head>" gets it prepended. setTextSize(1.2) then sets
        // the body's font size to "1.2em".
        if (html == null) {
            return null;
        }
        String script = "<script>function setTextSize(size){document.body.style.fontSize=size+'em';}</script>";
        int head = html.indexOf("</head>");
        return head >= 0 ? html.substring(0, head) + script + html.substring(head) : script + html;
    }

    @Override
    protected void onPageGroupLoaded(PageGroup pageGroup) {
        loadWebView(pageGroup);
    }

    /** Shows the popup's HTML in the child web view fragment. */
    protected void loadWebView(PageGroup content) {
        try {
            // The parsed object's body is the HTML handed on, so nothing happens without it or
            // when the fragment is not usable.
            if (!usable() || mPopupContentObject == null) {
                return;
            }
            final BaseReaderPage page = content.getPage();
            Bundle args = new Bundle();
            args.putString("url", page != null ? page.getUrl() : null);
            args.putString("htmlContent", mPopupContentObject.getBody());
            args.putString("arg_contentType", "html");
            args.putString("arg_edition_id", mEditionGuid);
            if (mWebViewFragment == null) {
                mWebViewFragment = getWebViewFragment();
                // The listener is set only when the child is created, so on every later load it
                // still reports the page captured on that first call.
                mWebViewFragment.setWebViewContentLoadListener(new LoadingCallback() {
                    @Override
                    public void loaded(boolean updated) {
                        if (usable()) {
                            onPageContentLoaded(page);
                        }
                    }

                    @Override
                    public void failed(ContentException ex) {
                        if (usable()) {
                            onPageLoadFailed(ex, true);
                        }
                    }
                });
            }
            // Set before adding, so the child reads these arguments on its first load.
            mWebViewFragment.setArguments(args);
            if (!mWebViewFragment.isAdded()) {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.replace(R.id.webViewContainer, mWebViewFragment);
                // commitAllowingStateLoss lets the child be added even after the host's state was
                // saved, where commit would throw.
                ft.commitAllowingStateLoss();
            } else {
                // An already added child is updated in place: arguments reapplied, first-load flag
                // reset, content reloaded.
                mWebViewFragment.setupArguments(args);
                mWebViewFragment.resetFirstLoad();
                mWebViewFragment.loadContent();
            }
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    protected PopupWebViewFragment getWebViewFragment() {
        return new PopupWebViewFragment();
    }

    public PopupContentObject getPopupContentObject() {
        return mPopupContentObject;
    }

    /** Prints the article as shown in its web view. */
    @Override
    public void printPage(SimpleContent<?> content) {
        // Nothing is printed until the child and its web view exist.
        if (mWebViewFragment != null && mWebViewFragment.getWebView() != null) {
            createWebPrintJob(mWebViewFragment.getWebView());
        }
    }

    @Override
    public void onDestroy() {
        // References are dropped before super, which also removes the action observer.
        mWebViewFragment = null;
        mTempWebView = null;
        super.onDestroy();
    }
}
