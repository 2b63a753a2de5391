/*
 * Picks each archive row's layout from its view type. The position equal to the base class's
 * loading item gets the loading type and the loading layout, and any other view type maps to the
 * archive layout. The two layout ids come in through the constructor, while titles, subtitles and
 * the edition to download come unchanged from the base class.
 */
package com.sollario.readerui.component.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.readerui.component.viewholder.ContentViewHolder;

/**
 * The archive of a publication's editions: each edition in the archive row layout, the row that
 * is loading (mLoadingItem) in the loading layout. The item list may be null (an empty archive).
 */
public class ArchiveAdapter extends BasicNewsstandAdapter {

    /**
     * View type of the loading row; getLayout maps only this value to the loading layout.
     */
    protected static final int TYPE_LOADING = 2;
    /**
     * Returned as a string by getImageHeight for every archive row.
     */
    protected static final String IMAGE_HEIGHT = "600";

    protected int mArchiveLayout;
    protected int mArchiveLoadingLayout;

    public ArchiveAdapter(int archiveLayout, int archiveLoadingLayout, View.OnClickListener clickListener,
                          View.OnClickListener blockedClickListener) {
        // The four-argument form passes no date picker listener.
        this(archiveLayout, archiveLoadingLayout, clickListener, blockedClickListener, null);
    }

    public ArchiveAdapter(int archiveLayout, int archiveLoadingLayout, View.OnClickListener clickListener,
                          View.OnClickListener blockedClickListener, ContentViewHolder.DatePickerClickListener datePickerListener) {
        super(clickListener, blockedClickListener, datePickerListener);
        mArchiveLayout = archiveLayout;
        mArchiveLoadingLayout = archiveLoadingLayout;
    }

    @Override
    public String getImageHeight() {
        return IMAGE_HEIGHT;
    }

    @Override
    public int getItemViewType(int position) {
        return position == getMLoadingItem() ? TYPE_LOADING : super.getItemViewType(position);
    }

    @Override
    public int getLayout(int viewType) {
        return viewType == TYPE_LOADING ? mArchiveLoadingLayout : mArchiveLayout;
    }

    @Nullable
    @Override
    public String getTitle(@Nullable ReaderEdition content) {
        return super.getTitle(content);
    }

    @Nullable
    @Override
    public String getSubTitle(@Nullable ReaderEdition content) {
        return super.getSubTitle(content);
    }

    @Override
    protected IContent getEditionForDownload(@Nullable ContentViewHolder holder, int index) {
        return super.getEditionForDownload(holder, index);
    }
}
