package com.sollario.reader_sdk.component.object.packet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What a list row needs to follow a download: the content, the row's position and holder, and
 * the listener that hears the download's progress.
 */
public abstract class AbstractDownloadPacket<C, L> {

	protected C mContent;
	protected int mPosition;
	protected L mProgressListener;
	protected RecyclerView.ViewHolder mViewHolder;

	public C getContent() {
		return mContent;
	}

	public void setContent(C content) {
		mContent = content;
	}

	public int getPosition() {
		return mPosition;
	}

	public void setPosition(int position) {
		mPosition = position;
	}

	public L getProgressListener() {
		return mProgressListener;
	}

	public void setProgressListener(L progressListener) {
		mProgressListener = progressListener;
	}

	public RecyclerView.ViewHolder getViewHolder() {
		return mViewHolder;
	}

	public void setViewHolder(RecyclerView.ViewHolder viewHolder) {
		mViewHolder = viewHolder;
	}
}
