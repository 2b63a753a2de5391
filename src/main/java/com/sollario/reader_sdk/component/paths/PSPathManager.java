package com.sollario.reader_sdk.component.paths;

import android.content.Context;

import java.io.File;

/**
 * Where the reader keeps its files: persistent ones (downloaded editions, audio) in the app's
 * files directory, temporary ones (the cache) in its cache directory. Each path ends with a
 * separator and exists.
 */
public class PSPathManager {

	protected final Context mContext;

	public PSPathManager(Context context) {
		mContext = context;
	}

	public String getPersistentDirFor(String... parts) {
		return makeDir(mContext.getFilesDir(), parts);
	}

	public String getTempDirFor(String... parts) {
		return makeDir(mContext.getCacheDir(), parts);
	}

	public String getTempCacheDir() {
		return getTempDirFor("cache");
	}

	protected String makeDir(File root, String... parts) {
		File dir = root;
		if (parts != null) {
			for (String part : parts) {
				if (part != null && !part.isEmpty()) {
					dir = new File(dir, part.replace(File.separatorChar, '_'));
				}
			}
		}
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}
}
