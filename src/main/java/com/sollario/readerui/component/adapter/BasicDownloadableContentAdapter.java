package com.sollario.readerui.component.adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.Nullable;

import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.readerui.component.viewholder.ContentViewHolder;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A content list whose items download: it keeps one progress listener per item (by id), the
 * download packet of each listener (the item, its row and holder) and the last progress by
 * edition, and tells the blocked handler when a download may not start.
 */
public abstract class BasicDownloadableContentAdapter<EDITION_TYPE, PACKET_TYPE> extends BasicContentAdapter<EDITION_TYPE> {

    protected HashMap<String, Object> mDownloadListeners = new HashMap<>();
    protected HashMap<Object, PACKET_TYPE> mDownloadListenersMap = new HashMap<>();
    protected HashMap<String, Integer> mDownloadProgress = new HashMap<>();
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    private Function0<Unit> blockedClickHandler;

    public BasicDownloadableContentAdapter(View.OnClickListener clickListener, View.OnClickListener blockedClickListener,
                                           ContentViewHolder.DatePickerClickListener datePickerClickListener) {
        super(clickListener, blockedClickListener, datePickerClickListener);
    }

    public Function0<Unit> getBlockedClickHandler() {
        return blockedClickHandler;
    }

    public void setBlockedClickHandler(Function0<Unit> blockedClickHandler) {
        this.blockedClickHandler = blockedClickHandler;
    }

    /**
     * Starts (isButton) or follows the download of the item in the holder's row.
     */
    public abstract void onHandleDownload(@Nullable ContentViewHolder holder, boolean isButton);

    public abstract void downloadEdition(ContentViewHolder holder, boolean isButton, int position, EDITION_TYPE edition);

    @Override
    public abstract void handleDownloadButtonClick(@Nullable ContentViewHolder contentViewHolder, @Nullable EDITION_TYPE content);

    @Override
    public abstract void updateDownloadButtonState(@Nullable ContentViewHolder contentViewHolder, @Nullable EDITION_TYPE content);

    @Override
    public abstract void onHandleDelete(@Nullable ContentViewHolder holder, @Nullable EDITION_TYPE content);

    @Override
    public abstract void deletionCompleted(@Nullable EDITION_TYPE content);

    /**
     * The edition's download has ended: its listener leaves the edition manager and this adapter.
     */
    protected void removeArchiveListeners(String editionGuid, IContentManager.IContentProgressListener<?> listener) {
        ReaderManagerInstance.getInstance().getEditionManager().removeDownloadListener(editionGuid, listener);
        mDownloadListeners.remove(editionGuid);
        mDownloadListenersMap.remove(listener);
        mDownloadProgress.remove(editionGuid);
    }

    /**
     * The download may not start (offline, or Wi-Fi only): the blocked handler says why.
     */
    protected void onHandleDownloadBlocked() {
        if (blockedClickHandler != null) {
            blockedClickHandler.invoke();
        }
    }

}
