/*
 * Holds the pages, sections and publication details of a page collection, and turns its page list
 * into one-page PageGroups. The edition guid has no field of its own; it is the inherited id.
 * mergeWith copies another content object's set values over this one's, so a partial copy can
 * refresh a full one without erasing it.
 */
package com.sollario.reader_sdk.component.object.content;

import java.util.List;

/**
 * A set of pages: an edition, a popup list, a bookmark group. An edition's guid is its id.
 */
public class PageCollection extends BaseContent {

	protected List<BaseReaderPage> mPages;
	protected List<ReaderSection> mSections;
	/**
	 * Stored apart from mPages and never derived from it, so it can differ from mPages.size();
	 * mergeWith only takes a count above 0.
	 */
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

	/** The collection's pages in reading order, one page a group. */
	public PageGroups getPageGroups() {
		// A new PageGroups is built on each call, so edits to it don't reach this collection. Null
		// pages give an empty list, and 5 pages give groups 0 to 4.
		return new PageGroups(mPages);
	}

	/**
	 * Takes over what the other copy of this content knows (its stored state and contents): its
	 * set values replace these.
	 */
	public void mergeWith(BaseContent other) {
		if (other == null) {
			return;
		}
		if (other.getName() != null) setName(other.getName());
		if (other.getDisplayName() != null) setDisplayName(other.getDisplayName());
		if (other.getUrl() != null) setUrl(other.getUrl());
		if (other.getContentDir() != null) setContentDir(other.getContentDir());
		if (other.getFileName() != null) setFileName(other.getFileName());
		if (other.getLastModified() > 0) setLastModified(other.getLastModified());
		// Unlike the fields above, the two flags are copied even when false, so merging a copy
		// that is not downloaded clears this one's downloaded flag.
		setIsDownloaded(other.isDownloaded());
		setIsBookmarked(other.isBookmarked());
		if (other instanceof PageCollection) {
			PageCollection collection = (PageCollection) other;
			if (collection.getDate() != null) setDate(collection.getDate());
			if (collection.getPublicationId() != null) setPublicationId(collection.getPublicationId());
			if (collection.getPublicationName() != null) setPublicationName(collection.getPublicationName());
			// The other collection's list object itself is taken, so both collections then share
			// one list.
			if (collection.getPages() != null) setPages(collection.getPages());
			if (collection.getSections() != null) setSections(collection.getSections());
			if (collection.getPageCount() > 0) setPageCount(collection.getPageCount());
		}
	}
}
