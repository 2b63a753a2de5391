package com.sollario.reader_sdk.component.downloads2.cache;

import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * The reader's disk cache: files named by the hash of their URL, with an index of where each
 * URL's file is.
 */
public interface ICacheManager {

	interface CacheDaoListener {
		void success(CachedObject cachedObject);

		void failure(String key, ContentException exception);
	}

	/** The file name a URL is cached under. */
	String getHashedName(String url);

	/** Writes the object's data to its file and records it under the key. */
	void addToCache(CachedObject cachedObject, String key, CacheDaoListener listener);

	/** The cached object of a key, or null when nothing is cached for it. */
	CachedObject getCachedObject(String key);

	/** The bytes of a file (a path, or a key whose file is known); null when there are none. */
	byte[] getCachedBytesFromDisk(String pathOrKey, boolean isKey);

	void deleteCachedFile(String key, CacheDaoListener listener);
}
