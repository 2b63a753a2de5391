/*
 * Lists editions, each followed by its pullouts as sub-rows, and passes a tapped row to the click
 * handler. doPostOnCreateView submits mContentLoader to PSThreadManager when one is set; otherwise
 * it shows mPages at once. loadContent turns mPages into rows on the UI thread and scrolls to the
 * edition at mStartPage.
 */
package com.sollario.timessdk.ui.fragment.reader.contentbrowser;

import android.os.Bundle;
import android.text.TextUtils;

import com.sollario.reader_sdk.component.listener.IBrowsable;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.template.TemplatePullout;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.timessdk.R;
import com.sollario.timessdk.data.model.PublishedEdition;

import java.util.ArrayList;
import java.util.List;

/**
 * The editions that can be read: each edition and, under it, its pullouts (sections). The list
 * comes from the content loader (a task that hands it to setPages and then calls loadContent);
 * with "arg_manual_load" the loader is not run until then. Tapping an edition or a pullout hands
 * it to the click handler.
 */
public class EditionsBrowserFragment extends ContentBrowserFragment {

    /** Told which edition (and pullout) was tapped. */
    public interface EditionBrowserClickHandler {
        void clickedEdition(IBrowsable edition, TemplatePullout pullout);
    }

    protected Runnable mContentLoader;
    /**
     * setPages replaces this list rather than changing it, and getPages returns the list itself.
     */
    protected List<IBrowsable> mPages = new ArrayList<>();
    protected String mPulloutSection;
    protected EditionBrowserClickHandler mClickHandler;
    protected boolean mShowTabStrip = true;
    /** The index of the edition that the list starts at. */
    public int mStartPage;

    public void setMContentLoader(Runnable loader) {
        mContentLoader = loader;
    }

    public void setMPulloutSection(String section) {
        mPulloutSection = section;
    }

    public void setShowTabStrip(boolean show) {
        mShowTabStrip = show;
    }

    public void setClickHandler(EditionBrowserClickHandler handler) {
        mClickHandler = handler;
    }

    public void setPages(List<? extends IBrowsable> pages) {
        // Null pages are dropped and a null list gives an empty one, so loadContent never meets a
        // null edition.
        mPages = new ArrayList<>();
        if (pages != null) {
            for (IBrowsable page : pages) {
                if (page != null) mPages.add(page);
            }
        }
    }

    public List<IBrowsable> getPages() {
        return mPages;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.browser_editions_title);
    }

    @Override
    protected void doPostOnCreateView(boolean isInitialized) {
        super.doPostOnCreateView(isInitialized);
        if (mContentLoader != null) {
            PSThreadManager.getInstance().submit(mContentLoader);
        } else {
            loadContent();
        }
    }

    /** Shows the pages handed in (on the UI thread). */
    @Override
    public void loadContent() {
        // Rows are built in the UI-thread task because setRows touches the RecyclerView. mPages is
        // read when the task runs, not when loadContent is called.
        PSThreadManager.getInstance().submitOnUiThread(() -> {
            List<Row> rows = new ArrayList<>();
            int scrollTo = 0;
            for (int i = 0; i < mPages.size(); i++) {
                IBrowsable edition = mPages.get(i);
                // scrollTo is the row position of the start edition, counting the pullout rows
                // before it. For example, if the first edition has 2 pullouts and mStartPage is 1,
                // scrollTo is 3.
                if (i == mStartPage) scrollTo = rows.size();
                rows.add(new Row(describe(edition), false, edition, null));
                if (edition instanceof PublishedEdition && ((PublishedEdition) edition).getPullouts() != null) {
                    for (TemplatePullout pullout : ((PublishedEdition) edition).getPullouts()) {
                        if (pullout == null) continue;
                        // Only in the start edition is the pullout named by mPulloutSection marked
                        // with a triangle. A null mPulloutSection matches a pullout whose name is
                        // null.
                        String name = TextUtils.equals(pullout.getName(), mPulloutSection) && i == mStartPage ? "\u25B8 " + pullout.getName() : pullout.getName();
                        rows.add(new Row(name, true, edition, pullout));
                    }
                }
            }
            setRows(rows, scrollTo);
        });
    }

    protected String describe(IBrowsable edition) {
        if (edition instanceof PublishedEdition) {
            PublishedEdition published = (PublishedEdition) edition;
            // For example, name "Daily" and date "Mon" give "Daily – Mon"; a null date leaves just
            // the name.
            return published.getName() + (published.getDate() != null ? " \u2013 " + published.getDate() : "");
        }
        if (edition instanceof ReaderEdition) {
            ReaderEdition readerEdition = (ReaderEdition) edition;
            return readerEdition.getName() + (readerEdition.getDate() != null ? " \u2013 " + readerEdition.getDate() : "");
        }
        // Other browsable items show their id.
        return edition.getId();
    }

    @Override
    protected void onRowClicked(Row row) {
        if (mClickHandler != null && row.item instanceof IBrowsable) {
            // An edition row passes a null pullout; a pullout row passes its edition together with
            // the pullout.
            mClickHandler.clickedEdition((IBrowsable) row.item, (TemplatePullout) row.subItem);
        }
        // The browser closes after every tap, whether or not a handler is set.
        close();
    }

    @Override
    public void setupArguments(Bundle args) {
        super.setupArguments(args);
    }
}
