/*
 * Sets up the shared parts of a one-publication edition list. setupViews gives the recycler a grid
 * layout manager whose first cell spans the full row, and loadArchive builds a fresh adapter
 * through the subclass's createAdapter and hands it the edition date formats. The layout getters
 * pick grid or list item layouts from useGridArchive. Download and access problems reach the user
 * as a long snackbar with an OK action, while the subclass supplies downloading, edition loading
 * and date picking.
 */
package com.sollario.readerui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.readerui.R;
import com.sollario.readerui.component.NewsstandManager;
import com.sollario.readerui.component.adapter.BasicContentAdapter;
import com.sollario.readerui.component.model.PublicationGroup;
import com.sollario.readerui.component.model.PublicationModel;
import com.sollario.utilities.NetworkUtils;

/**
 * A newsstand screen that lists one publication's editions in a recycler (a grid when the
 * arguments ask for one): the first item spans the row, the others fill it.
 */
public abstract class AbstractSimplifiedPublicationFragment<EDITION_TYPE> extends UIBaseFragment<ReaderEdition, PublicationGroup> {

    protected RecyclerView mArchiveContainer;
    protected BasicContentAdapter<EDITION_TYPE> mArchiveAdapter;
    protected RecyclerView.LayoutManager mLayoutAdapter;
    protected PublicationModel mPublicationModel;
    protected Long mDateTimestamp;
    /**
     * Only stored and returned here, for subclasses to read and set.
     */
    private boolean justLoaded = false;

    public PublicationModel getPublicationModel() {
        return mPublicationModel;
    }

    public void setPublicationModel(PublicationModel publicationModel) {
        mPublicationModel = publicationModel;
    }

    public boolean getJustLoaded() {
        return justLoaded;
    }

    public void setJustLoaded(boolean justLoaded) {
        this.justLoaded = justLoaded;
    }

    @Override
    public int getLayout() {
        return R.layout.ps_fragment_simplifiedpublication;
    }

    protected int getGridSize() {
        return getResources().getInteger(R.integer.ps_newsstand_gridSize);
    }

    @Override
    public void setupViews(View rootView) {
        super.setupViews(rootView);
        // Without a root view nothing is bound; without the archive container no layout manager is
        // set.
        if (rootView == null) return;
        mArchiveContainer = rootView.findViewById(R.id.ps_newsstand_archiveContainer);
        if (mArchiveContainer != null) {
            // In list mode the grid has one column, so every item, the first included, spans one.
            int gridSize = useGridArchive() ? getGridSize() : 1;
            GridLayoutManager layoutManager = new GridLayoutManager(rootView.getContext(), gridSize);
            layoutManager.setSpanSizeLookup(getSpanSize(gridSize));
            mLayoutAdapter = layoutManager;
            mArchiveContainer.setLayoutManager(layoutManager);
        }
    }

    /**
     * The first item takes the whole row.
     */
    public GridLayoutManager.SpanSizeLookup getSpanSize(final int gridSize) {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With a grid of 3, position 0 fills row one, positions 1 to 3 share row two, and
                // positions 4 to 6 share row three.
                return position == 0 ? gridSize : 1;
            }
        };
    }

    /**
     * Makes a fresh adapter, with the archive's date formats, for each load.
     */
    protected void loadArchive() {
        mArchiveAdapter = createAdapter();
        // getString needs an attached fragment, so the formats are set only when a context exists;
        // a detached load keeps the new adapter without them.
        if (mArchiveAdapter != null && getContext() != null) {
            mArchiveAdapter.setDateFormats(getString(R.string.ps_dateFormat_editions_input),
                    getString(R.string.ps_dateFormat_editions_inputSecond), getOutputDateFormat());
        }
    }

    /**
     * May return null; loadArchive then leaves mArchiveAdapter null and sets no formats.
     */
    protected abstract BasicContentAdapter<EDITION_TYPE> createAdapter();

    protected int getArchiveItemLayout() {
        return useGridArchive() ? R.layout.ps_item_grid_archive : R.layout.ps_item_archive;
    }

    protected int getArchiveLoadingItemLayout() {
        return useGridArchive() ? R.layout.ps_item_grid_archive_loading : R.layout.ps_item_archive_loading;
    }

    protected int getArchiveItemZeroLayout() {
        // Outside grid mode the zero-position layouts are the ordinary item layouts.
        return useGridArchive() ? R.layout.ps_item_grid_archivezero : getArchiveItemLayout();
    }

    protected int getArchiveLoadingItemZeroLayout() {
        return useGridArchive() ? R.layout.ps_item_grid_archivezero_loading : getArchiveLoadingItemLayout();
    }

    protected String getOutputDateFormat() {
        return getString(R.string.ps_dateFormat_editionDateOutput);
    }

    /**
     * Ends the pull-to-refresh.
     */
    protected void downloadsComplete() {
        if (mSwipeRefreshLayout != null) {
            // Posted to the layout's queue and checked again when it runs, as the field may be
            // cleared in between.
            mSwipeRefreshLayout.post(() -> {
                if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setRefreshing(false);
            });
        }
    }

    protected void showDownloadBlocked() {
        // With a connection the message says downloads are disabled; without one it says there is
        // no connection.
        showMessage(getString(NetworkUtils.isConnected(getContext())
                ? R.string.error_download_disabled : R.string.error_download_notConnected));
    }

    protected void showContentUnavailable() {
        showMessage(getString(R.string.error_access_notConnected));
    }

    private void showMessage(String message) {
        try {
            if (mRootView == null) return;
            Snackbar snackbar = Snackbar.make(mRootView, message, Snackbar.LENGTH_LONG);
            snackbar.setAction(android.R.string.ok, v -> snackbar.dismiss());
            snackbar.show();
        } catch (Throwable throwable) {
            NewsstandManager.Companion.reportError(new ContentException(ContentException.Reason.EXCEPTION, NewsstandFragment.TAG, throwable));
        }
    }

    public abstract void updateDownloads(EDITION_TYPE pageCollection);

    public abstract void handleLoadEdition(EDITION_TYPE edition);

    public abstract void showDatePicker(TextView btnDateStart, TextView btnDateEnd);

    public abstract void handleDatePicked(TextView dateButton, Long timestamp);

}
