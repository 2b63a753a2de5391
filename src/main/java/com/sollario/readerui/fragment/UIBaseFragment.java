/*
 * Base for newsstand screens that list editions. It reads from the arguments whether the archive
 * is a grid and wires a pull-to-refresh view to handleSwipeRefresh. It also holds settings that
 * subclasses read, such as the edition cap and whether archive dates serve as edition names.
 * Subclasses supply the adapter, the loading of what the NewsstandManager delivers, and the
 * refresh itself.
 */
package com.sollario.readerui.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sollario.reader_sdk.fragment.BaseFragment;
import com.sollario.readerui.R;
import com.sollario.readerui.component.NewsstandManager;
import com.sollario.readerui.component.adapter.BasicContentAdapter;

/**
 * A newsstand screen: shows the publications a NewsstandManager delivers and refreshes them on a
 * pull. PUBLICATION_TYPE is what the manager delivers; EDITION_TYPE what the screen lists.
 */
public abstract class UIBaseFragment<EDITION_TYPE, PUBLICATION_TYPE> extends BaseFragment {

    public static final String ARGS_USE_GRID = "args_use_grid";

    public NewsstandManager mNewsstandManager;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Bound to the main looper, so work posted to it runs on the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean archiveDateAsEditionName = false;
    protected BasicContentAdapter<?> mArchiveAdapter;
    protected boolean shouldUseGrid = false;
    /**
     * Stays at 30 until setMaximumEditionCount changes it.
     */
    private int maximumEditionCount = 30;

    public int getMaximumEditionCount() {
        return maximumEditionCount;
    }

    public void setMaximumEditionCount(int maximumEditionCount) {
        this.maximumEditionCount = maximumEditionCount;
    }

    protected boolean useGridArchive() {
        return shouldUseGrid;
    }

    @Override
    public void setupArguments(android.os.Bundle args) {
        super.setupArguments(args);
        // A missing bundle or a missing key leaves shouldUseGrid at its current value, which is
        // false by default.
        if (args != null && args.containsKey(ARGS_USE_GRID)) {
            shouldUseGrid = args.getBoolean(ARGS_USE_GRID);
        }
    }

    public boolean getArchiveDateAsEditionName() {
        return archiveDateAsEditionName;
    }

    public void setArchiveDateAsEditionName(boolean archiveDateAsEditionName) {
        this.archiveDateAsEditionName = archiveDateAsEditionName;
    }

    public Activity getCurrentActivity() {
        return getActivity();
    }

    @Override
    public void setupViews(View rootView) {
        super.setupViews(rootView);
        setupSwipeRefresh(rootView);
    }

    /**
     * A pull on the layout's refresh view calls handleSwipeRefresh.
     */
    protected void setupSwipeRefresh(View rootView) {
        if (rootView == null) return;
        // A layout without this id leaves the field null, and a pull then triggers nothing.
        mSwipeRefreshLayout = rootView.findViewById(R.id.ps_swipeRefreshLayout);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(this::handleSwipeRefresh);
        }
    }

    /**
     * Subclasses create the archive's adapter here; the base class only declares the
     * mArchiveAdapter field for it.
     */
    protected abstract BasicContentAdapter<?> createAdapter();

    public abstract void loadPublicationGroups(PUBLICATION_TYPE publications);

    public abstract void handleSwipeRefresh();

}
