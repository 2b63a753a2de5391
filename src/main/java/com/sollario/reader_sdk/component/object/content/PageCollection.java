package com.sollario.reader_sdk.component.object.content;

import java.util.List;

/**
 * A set of pages: an edition, a popup list, a bookmark group. An edition's guid is its id.
 */
public class PageCollection extends BaseContent {

	protected List<BaseReaderPage> mPages;
	protected List<ReaderSection> mSections;
	protected int mPageCount;
	protected String mDate;
	protected String mPublicationId;
	protected String mPublicationName;

	public List<BaseReaderPage> getPages() {
		return mPages;
	}

	public void setPages(List<BaseReaderPage> pages) {
		this.mPages = pages;
	}

	public List<ReaderSection> getSections() {
		return mSections;
	}

	public void setSections(List<ReaderSection> sections) {
		this.mSections = sections;
	}

	public int getPageCount() {
		return mPageCount;
	}

	public void setPageCount(int pageCount) {
		this.mPageCount = pageCount;
	}

	public String getDate() {
		return mDate;
	}

	public void setDate(String date) {
		this.mDate = date;
	}

	public String getPublicationId() {
		return mPublicationId;
	}

	public void setPublicationId(String publicationId) {
		this.mPublicationId = publicationId;
	}

	public String getPublicationName() {
		return mPublicationName;
	}

	public void setPublicationName(String publicationName) {
		this.mPublicationName = publicationName;
	}

	public String getEditionGuid() {
		return getId();
	}

	public void setEditionGuid(String editionGuid) {
		setId(editionGuid);
	}
}
