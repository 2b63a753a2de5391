/*
 * Holds the values of one replica page: identifiers, file names and URLs for the page, its
 * thumbnail and its media objects, and display flags. Plain getters and setters store whatever
 * they are given. Nothing here fetches files or keeps the paired file name and URL fields in step.
 * Unset strings stay null and unset flags stay false.
 */
package com.sollario.reader_sdk.component.object.content;

import java.util.List;

/**
 * A replica page: its file, thumbnail and overlays.
 */
public class ReaderPage extends BaseReaderPage {

	/**
	 * Kept next to the inherited id, mViewId and mThumbsPageId; nothing here ties these
	 * identifiers to one another.
	 */
	protected String mCustomUniqueId;
	protected String mAuthor;
	protected String mCustomArticleId;
	/**
	 * mLoadedSafely, mPreview and mSuggestDoublePageMode start false and change only through their
	 * setters.
	 */
	protected boolean mLoadedSafely;
	/**
	 * The list is stored and returned as the same object, so callers that change the returned list
	 * change this page.
	 */
	protected List<MediaObject> mMediaObjects;
	protected String mMediaObjectsFileName;
	protected String mMediaObjectsUrl;
	protected String mPageFileName;
	protected boolean mPreview;
	protected boolean mSuggestDoublePageMode;
	protected String mThumbnailFileName;
	/**
	 * TemplatePage.getImage falls back to this URL when neither an explicit image nor a high
	 * resolution URL is set.
	 */
	protected String mThumbnailUrl;
	protected String mThumbsPageId;
	protected String mViewId;

	public String getCustomUniqueId() {
		return mCustomUniqueId;
	}

	public void setCustomUniqueId(String customUniqueId) {
		this.mCustomUniqueId = customUniqueId;
	}

	public String getAuthor() {
		return mAuthor;
	}

	public void setAuthor(String author) {
		this.mAuthor = author;
	}

	public String getCustomArticleId() {
		return mCustomArticleId;
	}

	public void setCustomArticleId(String customArticleId) {
		this.mCustomArticleId = customArticleId;
	}

	public boolean isLoadedSafely() {
		return mLoadedSafely;
	}

	public void setLoadedSafely(boolean loadedSafely) {
		this.mLoadedSafely = loadedSafely;
	}

	public List<MediaObject> getMediaObjects() {
		return mMediaObjects;
	}

	public void setMediaObjects(List<MediaObject> mediaObjects) {
		this.mMediaObjects = mediaObjects;
	}

	public String getMediaObjectsFileName() {
		return mMediaObjectsFileName;
	}

	public void setMediaObjectsFileName(String mediaObjectsFileName) {
		this.mMediaObjectsFileName = mediaObjectsFileName;
	}

	public String getMediaObjectsUrl() {
		return mMediaObjectsUrl;
	}

	public void setMediaObjectsUrl(String mediaObjectsUrl) {
		this.mMediaObjectsUrl = mediaObjectsUrl;
	}

	public String getPageFileName() {
		return mPageFileName;
	}

	public void setPageFileName(String pageFileName) {
		this.mPageFileName = pageFileName;
	}

	public boolean isPreview() {
		return mPreview;
	}

	public void setPreview(boolean preview) {
		this.mPreview = preview;
	}

	public boolean isSuggestDoublePageMode() {
		return mSuggestDoublePageMode;
	}

	public void setSuggestDoublePageMode(boolean suggestDoublePageMode) {
		this.mSuggestDoublePageMode = suggestDoublePageMode;
	}

	public String getThumbnailFileName() {
		return mThumbnailFileName;
	}

	public void setThumbnailFileName(String thumbnailFileName) {
		this.mThumbnailFileName = thumbnailFileName;
	}

	public String getThumbnailUrl() {
		return mThumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.mThumbnailUrl = thumbnailUrl;
	}

	public String getThumbsPageId() {
		return mThumbsPageId;
	}

	public void setThumbsPageId(String thumbsPageId) {
		this.mThumbsPageId = thumbsPageId;
	}

	public String getViewId() {
		return mViewId;
	}

	public void setViewId(String viewId) {
		this.mViewId = viewId;
	}

}
