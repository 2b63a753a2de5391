/*
 * Template-page DAO that fills each page with its full articles, loaded through a
 * TemplateArticleDao supplied by setArticleDao. Reads call abstract queries for one edition's
 * pages or for bookmarks, collect the article guids from each page's article stubs, and attach the
 * articles returned in a single batch lookup. Deletion removes those articles first and then the
 * pages through the base class. The article DAO must be set before reading pages that have stubs
 * or deleting; otherwise the lookup fails inside a catch block, the error is printed, and the
 * pages come back without full articles.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import android.text.TextUtils;

import com.sollario.reader_sdk.component.object.content.template.TemplateArticleStub;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;

import java.util.ArrayList;
import java.util.List;

public abstract class TemplatePageDao extends BaseReaderPageDao<TemplatePage> {

    private static final String TAG = "PS_" + TemplatePageDao.class.getSimpleName();

    /**
     * Stays null until setArticleDao is called; nothing in this class assigns it otherwise.
     */
    private TemplateArticleDao mArticleDao;

    public void setArticleDao(TemplateArticleDao articleDao){
        this.mArticleDao = articleDao;
    }

    public TemplateArticleDao getArticleDao(){
        return mArticleDao;
    }

    @Override
    protected String getTableName() {
        return "TemplatePage";
    }

    @Override
    public List<TemplatePage> getPages(String editionGuid, String pageFilter) {
        return getPages(editionGuid, pageFilter, false);
    }

    @Override
    public TemplatePage getPage(String id) {
        // Looks the page up with no edition and the fixed filter "template", then fills in its
        // articles through the overload below.
        return getPage(null, "template", id);
    }

    @Override
    public List<TemplatePage> getPagesOfAllEditions(String pageFilter, boolean isBookmarks) {
        // Passes a null edition with true, which routes to getAllBookmarks, so the result is
        // always every bookmarked page; neither argument changes it.
        return getPages(null, pageFilter, true);
    }

    @Override
    public TemplatePage getPage(String editionGuid, String pageFilter, String id) {
        // The base lookup returns null for an unknown id, and then the page is returned as null
        // without fetching any articles.
        TemplatePage page = super.getPage(editionGuid, pageFilter, id);
        if (page != null) {
            try {
                List<TemplateArticleStub> stubs = page.getArticles();
                if (stubs != null && stubs.size() > 0) {
                    ArrayList<String> articleGuids = new ArrayList<>();
                    for (TemplateArticleStub stub : stubs) {
                        articleGuids.add(stub.getArticleGuid());
                    }
                    articleGuids.trimToSize();
                    // One batch query for all the page's articles; any exception, such as an unset
                    // article DAO, is printed and the page is still returned without full
                    // articles.
                    page.setFullArticles(mArticleDao.getArticles(articleGuids));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return page;
    }

    @Override
    public List<TemplatePage> getPages(String editionGuid, String pageFilter, boolean isBookmarks) {
        List<TemplatePage> pages;
        // Chooses the source: without bookmarks, the edition's pages; with bookmarks and a
        // non-empty guid, that edition's bookmarks; with bookmarks and a null or "" guid, all
        // bookmarks. pageFilter is not used.
        if (!isBookmarks) {
            pages = getTemplatePagesByEditionGuid(editionGuid);
        } else if (!TextUtils.isEmpty(editionGuid)) {
            pages = getBookmarksForEdition(editionGuid);
        } else {
            pages = getAllBookmarks();
        }
        // One try wraps the whole loop, so a failure on one page stops filling the pages after it,
        // yet the list is still returned, with earlier pages already filled.
        try {
            for (TemplatePage page : pages) {
                List<TemplateArticleStub> stubs = page.getArticles();
                if (stubs != null && stubs.size() > 0) {
                    ArrayList<String> articleGuids = new ArrayList<>();
                    for (TemplateArticleStub stub : stubs) {
                        articleGuids.add(stub.getArticleGuid());
                    }
                    articleGuids.trimToSize();
                    page.setFullArticles(mArticleDao.getArticles(articleGuids));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pages;
    }

    @Override
    public List<TemplatePage> getFirstPages(List<String> editionGuids, String actualPageFilter) {
        ArrayList<TemplatePage> templatePageArrayList = new ArrayList<>();
        try {
            for (String guid : editionGuids) {
                TemplatePage page = getFirstNonAdvertPage(guid);
                if (page != null) {
                    templatePageArrayList.add(page);
                }
            }
            templatePageArrayList.trimToSize();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return templatePageArrayList;
    }

    @Override
    public void deletePages(String editionGuid, String pageFilter, String parentId, int contentVersion) {
        try {
            List<TemplatePage> pages = getPages(editionGuid, pageFilter);
            for (TemplatePage page : pages) {
                List<TemplateArticleStub> stubs = page.getArticles();
                if (stubs != null && stubs.size() > 0) {
                    ArrayList<String> articleGuids = new ArrayList<>();
                    for (TemplateArticleStub stub : stubs) {
                        articleGuids.add(stub.getArticleGuid());
                    }
                    articleGuids.trimToSize();
                    mArticleDao.deleteByGuid(articleGuids);
                }
            }
            super.deletePages(editionGuid, pageFilter, parentId, contentVersion);
        } catch (Throwable throwable) {
            //Make sure we don't fall over
            throwable.printStackTrace();
        }
    }

    public abstract List<TemplatePage> getTemplatePagesByEditionGuid(String editionGuid);

    public abstract List<TemplatePage> getAllBookmarks();

    public abstract List<TemplatePage> getBookmarksForEdition(String editionGuid);

    public abstract List<PageTypeInfo> getPageTypeInfoForEditions(List<String> editionGuids);

    public abstract TemplatePage getFirstNonAdvertPage(String editionGuid);

    /**
     * Plain holder for the rows returned by getPageTypeInfoForEditions, one per edition guid, with
     * public fields filled by the query.
     */
    public static class PageTypeInfo {
        public String editionGuid;

        public String level;

        public String originalTemplateName;
    }
}
