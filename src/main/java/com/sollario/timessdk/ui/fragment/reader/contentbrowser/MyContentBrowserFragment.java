/*
 * Lists the bookmarked template pages as rows, each titled by its first article's headline, its
 * section or its id. loadContent asks the bookmark manager for all bookmarks of page type
 * "template" and fills the rows in the listener. A tap sends PAGE_NUM_CLICKED with the page guid
 * to the action manager and closes the browser.
 */
package com.sollario.timessdk.ui.fragment.reader.contentbrowser;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.timessdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * "My content": the bookmarked template pages. Tapping one asks the reader to open it in the
 * bookmarks reader (PAGE_NUM_CLICKED with the page's guid).
 */
public class MyContentBrowserFragment extends ContentBrowserFragment {

    @Override
    protected String getTitle() {
        return getString(R.string.browser_mycontent_title);
    }

    @Override
    protected void doPostOnCreateView(boolean isInitialized) {
        super.doPostOnCreateView(isInitialized);
        loadContent();
    }

    @Override
    public void loadContent() {
        try {
            ContentOptions options = new ContentOptions();
            options.pageType = "template";
            ReaderManagerInstance.getInstance().getBookmarkManager().getAllBookmarks(options, new IContentManager.IContentListListener<List<BaseReaderPage>>() {
                @Override
                public void deliverContent(List<BaseReaderPage> content) {
                    List<Row> rows = new ArrayList<>();
                    if (content != null) {
                        for (BaseReaderPage page : content) {
                            rows.add(new Row(describe(page), false, page, null));
                        }
                    }
                    // A null or empty result gives one placeholder row with a null item, so
                    // onRowClicked ignores it.
                    if (rows.isEmpty()) {
                        rows.add(new Row(getString(R.string.browser_mycontent_empty), false, null, null));
                    }
                    // The list always starts at the top.
                    setRows(rows, 0);
                }

                @Override
                public void failed(ContentException ex) {
                    // On failure the rows are left as they were and the error is reported.
                    ReaderManager.reportError(ex);
                }
            });
        } catch (Throwable t) {
            // Exceptions thrown while asking for the bookmarks are reported rather than thrown.
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    protected String describe(BaseReaderPage page) {
        if (page instanceof TemplatePage) {
            TemplatePage templatePage = (TemplatePage) page;
            List<TemplateArticle> articles = templatePage.getFullArticles();
            // The title falls back in steps: first the first article's headline, then the section,
            // then the page id. Non-template pages go straight to the id. The headline is used as
            // it is, with no "<br />" removal.
            if (articles != null && !articles.isEmpty() && articles.get(0) != null && articles.get(0).getHeadline() != null) {
                return articles.get(0).getHeadline();
            }
            if (templatePage.getSection() != null) {
                return templatePage.getSection();
            }
        }
        return page.getId();
    }

    @Override
    protected void onRowClicked(Row row) {
        // Rows without a page, such as the empty-list row, do nothing and leave the browser open.
        if (!(row.item instanceof BaseReaderPage)) {
            return;
        }
        Action action = new Action(Action.ActionName.PAGE_NUM_CLICKED, TAG);
        action.addParam(Action.ActionParam.PAGE_GUID, ((BaseReaderPage) row.item).getId());
        ReaderManagerInstance.getInstance().getActionManager().notify(action);
        close();
    }
}
