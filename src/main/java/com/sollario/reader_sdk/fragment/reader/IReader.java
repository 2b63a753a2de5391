package com.sollario.reader_sdk.fragment.reader;

import com.sollario.reader_sdk.adapter.reader.PSPagesAdapter;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroups;

/**
 * A reader: the fragment that pages through one edition (page collection).
 */
public interface IReader<T extends PageCollection> {

    T getPageCollection();

    void setPageCollection(T pageCollection);

    PageGroups getPageGroups();

    PSPagesAdapter getPagesAdapter();

    BaseReaderPage getCurrentPage();

    int getCurrentPageIndex();

    /** Shows the page with this page number. */
    void goToPage(int pageNum);

    /** The page number to show once the edition has loaded; -1 for none. */
    void setPostLoadPageJumpNum(int pageNum);

    void showPageBrowser(int containerId);

    void hidePageBrowser();

    boolean isPageBrowserVisible();

    boolean canGoBack();

    void resetContents();

    void resetFirstLoad();

    boolean isFitToWidth();

    boolean isDualPageSpread();

    /** Adds the edition's and the current page's parameters to an action. */
    void addDefaultParams(Action action);
}
