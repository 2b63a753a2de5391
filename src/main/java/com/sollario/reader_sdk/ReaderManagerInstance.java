package com.sollario.reader_sdk;

import android.app.Application;

import com.sollario.reader_sdk.component.listener.Listeners;
import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * Holds the one reader manager of the app.
 */
public class ReaderManagerInstance {

	private static final String TAG = "ReaderManagerInstance";

	private static ReaderManager sInstance;
	private static String sApiKey;

	/**
	 * Sets up the reader manager and keeps the API key for the content requests that send it.
	 * The callback hears true once the managers are set up, false if setting up failed.
	 */
	public static void init(ReaderManager readerManager, String apiKey, Listeners.SimpleResult<Boolean> callback) {
		try {
			sApiKey = apiKey;
			sInstance = readerManager;
			readerManager.init(success -> {
				if (callback != null) {
					callback.result(success);
				}
			});
		} catch (Throwable t) {
			ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
			if (callback != null) {
				callback.result(false);
			}
		}
	}

	public static ReaderManager getInstance() {
		return sInstance;
	}

	public static String getApiKey() {
		return sApiKey;
	}

	/**
	 * Tells whether the reader manager is set up in this process (it is lost when Android
	 * restarts the process).
	 */
	public static void checkReaderManagerAlive(Application application, Listeners.SimpleResult<Boolean> callback) {
		boolean alive = sInstance != null && sInstance.isInitialized();
		if (callback != null) {
			callback.result(alive);
		}
	}
}
