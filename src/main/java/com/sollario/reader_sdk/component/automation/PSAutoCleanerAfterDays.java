/*
 * Keeps a download time for each edition guid and four cleanup settings, each in its own
 * preferences file. The settings are loaded once in the constructor and written back on every
 * change. runCleanUp reads the downloaded editions from the content manager and hands them to
 * cleanUpDownloadedEditions. That method picks the editions that are old enough, or all of them
 * when forced, removes their download times, and asks the content manager to delete them. If the
 * deletion fails, the removed times are put back.
 */
package com.sollario.reader_sdk.component.automation;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.listener.Listeners;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the time each edition was downloaded ("editionDownloadedTimeStamps") and deletes the
 * downloaded editions whose time is more than the chosen number of days ago.
 */
public class PSAutoCleanerAfterDays implements IAutoCleaner {

	/**
	 * Passed as the source of the ContentException that is reported when a cleanup throws.
	 */
	public static final String TAG = "PSAutoCleanerAfterDays";
	/**
	 * Name of the preferences file that maps each edition guid to the millisecond time
	 * saveEditionDownload recorded for it.
	 */
	public static final String DOWNLOAD_TIMESTAMPS = "editionDownloadedTimeStamps";
	/**
	 * Name of the preferences file holding the keys "enabled", "interval", "timestamp" and
	 * "force", which the constructor reads and writeCleanUpSettings writes.
	 */
	protected static final String SETTINGS = "autoCleanerSettings";
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	protected static final long DAY_MILLIS = 86400000L;

	/**
	 * The reader manager supplies the application context and, on each cleanup, the content
	 * manager.
	 */
	protected final IReaderManager mReaderManager;
	protected final Application mApplication;
	/**
	 * These four fields mirror the SETTINGS file. Every setter changes the field first and then
	 * calls writeCleanUpSettings, so the file follows memory.
	 */
	protected boolean mEnabled;
	protected int mSelectedInterval;
	protected long mSelectionTimestamp;
	protected boolean mForceCleanup;
	/** The downloaded editions the current cleanup looks at. */
	protected List<PageCollection> mDeletionTargets = new ArrayList<>();

	/**
	 * Defaults when nothing has been saved yet: disabled, interval 0, timestamp 0, not forced.
	 * With these values a cleanup deletes nothing.
	 */
	public PSAutoCleanerAfterDays(IReaderManager readerManager) {
		mReaderManager = readerManager;
		mApplication = readerManager.getApplicationContext();
		SharedPreferences settings = mApplication.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		mEnabled = settings.getBoolean("enabled", false);
		mSelectedInterval = settings.getInt("interval", 0);
		mSelectionTimestamp = settings.getLong("timestamp", 0);
		mForceCleanup = settings.getBoolean("force", false);
	}

	@Override
	public boolean isEnabled() {
		return mEnabled;
	}

	@Override
	public int getSelectedInterval() {
		return mSelectedInterval;
	}

	@Override
	public long getSelectionTimestamp() {
		return mSelectionTimestamp;
	}

	@Override
	public boolean isForceCleanup() {
		return mForceCleanup;
	}

	@Override
	public void setForceCleanup(boolean forceCleanup) {
		// The flag is saved but no cleanup runs. It stays set, deleting every downloaded edition
		// on each later cleanup, until it is set back to false.
		mForceCleanup = forceCleanup;
		writeCleanUpSettings(mApplication);
	}

	@Override
	public void setPurgeTimeInDays(boolean enabled, int days, boolean cleanUpNow, Listeners.SimpleResult<Boolean> listener) {
		mEnabled = enabled;
		// Disabling stores an interval of 0, so later cleanups only delete when forced.
		mSelectedInterval = enabled ? days : 0;
		mSelectionTimestamp = System.currentTimeMillis();
		writeCleanUpSettings(mApplication);
		// The settings are saved before the cleanup starts, so the cleanup reads the new interval.
		runCleanUp(listener);
	}

	@Override
	public void saveEditionDownload(Context context, String editionGuid) {
		// A second download of the same guid overwrites the earlier time, so an edition's age
		// counts from its latest download.
		if (context != null && editionGuid != null) {
			context.getSharedPreferences(DOWNLOAD_TIMESTAMPS, Context.MODE_PRIVATE).edit()
					.putLong(editionGuid, System.currentTimeMillis()).apply();
		}
	}

	/**
	 * Reads the downloaded editions and cleans them up.
	 */
	public void runCleanUp(Listeners.SimpleResult<Boolean> listener) {
		// Without a content manager nothing can be listed, so the listener gets false at once.
		IContentManager contentManager = mReaderManager.getContentManager();
		if (contentManager == null) {
			if (listener != null) {
				listener.result(false);
			}
			return;
		}
		// The true argument asks for the downloaded editions only.
		contentManager.getEditionListFromDb(true, new IContentManager.IContentListListener<List<PageCollection>>() {
			@Override
			public void deliverContent(List<PageCollection> content) {
				// cleanUpDownloadedEditions clears this again at its start and rebuilds it with
				// only the editions it picks.
				mDeletionTargets = content != null ? new ArrayList<>(content) : new ArrayList<>();
				cleanUpDownloadedEditions(content, listener);
			}

			@Override
			public void failed(ContentException exception) {
				ReaderManager.reportError(exception);
				if (listener != null) {
					listener.result(false);
				}
			}
		});
	}

	/**
	 * Deletes the editions downloaded more than the interval ago (all of them when forced).
	 */
	public void cleanUpDownloadedEditions(List<? extends PageCollection> downloadedEditions, Listeners.SimpleResult<Boolean> listener) {
		try {
			mDeletionTargets = new ArrayList<>();
			SharedPreferences timestamps = mApplication.getSharedPreferences(DOWNLOAD_TIMESTAMPS, Context.MODE_PRIVATE);
			long now = System.currentTimeMillis();
			// An interval of 0 or less with no force picks nothing. The run then ends with true
			// and no deletion.
			if (downloadedEditions != null && (mSelectedInterval > 0 || mForceCleanup)) {
				for (PageCollection edition : downloadedEditions) {
					// An edition with no recorded time defaults to now. Its age is 0, so only a
					// forced cleanup picks it.
					long downloaded = timestamps.getLong(edition.getId(), now);
					// Example: with an interval of 7 the limit is 7 × 86,400,000 = 604,800,000 ms.
					// An edition downloaded 8 days ago is picked, one downloaded 6 days ago is
					// not. The int is widened to long before the multiplication.
					if (mForceCleanup || now - downloaded > mSelectedInterval * DAY_MILLIS) {
						mDeletionTargets.add(edition);
					}
				}
			}
			// With nothing to delete the run counts as a success.
			if (mDeletionTargets.isEmpty()) {
				if (listener != null) {
					listener.result(true);
				}
				return;
			}
			// A snapshot of the saved times, taken before any are removed, so the failure path can
			// restore them.
			Map<String, ?> saved = timestamps.getAll();
			// Captured so that the failure callback restores this run's targets even if a later
			// run has replaced mDeletionTargets.
			List<PageCollection> targets = mDeletionTargets;
			SharedPreferences.Editor editor = timestamps.edit();
			// The times are removed before the deletion is confirmed. On failure they are written
			// back from the snapshot.
			for (PageCollection target : mDeletionTargets) {
				editor.remove(target.getId());
			}
			editor.apply();
			mReaderManager.getContentManager().deleteEditions(mDeletionTargets, new IContentManager.IContentListListener<List<PageCollection>>() {
				@Override
				public void deliverContent(List<PageCollection> content) {
					if (listener != null) {
						listener.result(true);
					}
				}

				@Override
				public void failed(ContentException exception) {
					ReaderManager.reportError(exception);
					// The timestamps go back, so these editions are retried on a later cleanup.
					SharedPreferences.Editor restore = timestamps.edit();
					for (PageCollection target : targets) {
						// Only values saved as longs are restored. A target that had no time stays
						// without one.
						if (saved.get(target.getId()) instanceof Long) {
							restore.putLong(target.getId(), (Long) saved.get(target.getId()));
						}
					}
					restore.apply();
					if (listener != null) {
						listener.result(false);
					}
				}
			});
		} catch (Throwable t) {
			ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
			if (listener != null) {
				listener.result(false);
			}
		}
	}

	/**
	 * apply writes in the background, so the file may lag briefly behind the fields. Readers in
	 * this class use the fields.
	 */
	protected void writeCleanUpSettings(Context context) {
		context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).edit()
				.putBoolean("enabled", mEnabled)
				.putInt("interval", mSelectedInterval)
				.putLong("timestamp", mSelectionTimestamp)
				.putBoolean("force", mForceCleanup)
				.apply();
	}
}
