package com.sollario.reader_sdk.component.content;

import java.util.HashMap;

/**
 * Objects handed between screens of the reader in this run of the app, by key.
 */
public class PSDataHolder {

	private static PSDataHolder sInstance;

	protected final HashMap<String, Object> mData = new HashMap<>();

	public static synchronized PSDataHolder getInstance() {
		if (sInstance == null) {
			sInstance = new PSDataHolder();
		}
		return sInstance;
	}

	public synchronized void setData(String key, Object data) {
		mData.put(key, data);
	}

	public synchronized Object getData(String key) {
		return mData.get(key);
	}

	public synchronized Object removeData(String key) {
		return mData.remove(key);
	}
}
