/*
 * Carries the fields that identify a piece of content and record where it is stored and how it was
 * obtained. These are plain getters and setters with no checks, and the getters IContent requires
 * read the same fields. getFile is the one derived value: it joins the content directory and the
 * file name into a path.
 */
package com.sollario.reader_sdk.component.object.content;

/**
 * Identity and cache state that every piece of reader content carries.
 */
public class BaseContent implements IContent, java.io.Serializable {

	protected String mId;
	protected String mName;
	protected String mDisplayName;
	protected String mUrl;
	protected String mKey;
	protected String mFileName;
	protected String mContentDir;
	protected String mContentType;
	protected String mPageType;
	protected long mLastModified;
	/**
	 * Each flag defaults to false and changes only through its setter.
	 */
	protected boolean mIsFromCache;
	protected boolean mIsFromZip;
	protected boolean mIsEncrypted;
	protected boolean mIsBookmarked;
	protected boolean mIsDownloaded;

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public void setDisplayName(String displayName) {
		this.mDisplayName = displayName;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public String getKey() {
		return mKey;
	}

	public void setKey(String key) {
		this.mKey = key;
	}

	public String getFileName() {
		return mFileName;
	}

	public void setFileName(String fileName) {
		this.mFileName = fileName;
	}

	public String getContentDir() {
		return mContentDir;
	}

	public void setContentDir(String contentDir) {
		this.mContentDir = contentDir;
	}

	public String getContentType() {
		return mContentType;
	}

	public void setContentType(String contentType) {
		this.mContentType = contentType;
	}

	public String getPageType() {
		return mPageType;
	}

	public void setPageType(String pageType) {
		this.mPageType = pageType;
	}

	public long getLastModified() {
		return mLastModified;
	}

	public void setLastModified(long lastModified) {
		this.mLastModified = lastModified;
	}

	public boolean isFromCache() {
		return mIsFromCache;
	}

	public void setIsFromCache(boolean isFromCache) {
		this.mIsFromCache = isFromCache;
	}

	public boolean isFromZip() {
		return mIsFromZip;
	}

	public void setIsFromZip(boolean isFromZip) {
		this.mIsFromZip = isFromZip;
	}

	public boolean isEncrypted() {
		return mIsEncrypted;
	}

	public void setIsEncrypted(boolean isEncrypted) {
		this.mIsEncrypted = isEncrypted;
	}

	public boolean isBookmarked() {
		return mIsBookmarked;
	}

	public void setIsBookmarked(boolean isBookmarked) {
		this.mIsBookmarked = isBookmarked;
	}

	public boolean isDownloaded() {
		return mIsDownloaded;
	}

	public void setIsDownloaded(boolean isDownloaded) {
		this.mIsDownloaded = isDownloaded;
	}

	/**
	 * The file that holds this content, when it has one on disk.
	 */
	public java.io.File getFile() {
		// Both parts must be set; if either is null there is no file.
		if (mContentDir == null || mFileName == null) {
			return null;
		}
		// Only builds a path and does not check that the file exists; directory "/data/ed" and
		// name "p1.jpg" give /data/ed/p1.jpg.
		return new java.io.File(mContentDir, mFileName);
	}
}
