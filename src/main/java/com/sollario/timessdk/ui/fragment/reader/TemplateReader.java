/*
 * Pages through a template edition with SdkTemplatesPagesAdapter and, once the pages are bound,
 * can jump to the page group holding a requested section or article. Callers set
 * mPostLoadPageSectionId or mPostLoadArticleId before the edition loads. bindPages then finds the
 * group with findPostLoadIndex, which clears both ids once it has searched, so each request is
 * used once. onPageChanged keeps the page being left in mPreviousPage, and sharePageAction builds
 * a title and link from the page on screen for the sharing manager.
 */
package com.sollario.timessdk.ui.fragment.reader;

import android.text.TextUtils;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.adapter.reader.PSPagesAdapter;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;
import com.sollario.reader_sdk.fragment.reader.PSPopupReader;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.object.content.template.TemplateSection;
import com.sollario.timessdk.R;
import com.sollario.timessdk.ui.adapter.pages.SdkTemplatesPagesAdapter;
import com.sollario.timessdk.util.IContentDelegate;

/**
 * The reader of template editions: pages through the edition's template pages (each built by
 * SdkTemplatesPagesAdapter with the content delegate), jumps to a page group, a section or an
 * article once the edition has loaded, and shares the page on screen.
 */
public class TemplateReader extends PSPopupReader {

    public static final String TAG = "TemplateReader";

    protected IContentDelegate mDelegate;
    /** The section whose first page is shown once the edition has loaded. */
    public String mPostLoadPageSectionId;
    /** The article whose page is shown once the edition has loaded. */
    public String mPostLoadArticleId;
    /** The page shown before the current one. */
    public BaseReaderPage mPreviousPage;

    public void setDelegate(IContentDelegate delegate) {
        mDelegate = delegate;
        // The adapter may already exist, so the new delegate is passed to it as well; an adapter
        // created later gets it through createPagesAdapter.
        if (mPagesAdapter instanceof SdkTemplatesPagesAdapter) {
            ((SdkTemplatesPagesAdapter) mPagesAdapter).setMDelegate(delegate);
        }
    }

    public IContentDelegate getDelegate() {
        return mDelegate;
    }

    public String getMPostLoadPageSectionId() {
        return mPostLoadPageSectionId;
    }

    public void setMPostLoadPageSectionId(String sectionId) {
        mPostLoadPageSectionId = sectionId;
    }

    public String getMPostLoadArticleId() {
        return mPostLoadArticleId;
    }

    public void setMPostLoadArticleId(String articleId) {
        mPostLoadArticleId = articleId;
    }

    @Override
    protected PSPagesAdapter createPagesAdapter() {
        return new SdkTemplatesPagesAdapter(getChildFragmentManager(), mDelegate);
    }

    @Override
    protected void bindPages() {
        int index = findPostLoadIndex();
        // Only a found group whose page has a number above zero sets mPostLoadPageJumpNum, and
        // that happens before super.bindPages runs.
        if (index >= 0) {
            BaseReaderPage page = getPageGroups().get(index).getPage();
            if (page != null && page.getPageNum() > 0) {
                mPostLoadPageJumpNum = page.getPageNum();
            }
        }
        super.bindPages();
        // If the pager is not on the found group after binding, it is moved there without
        // animation; goToIndex checks the index against the adapter's count.
        if (index >= 0 && mPager != null && mPager.getCurrentItem() != index) {
            goToIndex(index);
        }
    }

    /** The page group of the pending section or article, or -1. */
    protected int findPostLoadIndex() {
        PageGroups groups = getPageGroups();
        // With no page groups, or with neither id set, it returns before the try, so the pending
        // ids are kept for a later call.
        if (groups == null || (TextUtils.isEmpty(mPostLoadPageSectionId) && TextUtils.isEmpty(mPostLoadArticleId))) {
            return -1;
        }
        try {
            String sectionName = null;
            // A section id can match a page's section directly or by name, through the edition's
            // template sections. The loop has no break, so it keeps the name of the last section
            // whose guid equals the id.
            if (mPageCollection instanceof TemplateEdition && ((TemplateEdition) mPageCollection).getTemplateSections() != null) {
                for (TemplateSection section : ((TemplateEdition) mPageCollection).getTemplateSections()) {
                    if (section != null && mPostLoadPageSectionId != null && mPostLoadPageSectionId.equals(section.getSectionGuid())) {
                        sectionName = section.getName();
                    }
                }
            }
            // Groups are searched in order and the first match wins. When an article id is set, a
            // page with an article list is matched only by article id or unique id. Otherwise the
            // page is matched by section: section id "s1" matches a page whose section is "s1", or
            // whose section equals the name found for "s1".
            for (int i = 0; i < groups.size(); i++) {
                for (BaseReaderPage page : groups.get(i).getPages()) {
                    if (!(page instanceof TemplatePage)) continue;
                    TemplatePage templatePage = (TemplatePage) page;
                    if (!TextUtils.isEmpty(mPostLoadArticleId) && templatePage.getFullArticles() != null) {
                        for (TemplateArticle article : templatePage.getFullArticles()) {
                            if (article != null && (mPostLoadArticleId.equals(article.getId()) || mPostLoadArticleId.equals(article.getUniqueId()))) {
                                return i;
                            }
                        }
                    } else if (!TextUtils.isEmpty(mPostLoadPageSectionId) && templatePage.getSection() != null
                            && (mPostLoadPageSectionId.equals(templatePage.getSection()) || templatePage.getSection().equals(sectionName))) {
                        return i;
                    }
                }
            }
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        } finally {
            // Both ids are cleared whether a group was found, nothing matched or an exception was
            // reported, so a later rebind does not jump again.
            mPostLoadPageSectionId = null;
            mPostLoadArticleId = null;
        }
        return -1;
    }

    /** Shows the page group at this index. */
    public void goToIndex(int index) {
        // Out-of-range indexes and a missing pager or adapter are ignored.
        if (mPager != null && index >= 0 && mPagesAdapter != null && index < mPagesAdapter.getCount()) {
            mPager.setCurrentItem(index, false);
        }
    }

    @Override
    protected void onPageChanged(int position) {
        // The page at mCurrentIndex is taken before super.onPageChanged runs. A call for the
        // position already current leaves mPreviousPage as it was.
        if (position != mCurrentIndex) {
            mPreviousPage = getCurrentPageAt(mCurrentIndex);
        }
        super.onPageChanged(position);
    }

    protected BaseReaderPage getCurrentPageAt(int index) {
        PageGroups groups = getPageGroups();
        // Returns null for an index such as -1 or groups.size(), and when there are no groups.
        return groups != null && index >= 0 && index < groups.size() ? groups.get(index).getPage() : null;
    }

    /** Shares the page on screen: its first article's headline and link. */
    public void sharePageAction(Action action) {
        try {
            BaseReaderPage current = getCurrentPage();
            if (!(current instanceof TemplatePage) || getActivity() == null) {
                return;
            }
            TemplatePage page = (TemplatePage) current;
            TemplateArticle article = page.getFullArticles() != null && !page.getFullArticles().isEmpty() ? page.getFullArticles().get(0) : null;
            // The title is the first article's headline with "<br />" removed. Without a headline
            // it falls back to the page's section, and then to the page id.
            String title = article != null && article.getHeadline() != null ? article.getHeadline().replace("<br />", "") : (page.getSection() != null ? page.getSection() : page.getId());
            String link;
            if (article != null && !TextUtils.isEmpty(article.getShareLink())) {
                link = article.getShareLink();
            } else {
                // Without an article share link, the link is the defaults_sharing_pageLink string
                // with its urlMask, editionId and pageId placeholders filled in; a missing value
                // leaves an empty gap.
                String urlMask = ReaderManagerInstance.getInstance().getSharingManager().getUrlMask();
                link = getString(R.string.defaults_sharing_pageLink)
                        .replace("{{{urlMask}}}", urlMask != null ? urlMask : "")
                        .replace("{{{editionId}}}", page.getEditionGuid() != null ? page.getEditionGuid() : "")
                        .replace("{{{pageId}}}", page.getId() != null ? page.getId() : "");
            }
            ReaderManagerInstance.getInstance().getSharingManager().share(getActivity(), title, "", link, getView());
        } catch (Throwable t) {
            // Any failure while sharing is reported rather than thrown to the caller.
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }
}
