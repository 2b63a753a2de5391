/*
 * Adds a page's edition and publication ids, its numbering, a lock flag and a date string to the
 * shared content fields. All values are stored as given, and the date stays a plain string.
 */
package com.sollario.reader_sdk.component.object.content;

/**
 * One page of a page collection.
 */
public class BaseReaderPage extends BaseContent {

	protected String mEditionGuid;
	protected String mPubGuid;
	protected String mIosPid;
	/**
	 * The page count, number and parent page are ints that default to 0, with no range checks.
	 */
	protected int mPageCount;
	protected int mPageNum;
	protected int mParentPage;
	protected boolean mIsLocked;
	protected String mDate;

	public String getEditionGuid() {
		return mEditionGuid;
	}

	public void setEditionGuid(String editionGuid) {
		this.mEditionGuid = editionGuid;
	}

	public String getPubGuid() {
		return mPubGuid;
	}

	public void setPubGuid(String pubGuid) {
		this.mPubGuid = pubGuid;
	}

	public String getIosPid() {
		return mIosPid;
	}

	public void setIosPid(String iosPid) {
		this.mIosPid = iosPid;
	}

	public int getPageCount() {
		return mPageCount;
	}

	public void setPageCount(int pageCount) {
		this.mPageCount = pageCount;
	}

	public int getPageNum() {
		return mPageNum;
	}

	public void setPageNum(int pageNum) {
		this.mPageNum = pageNum;
	}

	public int getParentPage() {
		return mParentPage;
	}

	public void setParentPage(int parentPage) {
		this.mParentPage = parentPage;
	}

	public boolean isLocked() {
		return mIsLocked;
	}

	public void setIsLocked(boolean isLocked) {
		this.mIsLocked = isLocked;
	}

	/** A page's id under the name its callers use. */
	public String getPageId() {
		// There is no separate field, so any setId also changes the page id.
		return getId();
	}

	public String getDate() {
		return mDate;
	}

	public void setDate(String date) {
		this.mDate = date;
	}
}
