/*
 * Holds the bytes cached for a URL along with the directory, file name and content options they
 * belong to. The file name and directory also live in BaseContent, so getFilename and setFilename
 * only alias its accessors, and setDirPath keeps the base content dir in step.
 */
package com.sollario.reader_sdk.component.downloads2.cache;

import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.object.content.BaseContent;

/**
 * Bytes kept in the reader's disk cache for a URL, with the file they are kept in.
 */
public class CachedObject extends BaseContent {

	protected String mHashedUrl;
	protected String mDirPath;
	/**
	 * addToCache writes these bytes, or an empty file when they are null. getCachedObject leaves
	 * them null.
	 */
	protected byte[] mData;
	protected ContentOptions mContentOptions;

	public String getFilename() {
		return getFileName();
	}

	public void setFilename(String filename) {
		setFileName(filename);
	}

	public String getHashedUrl() {
		return mHashedUrl;
	}

	public void setHashedUrl(String hashedUrl) {
		mHashedUrl = hashedUrl;
	}

	public String getDirPath() {
		return mDirPath;
	}

	public void setDirPath(String dirPath) {
		mDirPath = dirPath;
		setContentDir(dirPath);
	}

	public byte[] getData() {
		return mData;
	}

	public void setData(byte[] data) {
		mData = data;
	}

	public ContentOptions getContentOptions() {
		return mContentOptions;
	}

	public void setContentOptions(ContentOptions contentOptions) {
		mContentOptions = contentOptions;
	}
}
