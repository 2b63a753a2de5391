/*
 * Shows one edition's page groups in a pager and reports reader state through the shared action
 * manager. The page collection may arrive before or after the views exist: setPageCollection binds
 * at once only when the adapter exists and the fragment is added, and otherwise doPostOnCreateView
 * binds it later. bindPages applies any pending jump page number, picks the start index and sends
 * EDITION_LOADED. Every page selection goes through onPageChanged, which records the index, sends
 * PAGE_CHANGED and tells the page's fragment it was viewed. The page browser is a grid built
 * lazily into an activity container; picking a page calls goToPage and hides the grid, and each
 * visibility change is announced.
 */
package com.sollario.reader_sdk.fragment.reader;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sollario.psreadersdk.activity.pagebrowser.PSPageBrowserActivity;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.adapter.reader.PSPagesAdapter;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.reader.PSReaderPager;
import com.sollario.reader_sdk.fragment.BaseContentFragment;
import com.sollario.reader_sdk.fragment.BaseFragment;

/**
 * The reader: pages through the page groups of one edition in a PSReaderPager, tells the app of
 * each page change (PAGE_CHANGED) and shows the page browser (a grid of the pages) on demand.
 */
public class PSPopupReader extends BaseFragment implements IReader<PageCollection> {

    /**
     * Source tag attached to every Action this reader sends and to every error it reports.
     */
    public static final String TAG = "PS_PopupReader";

    protected PageCollection mPageCollection;
    protected PSReaderPager mPager;
    protected PSPagesAdapter mPagesAdapter;
    /**
     * A page number, not a pager index, to show once pages are bound; -1 means none. bindPages
     * acts only on values above 0 and resets the field to -1 after using it.
     */
    protected int mPostLoadPageJumpNum = -1;
    /**
     * Last index passed to onPageChanged; getCurrentPageIndex reads it only while there is no
     * pager.
     */
    protected int mCurrentIndex = 0;
    /**
     * Handed to the adapter in setupViews, so a value set after the views exist does not reach the
     * adapter already created.
     */
    protected boolean mFitToWidth;
    protected boolean mDualPageSpread;
    /**
     * Looked up again by id in the activity on every showPageBrowser call.
     */
    protected ViewGroup mPageBrowserContainer;
    /**
     * Created on the first showPageBrowser and reused afterwards; detached from its container by
     * hidePageBrowser.
     */
    protected RecyclerView mPageBrowser;

    /**
     * Registers with the action manager so that handleAction receives reader actions; a failure is
     * reported rather than thrown, and onDestroy undoes the registration.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            ReaderManagerInstance.getInstance().getActionManager().addObserver(this);
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public void onDestroy() {
        // Removes the observer added in onCreate before the base class tears the fragment down.
        try {
            ReaderManagerInstance.getInstance().getActionManager().removeObserver(this);
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        super.onDestroy();
    }

    @Override
    public int getLayout() {
        return R.layout.ps_fragment_reader;
    }

    @Override
    public void setupArguments(Bundle args) {
        super.setupArguments(args);
        // Takes the argument only when no jump is pending, so a number already set through
        // setPostLoadPageJumpNum or goToPage is kept; a missing key yields -1.
        if (args != null && mPostLoadPageJumpNum < 0) {
            mPostLoadPageJumpNum = args.getInt("arg_page_num", -1);
        }
    }

    @Override
    public void setupViews(View root) {
        super.setupViews(root);
        mPager = root.findViewById(R.id.readerPager);
        // The adapter uses the child fragment manager, so page fragments are nested in this
        // fragment; createPagesAdapter is the hook a subclass can override.
        mPagesAdapter = createPagesAdapter();
        mPagesAdapter.setFitToWidth(mFitToWidth);
        mPager.setAdapter(mPagesAdapter);
        // Sends every page selection, whether by swipe or by setCurrentItem, to onPageChanged.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }
        });
    }

    protected PSPagesAdapter createPagesAdapter() {
        return new PSPagesAdapter(getChildFragmentManager());
    }

    @Override
    protected void doPostOnCreateView(boolean isInitialized) {
        super.doPostOnCreateView(isInitialized);
        // Binds a collection that was set before the views existed, when setPageCollection could
        // not bind it yet.
        if (mPageCollection != null) {
            bindPages();
        }
    }

    protected void bindPages() {
        try {
            if (mPagesAdapter == null || mPageCollection == null) {
                return;
            }
            mPagesAdapter.setPageGroups(mPageCollection.getPageGroups());
            int index = 0;
            // Both 0 and -1 mean no jump. indexOfPageNum returns -1 for an unknown number, and
            // Math.max turns that into the first group: jump 7 found in group 3 gives index 3,
            // while jump 99 not found gives index 0.
            if (mPostLoadPageJumpNum > 0) {
                index = Math.max(0, indexOfPageNum(mPostLoadPageJumpNum));
                mPostLoadPageJumpNum = -1;
            }
            // setCurrentItem fires onPageSelected only when the item changes. If the target equals
            // the current item (for example 0 on the first bind), onPageChanged is called
            // directly, so PAGE_CHANGED is still sent.
            int previous = mPager.getCurrentItem();
            mPager.setCurrentItem(index, false);
            if (mPager.getCurrentItem() == previous) {
                onPageChanged(index);
            }
            // Sent after the page is selected, so that the default params already carry the
            // current page.
            Action loaded = new Action(Action.ActionName.EDITION_LOADED, TAG);
            addDefaultParams(loaded);
            ReaderManagerInstance.getInstance().getActionManager().notify(loaded);
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /** Tells the app which page is shown, and the page's fragment that it is in view. */
    protected void onPageChanged(int position) {
        try {
            // Stored before the notification so that listeners reading the reader see the new
            // index.
            mCurrentIndex = position;
            Action action = new Action(Action.ActionName.PAGE_CHANGED, TAG);
            addDefaultParams(action);
            action.addParam(Action.ActionParam.PAGE_INDEX, position);
            ReaderManagerInstance.getInstance().getActionManager().notify(action);
            if (mPager != null) {
                // Runs later on the UI thread, after the pager's pending work. The position is
                // checked against the count again, because the groups may have changed in between,
                // and onPageViewed is called only on a BaseContentFragment that is added.
                mPager.post(() -> {
                    if (mPagesAdapter != null && position < mPagesAdapter.getCount()) {
                        Fragment f = mPagesAdapter.getItem(position);
                        if (f instanceof BaseContentFragment && f.isAdded()) {
                            ((BaseContentFragment<?>) f).onPageViewed();
                        }
                    }
                });
            }
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public boolean handleAction(Action action) {
        try {
            // Without a pager there is nothing to move, so the action is reported as not handled.
            if (action == null || action.getName() == null || mPager == null) {
                return false;
            }
            switch (action.getName()) {
                case OPEN_NEXT_PAGE:
                    // The pager itself keeps the target inside its range, so at the first or last
                    // page these steps leave the page unchanged.
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
                    return true;
                case OPEN_PREVIOUS_PAGE:
                    mPager.setCurrentItem(mPager.getCurrentItem() - 1, true);
                    return true;
                default:
                    break;
            }
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return false;
    }

    /**
     * Linear scan over the groups. A group matches if its single page, its left page or its right
     * page has the number, so both pages of a spread map to one index: with left 4 and right 5 in
     * group 2, number 5 gives 2. The first match wins; the result is -1 when there is no match or
     * there are no groups.
     */
    protected int indexOfPageNum(int pageNum) {
        PageGroups groups = getPageGroups();
        if (groups == null) {
            return -1;
        }
        for (int i = 0; i < groups.size(); i++) {
            PageGroup group = groups.get(i);
            if (group == null) continue;
            if (group.getPage() != null && group.getPage().getPageNum() == pageNum) return i;
            if (group.getLeft() != null && group.getLeft().getPageNum() == pageNum) return i;
            if (group.getRight() != null && group.getRight().getPageNum() == pageNum) return i;
        }
        return -1;
    }

    @Override
    public PageCollection getPageCollection() {
        return mPageCollection;
    }

    @Override
    public void setPageCollection(PageCollection pageCollection) {
        mPageCollection = pageCollection;
        // Binds at once only when the views exist and the fragment is attached; otherwise
        // doPostOnCreateView does it.
        if (mPagesAdapter != null && isAdded()) {
            bindPages();
        }
    }

    @Override
    public PageGroups getPageGroups() {
        return mPageCollection != null ? mPageCollection.getPageGroups() : null;
    }

    @Override
    public PSPagesAdapter getPagesAdapter() {
        return mPagesAdapter;
    }

    @Override
    public BaseReaderPage getCurrentPage() {
        // Uses getPage() of the group at the current index; the result is null when there is no
        // adapter or no group.
        PageGroup group = mPagesAdapter != null ? mPagesAdapter.getPageGroup(getCurrentPageIndex()) : null;
        return group != null ? group.getPage() : null;
    }

    @Override
    public int getCurrentPageIndex() {
        // The pager's item is the source of truth; the stored index is used only before the views
        // exist.
        return mPager != null ? mPager.getCurrentItem() : mCurrentIndex;
    }

    @Override
    public void goToPage(int pageNum) {
        // An unknown page number, or a missing pager, turns into a pending jump that the next
        // bindPages uses, provided the number is above 0.
        int index = indexOfPageNum(pageNum);
        if (index >= 0 && mPager != null) {
            mPager.setCurrentItem(index, false);
        } else {
            mPostLoadPageJumpNum = pageNum;
        }
    }

    @Override
    public void setPostLoadPageJumpNum(int pageNum) {
        mPostLoadPageJumpNum = pageNum;
    }

    /** Shows the grid of the edition's pages in the given container of the activity. */
    @Override
    public void showPageBrowser(int containerId) {
        try {
            Activity activity = getActivity();
            // With no activity or no page groups the browser is not shown, and no visibility
            // action is sent.
            if (activity == null || getPageGroups() == null) {
                return;
            }
            mPageBrowserContainer = activity.findViewById(containerId);
            if (mPageBrowserContainer == null) {
                return;
            }
            // The column count comes from a resource, so it can differ per screen configuration.
            if (mPageBrowser == null) {
                mPageBrowser = new RecyclerView(activity);
                mPageBrowser.setLayoutManager(new GridLayoutManager(activity, activity.getResources().getInteger(R.integer.ps_pageBrowser_columns)));
                mPageBrowser.setBackgroundResource(R.color.ps_pageBrowser_background);
            }
            // A fresh adapter is built on each show so it reflects the current groups. A click
            // jumps to the page stored in the view's tag and then hides the grid, even when the
            // tag is not a page.
            PSPageBrowserActivity.PagesGridAdapter adapter = new PSPageBrowserActivity.PagesGridAdapter(v -> {
                Object tag = v.getTag();
                if (tag instanceof BaseReaderPage) {
                    goToPage(((BaseReaderPage) tag).getPageNum());
                }
                hidePageBrowser();
            });
            adapter.setPageGroups(getPageGroups());
            mPageBrowser.setAdapter(adapter);
            // A view that already has a parent cannot be added again, so the grid is added only
            // when it is detached.
            if (mPageBrowser.getParent() == null) {
                mPageBrowserContainer.addView(mPageBrowser, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // Scrolls the grid to the pager's current index.
            mPageBrowser.scrollToPosition(getCurrentPageIndex());
            mPageBrowserContainer.setVisibility(View.VISIBLE);
            notifyPageBrowserVisibility(View.VISIBLE);
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public void hidePageBrowser() {
        // Acts only while the grid is showing, so GONE is not announced twice. Removing the grid
        // lets the next show add it again.
        if (isPageBrowserVisible()) {
            mPageBrowserContainer.removeView(mPageBrowser);
            mPageBrowserContainer.setVisibility(View.GONE);
            notifyPageBrowserVisibility(View.GONE);
        }
    }

    protected void notifyPageBrowserVisibility(int visibility) {
        try {
            // VISIBILITY carries the View constant, and FLAG is true only for VISIBLE.
            Action action = new Action(Action.ActionName.PAGEBROWSER_VISBILITY_CHANGED, TAG);
            addDefaultParams(action);
            action.addParam(Action.ActionParam.VISIBILITY, visibility);
            action.addParam(Action.ActionParam.FLAG, visibility == View.VISIBLE);
            ReaderManagerInstance.getInstance().getActionManager().notify(action);
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public boolean isPageBrowserVisible() {
        // Counts as visible only when the grid is attached and its container exists and is
        // VISIBLE.
        return mPageBrowser != null && mPageBrowser.getParent() != null && mPageBrowserContainer != null
                && mPageBrowserContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean canGoBack() {
        // Back navigation is claimed only while the page browser is showing.
        return isPageBrowserVisible();
    }

    @Override
    public void resetContents() {
        // Clears the collection and the adapter's groups; the pending jump and the stored index
        // are left as they are.
        mPageCollection = null;
        if (mPagesAdapter != null) {
            mPagesAdapter.setPageGroups(null);
        }
    }

    @Override
    public void resetFirstLoad() {
        mIsFirstLoad = true;
    }

    @Override
    public boolean isFitToWidth() {
        return mFitToWidth;
    }

    @Override
    public boolean isDualPageSpread() {
        return mDualPageSpread;
    }

    @Override
    public void addDefaultParams(Action action) {
        // A null action is ignored.
        if (action == null) {
            return;
        }
        if (mPageCollection != null) {
            // EDITION_GUID and PAGE_COUNT are added only when there is a collection. PAGE_COUNT
            // counts page groups, not pages, so ten pages laid out as six groups give 6.
            action.addParam(Action.ActionParam.EDITION_GUID, mPageCollection.getEditionGuid());
            if (getPageGroups() != null) {
                action.addParam(Action.ActionParam.PAGE_COUNT, getPageGroups().size());
            }
        }
        // PAGE_NUM and PAGE_GUID come from getCurrentPage and are left out when it is null.
        BaseReaderPage page = getCurrentPage();
        if (page != null) {
            action.addParam(Action.ActionParam.PAGE_NUM, page.getPageNum());
            action.addParam(Action.ActionParam.PAGE_GUID, page.getId());
        }
    }
}
