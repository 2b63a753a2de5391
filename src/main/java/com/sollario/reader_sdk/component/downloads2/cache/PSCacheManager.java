/*
 * Stores each URL's cached file on disk and records the file's absolute path in private
 * preferences, keyed by the URL. addToCache writes the bytes and records the path. Lookups go
 * through fileFor, which falls back to the SHA-1-named file in the temp cache dir when the index
 * has no entry. deleteCachedFile removes both the file and the index entry. Failures are reported
 * to ReaderManager and passed to the listener instead of being thrown.
 */
package com.sollario.reader_sdk.component.downloads2.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.utilities.MiscUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Keeps cached files in the temp cache dir (or the object's own dir) and their places in the
 * "reader_cache_index" preferences, keyed by URL.
 */
public class PSCacheManager implements ICacheManager {

	protected static final String TAG = "PSCacheManager";
	protected static final String INDEX = "reader_cache_index";

	protected final IReaderManager mReaderManager;

	public PSCacheManager(IReaderManager readerManager) {
		mReaderManager = readerManager;
	}

	protected SharedPreferences index() {
		return mReaderManager.getApplicationContext().getSharedPreferences(INDEX, Context.MODE_PRIVATE);
	}

	@Override
	public String getHashedName(String url) {
		if (url == null) {
			return null;
		}
		return MiscUtils.toSHA1(url.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public void addToCache(CachedObject cachedObject, String key, CacheDaoListener listener) {
		try {
			// The object's own dir and file name take precedence over the temp cache dir and
			// hashed key, and the index later finds the file wherever it was placed.
			String dir = cachedObject.getDirPath() != null ? cachedObject.getDirPath() : mReaderManager.getPathManager().getTempCacheDir();
			String name = cachedObject.getFileName() != null ? cachedObject.getFileName() : getHashedName(key);
			File file = new File(dir, name);
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				// Null data still creates a file, an empty one, so the key gets indexed either
				// way.
				out.write(cachedObject.getData() != null ? cachedObject.getData() : new byte[0]);
			}
			cachedObject.setDirPath(dir);
			cachedObject.setFileName(name);
			cachedObject.setKey(key);
			// The path is recorded only after the write succeeds, so a write that throws leaves no
			// index entry.
			index().edit().putString(key, file.getAbsolutePath()).apply();
			if (listener != null) {
				listener.success(cachedObject);
			}
		} catch (Throwable t) {
			ContentException exception = new ContentException(ContentException.Reason.CACHE_ERROR, TAG, t);
			ReaderManager.reportError(exception);
			if (listener != null) {
				listener.failure(key, exception);
			}
		}
	}

	/**
	 * The file cached for a key: the one in the index, else the hashed name in the temp cache.
	 */
	protected File fileFor(String key) {
		String path = index().getString(key, null);
		File file = path != null ? new File(path) : new File(mReaderManager.getPathManager().getTempCacheDir(), getHashedName(key));
		// An indexed path whose file is gone gives null rather than a missing file.
		return file.isFile() ? file : null;
	}

	@Override
	public CachedObject getCachedObject(String key) {
		File file = key != null ? fileFor(key) : null;
		if (file == null) {
			return null;
		}
		// Only the file's place and date are filled in. Its bytes come separately from
		// getCachedBytesFromDisk.
		CachedObject cached = new CachedObject();
		cached.setKey(key);
		cached.setUrl(key);
		cached.setHashedUrl(getHashedName(key));
		cached.setDirPath(file.getParent());
		cached.setFileName(file.getName());
		cached.setIsFromCache(true);
		cached.setLastModified(file.lastModified());
		return cached;
	}

	@Override
	public byte[] getCachedBytesFromDisk(String pathOrKey, boolean isKey) {
		try {
			File file = isKey ? fileFor(pathOrKey) : new File(pathOrKey);
			if (file != null && file.isFile()) {
				return Files.readAllBytes(file.toPath());
			}
		} catch (Throwable t) {
			ReaderManager.reportError(new ContentException(ContentException.Reason.CACHE_ERROR, TAG, t));
		}
		return null;
	}

	@Override
	public void deleteCachedFile(String key, CacheDaoListener listener) {
		CachedObject cached = getCachedObject(key);
		if (cached == null) {
			if (listener != null) {
				listener.failure(key, new ContentException(ContentException.Reason.MISSING_CACHE, TAG));
			}
			return;
		}
		boolean deleted = cached.getFile().delete();
		// The index entry is dropped even when the delete fails, and a failed delete is reported
		// as FILE_NOT_FOUND.
		index().edit().remove(key).apply();
		if (listener != null) {
			if (deleted) {
				listener.success(cached);
			} else {
				listener.failure(key, new ContentException(ContentException.Reason.FILE_NOT_FOUND, TAG));
			}
		}
	}
}
