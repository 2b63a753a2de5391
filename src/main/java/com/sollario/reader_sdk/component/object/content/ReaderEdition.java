/*
 * Adds to a page collection the download details of an edition and a way to tell its kind.
 * getEditionType prefers a type that was set explicitly and otherwise derives one from the
 * inherited page type. getDateFormatter builds one date formatter lazily and then reuses it.
 */
package com.sollario.reader_sdk.component.object.content;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * An edition of a publication.
 */
public class ReaderEdition extends PageCollection implements IBrowsable {

	public enum EditionType {
		UNKNOWN, REPLICA, TEMPLATE
	}


	protected String mZipUrl;
	protected String mPopupListUrl;
	protected String mPopupListFileName;
	protected String mLastModifiedString;
	protected long mDownloadTime;
	protected EditionType mEditionType;
	/**
	 * Transient, so it is not kept when the edition is serialized; getDateFormatter rebuilds it on
	 * the next call.
	 */
	protected transient SimpleDateFormat mDateFormatter;

	/** The formatter of the edition's date (yyyy-MM-dd). */
	public SimpleDateFormat getDateFormatter() {
		if (mDateFormatter == null) {
			// Locale.US keeps the digits written for this pattern the same whatever the device
			// locale is.
			mDateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		}
		return mDateFormatter;
	}

	public String getZipUrl() {
		return mZipUrl;
	}

	public void setZipUrl(String zipUrl) {
		this.mZipUrl = zipUrl;
	}

	public String getPopupListUrl() {
		return mPopupListUrl;
	}

	public void setPopupListUrl(String popupListUrl) {
		this.mPopupListUrl = popupListUrl;
	}

	public String getPopupListFileName() {
		return mPopupListFileName;
	}

	public void setPopupListFileName(String popupListFileName) {
		this.mPopupListFileName = popupListFileName;
	}

	public String getLastModifiedString() {
		return mLastModifiedString;
	}

	public void setLastModifiedString(String lastModifiedString) {
		this.mLastModifiedString = lastModifiedString;
	}

	public long getDownloadTime() {
		return mDownloadTime;
	}

	public void setDownloadTime(long downloadTime) {
		this.mDownloadTime = downloadTime;
	}

	/** The kind of edition, as set or else as its page type tells. */
	public EditionType getEditionType() {
		if (mEditionType != null) {
			return mEditionType;
		}
		// The match is exact and case sensitive, so a page type of "Template", or null, falls
		// through to UNKNOWN.
		if ("template".equals(getPageType())) {
			return EditionType.TEMPLATE;
		}
		if ("replica".equals(getPageType())) {
			return EditionType.REPLICA;
		}
		return EditionType.UNKNOWN;
	}

	public void setEditionType(EditionType editionType) {
		mEditionType = editionType;
	}
}
