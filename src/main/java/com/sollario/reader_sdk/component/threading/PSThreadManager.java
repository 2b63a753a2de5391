package com.sollario.reader_sdk.component.threading;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs the SDK's work in the background and its callbacks on the main thread.
 */
public class PSThreadManager {

	private static PSThreadManager sInstance;

	protected final ExecutorService mExecutor = Executors.newFixedThreadPool(4);
	protected final Handler mUiHandler = new Handler(Looper.getMainLooper());

	public static synchronized PSThreadManager getInstance() {
		if (sInstance == null) {
			sInstance = new PSThreadManager();
		}
		return sInstance;
	}

	public Future<?> submit(Runnable runnable) {
		return mExecutor.submit(runnable);
	}

	/**
	 * Runs at once when called on the main thread, else posts to it.
	 */
	public void submitOnUiThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mUiHandler.post(runnable);
		}
	}
}
