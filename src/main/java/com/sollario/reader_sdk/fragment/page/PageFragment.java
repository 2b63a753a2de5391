/*
 * Loads and shows one page group of an edition and handles its failure and printing. loadContent
 * runs once after the first view creation and again from the error card's refresh button. It shows
 * the progress bar and hands the group to loadPageContent, which fetches missing page files one
 * after another into mPageFiles. onPageGroupLoaded then shows the group and onPageContentLoaded
 * hides the bar and tells the callback, while a failure goes to onPageLoadFailed and the error
 * card. Subclasses choose the layout, the page type and how the group is shown.
 */
package com.sollario.reader_sdk.fragment.page;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sollario.downloads.components.BaseError;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.SimpleContent;
import com.sollario.reader_sdk.component.viewholders.ErrorCardVH;
import com.sollario.reader_sdk.fragment.BaseContentFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One page (or double-page spread) of an edition in the reader's pager. The page group comes from
 * the pages adapter; its page files are fetched through the content manager before the subclass
 * shows them. A failure shows the error card with a retry button. Page fragments observe the
 * reader's actions while they exist.
 */
public abstract class PageFragment extends BaseContentFragment<PageGroup> {

    /**
     * Also the source tag of every error reported from this class.
     */
    public static final String TAG = "PS_PageFragment";

    /** Told when the page's content is on screen. */
    public interface PageCallback {
        void onPageLoaded(IContent content);
    }

    /**
     * Set through setPageCallback; while null, nobody is told when content is shown.
     */
    protected PageCallback mPageCallback;
    protected ProgressBar mProgressBar;
    protected ErrorCardVH mErrorCardVH;
    /**
     * Stays -1 unless the arguments carry "arg_position".
     */
    protected int mPosition = -1;
    /**
     * Current and previous orientation start equal in setupViews and shift on each configuration
     * change.
     */
    protected int mCurrentOrientation;
    protected int mPreviousOrientation;
    /**
     * Read by subclasses when they set up their viewers; "arg_doubletap" can turn it off.
     */
    protected boolean mDoubleTapEnable = true;
    /**
     * Bound to the main looper, so the delayed progress bar is posted to the UI thread.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    /** The fetched file of each page of the group, by page url. */
    protected final HashMap<String, ByteContent> mPageFiles = new HashMap<>();

    /**
     * This registration is undone in onDestroy; if the action manager cannot be reached, the error
     * is reported and creation goes on.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            ReaderManagerInstance.getInstance().getActionManager().addObserver(this);
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public void onDestroy() {
        try {
            ReaderManagerInstance.getInstance().getActionManager().removeObserver(this);
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        super.onDestroy();
    }

    /**
     * A missing key keeps the field's current value, so a bundle without "arg_position" leaves -1.
     */
    @Override
    public void setupArguments(Bundle args) {
        super.setupArguments(args);
        if (args != null) {
            mPosition = args.getInt("arg_position", mPosition);
            mDoubleTapEnable = args.getBoolean("arg_doubletap", mDoubleTapEnable);
        }
    }

    @Override
    public void setupViews(View root) {
        super.setupViews(root);
        mProgressBar = root.findViewById(R.id.progressBar);
        mCurrentOrientation = getResources().getConfiguration().orientation;
        mPreviousOrientation = mCurrentOrientation;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The old value is saved before super runs and the new one stored after, so while super
        // runs mCurrentOrientation still holds the old orientation.
        mPreviousOrientation = mCurrentOrientation;
        super.onConfigurationChanged(newConfig);
        mCurrentOrientation = newConfig.orientation;
    }

    @Override
    protected void doPostOnCreateView(boolean isInitialized) {
        super.doPostOnCreateView(isInitialized);
        // The flag is cleared before loading, so a later view creation does not fetch again; with
        // no content yet the flag stays set.
        if (mIsFirstLoad && mContent != null) {
            mIsFirstLoad = false;
            loadContent();
        }
    }

    /**
     * Returns quietly without a group or when the fragment is not usable. Both callbacks check
     * usable() again, because the fetch may finish after the fragment has gone.
     */
    @Override
    public void loadContent() {
        super.loadContent();
        try {
            if (mContent == null || !usable()) {
                return;
            }
            // Matters on the retry path, where the card is still showing.
            hideErrorCard();
            // The no-argument version shows the bar at once, with no delay.
            showProgressBar();
            loadPageContent(mContent, new IContentManager.IContentListener<PageGroup>() {
                @Override
                public void deliverContent(PageGroup content) {
                    if (usable()) {
                        onPageGroupLoaded(content);
                    }
                }

                @Override
                public void failed(ContentException e) {
                    if (usable()) {
                        onPageLoadFailed(e, true);
                    }
                }
            });
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /** The pages of a group: left and right of a spread, else the single page. */
    protected List<BaseReaderPage> getPages(PageGroup pageGroup) {
        List<BaseReaderPage> pages = new ArrayList<>();
        // Example: a spread with only a left page gives a one-item list; a null group gives an
        // empty list.
        if (pageGroup != null) {
            if (pageGroup.isDualPage()) {
                if (pageGroup.getLeft() != null) pages.add(pageGroup.getLeft());
                if (pageGroup.getRight() != null) pages.add(pageGroup.getRight());
            } else if (pageGroup.getPage() != null) {
                pages.add(pageGroup.getPage());
            }
        }
        return pages;
    }

    /**
     * Fetches the file of every page of the group that has no content yet, then delivers the group.
     */
    public void loadPageContent(PageGroup pageGroup, IContentManager.IContentListener<PageGroup> contentListener) {
        // Skips a page whose stored file exists or whose url is already in mPageFiles, so a retry
        // fetches only what is still missing. Example: a spread whose left page is on disk and
        // whose right page was never fetched gives a pending list holding only the right page.
        final List<BaseReaderPage> pending = new ArrayList<>();
        for (BaseReaderPage page : getPages(pageGroup)) {
            File file = page.getFile();
            if ((file == null || !file.exists()) && !mPageFiles.containsKey(page.getUrl())) {
                pending.add(page);
            }
        }
        // With nothing pending, the group is delivered at once, within this same call.
        loadNextPage(pageGroup, pending, contentListener);
    }

    /**
     * Fetches the head of the list and calls itself from the success callback, so pages are
     * requested strictly one after another. pending is consumed as it goes; the first failure is
     * passed on once and the remaining pages are not requested.
     */
    private void loadNextPage(PageGroup pageGroup, List<BaseReaderPage> pending, IContentManager.IContentListener<PageGroup> contentListener) {
        if (pending.isEmpty()) {
            contentListener.deliverContent(pageGroup);
            return;
        }
        BaseReaderPage page = pending.remove(0);
        ContentOptions options = new ContentOptions();
        // The page type comes from the subclass, for example "pdf" for replica pages.
        options.pageType = getPageTypeDef();
        options.shouldSaveRecord = false;
        ReaderManagerInstance.getInstance().getContentManager().getBytesFromUrl(page.getUrl(), options, new IContentManager.IContentListener<ByteContent>() {
            @Override
            public void deliverContent(ByteContent content) {
                // Keyed by url, the same key loadPageContent checks and getPageBytes reads.
                mPageFiles.put(page.getUrl(), content);
                loadNextPage(pageGroup, pending, contentListener);
            }

            @Override
            public void failed(ContentException e) {
                contentListener.failed(e);
            }
        });
    }

    /** The page group's files are here: show them. */
    protected void onPageGroupLoaded(PageGroup pageGroup) {
        // The base shows only the group's single page; spread-aware subclasses override this.
        onPageContentLoaded(pageGroup != null ? pageGroup.getPage() : null);
    }

    /** The page's file: the stored one, else the one fetched for this fragment. */
    protected byte[] getPageBytes(BaseReaderPage page) {
        try {
            File file = page.getFile();
            if (file != null && file.exists()) {
                // The array is sized to the file's length and filled in a loop, since one read may
                // return fewer bytes than asked; a read returning -1 stops the loop.
                byte[] bytes = new byte[(int) file.length()];
                try (FileInputStream in = new FileInputStream(file)) {
                    int read = 0;
                    while (read < bytes.length) {
                        int n = in.read(bytes, read, bytes.length - read);
                        if (n < 0) break;
                        read += n;
                    }
                }
                return bytes;
            }
            // Without a stored file, the bytes fetched for this fragment are used; null when
            // neither exists.
            ByteContent content = mPageFiles.get(page.getUrl());
            return content != null ? content.getBytes() : null;
        } catch (IOException e) {
            // A read error is reported and gives null, which printPage treats as nothing to print.
            ReaderManager.reportError(new ContentException(ContentException.Reason.FILE_NOT_FOUND, TAG, e));
            return null;
        }
    }

    /**
     * Hides the bar, tells the callback, then marks loading complete in the base class.
     */
    protected void onPageContentLoaded(IContent content) {
        hideProgressBar();
        if (mPageCallback != null) {
            mPageCallback.onPageLoaded(content);
        }
        loadCompleted();
    }

    /**
     * With showError false, only the bar is hidden and the error reported; no card appears.
     */
    protected void onPageLoadFailed(ContentException exception, boolean showError) {
        hideProgressBar();
        if (showError) {
            showErrorCard(exception);
        }
        ReaderManager.reportError(exception);
    }

    protected void showErrorCard(ContentException ce) {
        try {
            if (mRootView == null) {
                return;
            }
            if (mErrorCardVH == null) {
                // Built once, on the first failure, and added to the root; its refresh button
                // reruns loadContent and its dismiss button hides it.
                mErrorCardVH = createErrorCardVH(mRootView, v -> loadContent(), v -> hideErrorCard());
                mRootView.addView(mErrorCardVH.itemView);
            }
            // A null exception shows the UNKNOWN reason.
            BaseError reason = ce != null ? ce.getError() : ContentException.Reason.UNKNOWN;
            mErrorCardVH.setError(translateException(reason), getErrorIcon(reason));
            mErrorCardVH.itemView.setVisibility(View.VISIBLE);
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    protected void hideErrorCard() {
        if (mErrorCardVH != null) {
            mErrorCardVH.itemView.setVisibility(View.GONE);
        }
    }

    protected ErrorCardVH createErrorCardVH(android.view.ViewGroup parent, View.OnClickListener onRefreshClicked, View.OnClickListener onDismissClicked) {
        return new ErrorCardVH(parent, onRefreshClicked, onDismissClicked);
    }

    protected String translateException(BaseError error) {
        // Only a connection error gets its own message; every other reason shares the generic
        // text.
        if (ContentException.Reason.CONNECTION_ERROR == error) {
            return getString(R.string.ps_error_page_connection);
        }
        return getString(R.string.ps_error_page_generic);
    }

    protected Drawable getErrorIcon(BaseError error) {
        // Every reason gets the same refresh icon; without a context there is none.
        Context context = getContext();
        return context != null ? ContextCompat.getDrawable(context, R.drawable.ic_refresh) : null;
    }

    protected void showProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /** Shows the progress bar now, or after a short delay (so that a quick load shows none). */
    protected void showProgressBar(boolean delayed) {
        // Removing any pending post first leaves at most one queued show. hideProgressBar removes
        // the same runnable, so a load that finishes within the 500 ms never shows the bar.
        mHandler.removeCallbacks(mShowProgressBar);
        if (delayed) {
            mHandler.postDelayed(mShowProgressBar, 500);
        } else {
            showProgressBar();
        }
    }

    /**
     * One bound runnable, so removeCallbacks matches the instance that was posted.
     */
    protected final Runnable mShowProgressBar = this::showProgressBar;

    public void hideProgressBar() {
        // Cancels a delayed show as well as hiding the bar.
        mHandler.removeCallbacks(mShowProgressBar);
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /** The page type asked of the content manager. */
    protected String getPageTypeDef() {
        // Passed as pageType in the content options; subclasses override it.
        return "page";
    }

    /**
     * Adds the number and id of the group's main page when there is one; otherwise the base action
     * is returned as built.
     */
    @Override
    public Action createPageViewedAction() {
        Action action = super.createPageViewedAction();
        if (mContent != null && mContent.getPage() != null) {
            action.addParam(Action.ActionParam.PAGE_NUM, mContent.getPage().getPageNum());
            action.addParam(Action.ActionParam.PAGE_GUID, mContent.getPage().getId());
        }
        return action;
    }

    /** Prints the page's file (a PDF) through the system print service. */
    public void printPage(SimpleContent<?> content) {
        try {
            Context context = getActivity();
            // Only the page returned by getPage is printed.
            BaseReaderPage page = mContent != null ? mContent.getPage() : null;
            final byte[] bytes = page != null ? getPageBytes(page) : null;
            // Without an activity or without bytes, nothing is printed.
            if (context == null || bytes == null) {
                return;
            }
            final String jobName = getString(R.string.ps_print_jobName);
            PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
            printManager.print(jobName, new PrintDocumentAdapter() {
                @Override
                public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
                    // The document is named after the job plus ".pdf"; true tells the print
                    // framework the layout changed.
                    callback.onLayoutFinished(new PrintDocumentInfo.Builder(jobName + ".pdf")
                            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true);
                }

                @Override
                public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
                    // The whole file is written whatever page ranges were asked for, and ALL_PAGES
                    // is reported.
                    try (FileOutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                        out.write(bytes);
                        callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                    } catch (IOException e) {
                        callback.onWriteFailed(e.getMessage());
                    }
                }
            }, null);
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Uses the web view's own print adapter under the same job name; without an activity or a web
     * view nothing happens.
     */
    protected void createWebPrintJob(WebView webView) {
        try {
            Context context = getActivity();
            if (context != null && webView != null) {
                PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
                String jobName = getString(R.string.ps_print_jobName);
                printManager.print(jobName, webView.createPrintDocumentAdapter(jobName), null);
            }
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    public void setPageCallback(PageCallback callback) {
        mPageCallback = callback;
    }

    public int getPosition() {
        return mPosition;
    }
}
