/*
 * Records one edition download: its guid, download state, the options it was requested with, a
 * timestamp and a zip location. The full constructor stamps the current time, while the empty one
 * leaves every field unset and the timestamp at 0. setState does not refresh the timestamp, so it
 * keeps the construction time unless setTimestamp is called.
 */
package com.sollario.reader_sdk.component.object.content;

import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;

/**
 * The record of an edition's download: its state, when it changed and how it was asked for.
 */
public class DownloadEntry {

	protected String mEditionGuid;
	protected PSEditionManager.PSDownloadState mState;
	protected long mTimestamp;
	protected ContentOptions mContentOptions;
	/**
	 * Neither constructor sets this field; it is filled only through setZipLocation.
	 */
	protected String mZipLocation;

	public DownloadEntry() {
	}

	public DownloadEntry(String editionGuid, PSEditionManager.PSDownloadState state, ContentOptions contentOptions) {
		mEditionGuid = editionGuid;
		mState = state;
		mContentOptions = contentOptions;
		// The timestamp is wall-clock milliseconds since the epoch, taken when the entry is
		// created.
		mTimestamp = System.currentTimeMillis();
	}

	public String getEditionGuid() {
		return mEditionGuid;
	}

	public void setEditionGuid(String editionGuid) {
		mEditionGuid = editionGuid;
	}

	public PSEditionManager.PSDownloadState getState() {
		return mState;
	}

	public void setState(PSEditionManager.PSDownloadState state) {
		mState = state;
	}

	public long getTimestamp() {
		return mTimestamp;
	}

	public void setTimestamp(long timestamp) {
		mTimestamp = timestamp;
	}

	public ContentOptions getContentOptions() {
		return mContentOptions;
	}

	public void setContentOptions(ContentOptions contentOptions) {
		mContentOptions = contentOptions;
	}

	public String getZipLocation() {
		return mZipLocation;
	}

	public void setZipLocation(String zipLocation) {
		mZipLocation = zipLocation;
	}
}
