package com.sollario.reader_sdk.component.object.content;

/**
 * An edition of a publication.
 */
public class ReaderEdition extends PageCollection {

	protected String mZipUrl;
	protected String mPopupListUrl;
	protected String mPopupListFileName;
	protected String mLastModifiedString;
	protected long mDownloadTime;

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
}
