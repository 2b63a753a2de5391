/*
 * Holds one Class reference per reader screen. The app sets these and other code reads them back
 * unchanged. Each getter returns null until its setter has been called, and the setters accept any
 * class, including null.
 */
package com.sollario.reader_sdk.component.classes;

/**
 * The app's screens that the reader opens, as the app registers them.
 */
public class PSClassManager {

	/**
	 * All fields start as null. Setting one again replaces the earlier class.
	 */
	protected Class<?> mArchiveClass;
	protected Class<?> mSearchClass;
	protected Class<?> mDownloadsClass;
	protected Class<?> mBookmarksClass;
	protected Class<?> mPageBrowserClass;
	protected Class<?> mPopupsClass;
	protected Class<?> mSavedPopupsClass;
	protected Class<?> mPopupActivityClass;
	/**
	 * The activity class that the reader itself runs in, kept like the other screens.
	 */
	protected Class<?> mReaderActivityClass;

	public Class<?> getArchiveClass() {
		return mArchiveClass;
	}

	public void setArchiveClass(Class<?> archiveClass) {
		mArchiveClass = archiveClass;
	}

	public Class<?> getSearchClass() {
		return mSearchClass;
	}

	public void setSearchClass(Class<?> searchClass) {
		mSearchClass = searchClass;
	}

	public Class<?> getDownloadsClass() {
		return mDownloadsClass;
	}

	public void setDownloadsClass(Class<?> downloadsClass) {
		mDownloadsClass = downloadsClass;
	}

	public Class<?> getBookmarksClass() {
		return mBookmarksClass;
	}

	public void setBookmarksClass(Class<?> bookmarksClass) {
		mBookmarksClass = bookmarksClass;
	}

	public Class<?> getPageBrowserClass() {
		return mPageBrowserClass;
	}

	public void setPageBrowserClass(Class<?> pageBrowserClass) {
		mPageBrowserClass = pageBrowserClass;
	}

	public Class<?> getPopupsClass() {
		return mPopupsClass;
	}

	public void setPopupsClass(Class<?> popupsClass) {
		mPopupsClass = popupsClass;
	}

	public Class<?> getSavedPopupsClass() {
		return mSavedPopupsClass;
	}

	public void setSavedPopupsClass(Class<?> savedPopupsClass) {
		mSavedPopupsClass = savedPopupsClass;
	}

	public Class<?> getPopupActivityClass() {
		return mPopupActivityClass;
	}

	public void setPopupActivityClass(Class<?> popupActivityClass) {
		mPopupActivityClass = popupActivityClass;
	}

	public Class<?> getReaderActivityClass() {
		return mReaderActivityClass;
	}

	public void setReaderActivityClass(Class<?> readerActivityClass) {
		mReaderActivityClass = readerActivityClass;
	}
}
