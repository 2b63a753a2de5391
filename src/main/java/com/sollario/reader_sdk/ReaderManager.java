/*
 * Implements the reader SDK's manager. init builds every manager through protected getNew factory
 * methods that a subclass can override, and the getters then hand out those instances. An
 * ActivityTracker registered at init keeps a weak reference to the activity in front, which
 * startReader uses as a fallback context. loadReader checks its edition; startReader then builds
 * an intent for the reader activity with the guids and options, sends the edition object through
 * the courier manager and keeps the listener in sReaderLoadListener. Theme, Wi-Fi-only downloads
 * and the guid-to-name map are further small pieces of state kept here.
 */
package com.sollario.reader_sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import com.sollario.reader_sdk.component.action.IActionManager;
import com.sollario.reader_sdk.component.action.PSActionManager;
import com.sollario.reader_sdk.component.automation.IAutoCleaner;
import com.sollario.reader_sdk.component.automation.PSAutoCleanerAfterDays;
import com.sollario.reader_sdk.component.bookmarks.PSBookmarkManager;
import com.sollario.reader_sdk.component.classes.PSClassManager;
import com.sollario.reader_sdk.component.config.IConfigManager;
import com.sollario.reader_sdk.component.config.PSConfigManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.content.PSContentManager;
import com.sollario.reader_sdk.component.courier.PSCourierManager;
import com.sollario.reader_sdk.component.downloads2.PSDownloadsManager;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.downloads2.cache.PSCacheManager;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;
import com.sollario.reader_sdk.component.embedding.PSEmbeddingManager;
import com.sollario.reader_sdk.component.endpoints.PSEndpointManager;
import com.sollario.reader_sdk.component.images.PSImageManager;
import com.sollario.reader_sdk.component.listener.Listeners;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.parser.IParserManager;
import com.sollario.reader_sdk.component.parser.PSParserManager;
import com.sollario.reader_sdk.component.paths.PSPathManager;
import com.sollario.reader_sdk.component.preferences.PSPreferenceManager;
import com.sollario.reader_sdk.component.preferences.ReaderPreferences;
import com.sollario.reader_sdk.component.security.ISecurityManager;
import com.sollario.reader_sdk.component.security.PSSecurityManager;
import com.sollario.reader_sdk.component.sharing.PSSharingManager;
import com.sollario.reader_sdk.component.styling.IStylingManager;
import com.sollario.reader_sdk.component.styling.PSStylingManager;
import com.sollario.reader_sdk.component.text_to_speech.PSTTSManager;
import com.sollario.reader_sdk.component.text_to_speech.TTSPlayer;
import com.sollario.reader_sdk.component.text_to_speech.TTSPlayerFactory;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.component.tracking.ITrackingManager;
import com.sollario.reader_sdk.component.tracking.PSTrackingManager;
import com.sollario.reader_sdk.fragment.reader.IReader;
import com.sollario.reader_sdk.util.Consts;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * The reader SDK's manager: builds each manager through a factory method that subclasses
 * override, follows the activity in front, and opens the reader.
 */
public class ReaderManager implements IReaderManager {

	/**
	 * Log tag, also passed as the source of the content errors this class builds.
	 */
	public static final String TAG = "ReaderManager";

	/** Intent extras that loadReader hands the reader activity. */
	public static final String EXTRA_EDITION_GUID = "edition_guid";
	/**
	 * This extra is null when the reader is opened by guid alone.
	 */
	public static final String EXTRA_PUBLICATION_GUID = "pub_guid";
	public static final String EXTRA_CONTENT_OPTIONS = "content_options";

	/**
	 * User preference key for the Wi-Fi-only flag, read as false when absent.
	 */
	public static final String PREF_DOWNLOAD_ON_WIFI_ONLY = "downloadOnWifiOnly";

	/**
	 * Hears whether the SDK could start.
	 */
	public interface StartupListener {
		/**
		 * ReaderManager.init passes only true here, right after building the managers.
		 */
		void startupVerdict(boolean success);
	}

	/** Told when the reader that loadReader opened has loaded, or failed. */
	public ReaderLoadListener sReaderLoadListener;

	/**
	 * Final, so every factory that takes the application gets the one given to the constructor.
	 */
	protected final Application mApplication;
	/**
	 * Starts as an empty reference, so getActivity returns null rather than failing before any
	 * activity is tracked; being weak, it does not keep an activity alive.
	 */
	protected WeakReference<Activity> mActivity = new WeakReference<>(null);
	protected boolean mInitialized;
	protected boolean mDownloadOnWifiOnly;
	/**
	 * Guid-to-name map filled by mapPubGuidToPubName; a plain HashMap with no locking.
	 */
	protected final HashMap<String, String> mPublicationNames = new HashMap<>();

	protected IActionManager mActionManager;
	protected ISecurityManager mSecurityManager;
	protected IContentManager mContentManager;
	protected IConfigManager mConfigManager;
	protected PSEditionManager mEditionManager;
	protected PSPreferenceManager mPreferenceManager;
	protected IStylingManager mStylingManager;
	protected IAutoCleaner mAutoCleaner;
	protected ICacheManager mCacheManager;
	protected IParserManager mParserManager;
	protected PSImageManager mImageManager;
	protected PSClassManager mClassManager;
	protected PSTTSManager mTTSManager;
	protected PSBookmarkManager mBookmarkManager;
	protected PSPathManager mPathManager;
	protected PSSharingManager mSharingManager;
	protected PSEndpointManager mEndpointManager;
	protected PSCourierManager mCourierManager;
	protected PSEmbeddingManager mEmbeddingManager;
	protected PSDownloadsManager mDownloadsManager;
	protected ITrackingManager mTrackingManager;
	/**
	 * Created on the first getTtsPlayer call and reused afterwards.
	 */
	protected TTSPlayer mTtsPlayer;
	protected IReader<?> mReader;

	public ReaderManager(Application application) {
		mApplication = application;
	}

	/**
	 * Builds the managers and starts the security manager, then tells the listener.
	 */
	public void init(StartupListener startupListener) {
		// Preferences must be set up before the next line reads the Wi-Fi-only flag from them.
		ReaderPreferences.init(mApplication);
		mDownloadOnWifiOnly = ReaderPreferences.getUserPrefs().getBoolean(PREF_DOWNLOAD_ON_WIFI_ONLY, false);
		// From here on, each activity's lifecycle updates mActivity.
		mApplication.registerActivityLifecycleCallbacks(new ActivityTracker());

		// Managers are built in this order, so a factory override that reads another manager
		// through the getters finds only those assigned above it.
		mPathManager = getNewPathManager();
		mActionManager = getNewActionManager();
		mPreferenceManager = getNewPreferenceManager();
		mConfigManager = getNewConfigManager();
		mStylingManager = getNewStylingManager();
		mParserManager = getNewParserManager();
		mEndpointManager = getNewEndpointManager();
		mCacheManager = getNewCacheManager();
		mContentManager = getNewContentManager();
		mEditionManager = getNewEditionManager();
		mDownloadsManager = getNewDownloadsManager();
		mAutoCleaner = getNewAutoCleaner();
		mImageManager = getNewImageManager();
		mClassManager = getNewClassManager();
		mTTSManager = getNewTTSManager();
		mBookmarkManager = getNewBookmarkManager();
		mSharingManager = getNewSharingManager();
		mCourierManager = getNewCourierManager();
		mEmbeddingManager = getNewEmbeddingManager();
		// Tracking and security are built last and take this manager as their parameter.
		mTrackingManager = getNewTrackingManager(this);
		mSecurityManager = getNewSecurityManager(this);
		// Set before the security manager starts, so isInitialized reports true while that
		// manager's setup may still be running.
		mInitialized = true;

		// The security manager finishes its own setup in its time (isInitComplete tells when);
		// the start goes on once the managers are in place.
		mSecurityManager.init(success -> Log.i(TAG, "security manager ready: " + success));
		// The listener is told true at once; a false from the security manager only reaches the
		// log line above.
		if (startupListener != null) {
			startupListener.startupVerdict(true);
		}
	}

	// Factories: subclasses give their own managers

	protected IActionManager getNewActionManager() {
		return new PSActionManager();
	}

	protected ISecurityManager getNewSecurityManager(IReaderManager readerManager) {
		return new PSSecurityManager(readerManager);
	}

	protected ITrackingManager getNewTrackingManager(IReaderManager readerManager) {
		return new PSTrackingManager();
	}

	protected IContentManager getNewContentManager() {
		return new PSContentManager(this);
	}

	protected IConfigManager getNewConfigManager() {
		return new PSConfigManager(this);
	}

	protected PSEditionManager getNewEditionManager() {
		return new PSEditionManager(this);
	}

	protected PSPreferenceManager getNewPreferenceManager() {
		return new PSPreferenceManager();
	}

	protected IStylingManager getNewStylingManager() {
		return new PSStylingManager(this);
	}

	protected IAutoCleaner getNewAutoCleaner() {
		return new PSAutoCleanerAfterDays(this);
	}

	protected ICacheManager getNewCacheManager() {
		return new PSCacheManager(this);
	}

	protected IParserManager getNewParserManager() {
		return new PSParserManager(this);
	}

	protected PSImageManager getNewImageManager() {
		return new PSImageManager(this);
	}

	protected PSClassManager getNewClassManager() {
		return new PSClassManager();
	}

	protected PSTTSManager getNewTTSManager() {
		return new PSTTSManager(this);
	}

	protected PSBookmarkManager getNewBookmarkManager() {
		return new PSBookmarkManager(this);
	}

	protected PSPathManager getNewPathManager() {
		return new PSPathManager(mApplication);
	}

	protected PSSharingManager getNewSharingManager() {
		return new PSSharingManager();
	}

	protected PSEndpointManager getNewEndpointManager() {
		return new PSEndpointManager(mApplication);
	}

	protected PSCourierManager getNewCourierManager() {
		return new PSCourierManager();
	}

	protected PSEmbeddingManager getNewEmbeddingManager() {
		return new PSEmbeddingManager();
	}

	protected PSDownloadsManager getNewDownloadsManager() {
		return new PSDownloadsManager(this);
	}

	// Errors

	/**
	 * Logs an error of the SDK with where it came from.
	 */
	public static void reportError(ContentException exception) {
		// A null exception is dropped without logging.
		if (exception == null) {
			return;
		}
		// Logs the wrapped throwable when there is one, so the stack trace is that of the original
		// failure; otherwise it is the content exception's own.
		Throwable cause = exception.getInternalException() != null ? exception.getInternalException() : exception;
		Log.e(TAG, exception.getSource() + ": " + exception.getError(), cause);
	}

	/**
	 * Starts the app again from its launcher activity, in a new task.
	 */
	public static void restartApp(Context context) {
		try {
			Context ctx = context;
			// With no context given, falls back to the application from the reader manager
			// instance, if one exists.
			if (ctx == null && ReaderManagerInstance.getInstance() != null) {
				ctx = ReaderManagerInstance.getInstance().getApplicationContext();
			}
			if (ctx == null) {
				return;
			}
			// The launcher intent is null when the package has no launcher activity; then nothing
			// starts, but a given activity is still finished.
			Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
			if (intent != null) {
				// NEW_TASK lets a non-activity context start it, and CLEAR_TASK removes the
				// existing task's activities so the app begins fresh.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				ctx.startActivity(intent);
			}
			if (context instanceof Activity) {
				((Activity) context).finish();
			}
		} catch (Throwable t) {
			// Any failure is logged through reportError rather than thrown.
			reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
	}

	// IReaderManager

	@Override
	public Application getApplicationContext() {
		return mApplication;
	}

	@Override
	public Activity getActivity() {
		return mActivity.get();
	}

	@Override
	public boolean isInitialized() {
		return mInitialized;
	}

	@Override
	public IActionManager getActionManager() {
		return mActionManager;
	}

	@Override
	public ISecurityManager getSecurityManager() {
		return mSecurityManager;
	}

	@Override
	public IContentManager getContentManager() {
		return mContentManager;
	}

	@Override
	public IConfigManager getConfigManager() {
		return mConfigManager;
	}

	@Override
	public PSEditionManager getEditionManager() {
		return mEditionManager;
	}

	@Override
	public PSPreferenceManager getPreferenceManager() {
		return mPreferenceManager;
	}

	@Override
	public IStylingManager getStylingManager() {
		return mStylingManager;
	}

	@Override
	public IAutoCleaner getAutoCleaner() {
		return mAutoCleaner;
	}

	@Override
	public ICacheManager getCacheManager() {
		return mCacheManager;
	}

	@Override
	public IParserManager getParserManager() {
		return mParserManager;
	}

	@Override
	public PSImageManager getImageManager() {
		return mImageManager;
	}

	@Override
	public PSClassManager getClassManager() {
		return mClassManager;
	}

	@Override
	public PSTTSManager getTTSManager() {
		return mTTSManager;
	}

	@Override
	public PSBookmarkManager getBookmarkManager() {
		return mBookmarkManager;
	}

	@Override
	public PSPathManager getPathManager() {
		return mPathManager;
	}

	@Override
	public PSSharingManager getSharingManager() {
		return mSharingManager;
	}

	@Override
	public PSEndpointManager getEndpointManager() {
		return mEndpointManager;
	}

	@Override
	public PSCourierManager getCourierManager() {
		return mCourierManager;
	}

	@Override
	public PSEmbeddingManager getEmbeddingManager() {
		return mEmbeddingManager;
	}

	@Override
	public PSDownloadsManager getDownloadsManager() {
		return mDownloadsManager;
	}

	@Override
	public ITrackingManager getTrackingManager() {
		return mTrackingManager;
	}

	@Override
	public IReader<?> getReader() {
		return mReader;
	}

	/**
	 * The reader on screen; the reader activity sets it, and clears it when it goes.
	 */
	public void setReader(IReader<?> reader) {
		// Accepts null, which getReader then returns.
		mReader = reader;
	}

	@Override
	public boolean isDownloadOnWifiOnly() {
		return mDownloadOnWifiOnly;
	}

	@Override
	public void setDownloadOnWifiOnly(boolean downloadOnWifiOnly) {
		mDownloadOnWifiOnly = downloadOnWifiOnly;
		// Keeps the flag in memory and writes it to user preferences with apply, so init reads the
		// same value on the next start.
		ReaderPreferences.getUserPrefs().edit().putBoolean(PREF_DOWNLOAD_ON_WIFI_ONLY, downloadOnWifiOnly).apply();
	}

	@Override
	public void setThemeMode(Consts.ThemeMode themeMode) {
		setThemeMode(themeMode, null);
	}

	/**
	 * Keeps the mode and applies it to the app's night mode on the main thread.
	 */
	@Override
	public void setThemeMode(Consts.ThemeMode themeMode, Listeners.SimpleResult<Void> onComplete) {
		// A null mode is treated as SYSTEM.
		Consts.ThemeMode mode = themeMode != null ? themeMode : Consts.ThemeMode.SYSTEM;
		// The config manager is null before init, but the mode is still applied to the app below.
		if (mConfigManager != null) {
			mConfigManager.setThemeMode(mode);
		}
		// AppCompatDelegate is called on the main thread: DARK and LIGHT force night mode on or
		// off, and any other mode follows the system.
		PSThreadManager.getInstance().submitOnUiThread(() -> {
			try {
				switch (mode) {
					case DARK:
						AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
						break;
					case LIGHT:
						AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
						break;
					default:
						AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
						break;
				}
			} catch (Throwable t) {
				reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
			}
			// The callback runs even when setting the night mode threw, after the error is
			// reported.
			if (onComplete != null) {
				onComplete.result(null);
			}
		});
	}

	@Override
	public boolean isDarkMode() {
		// Before init, or for SYSTEM, the answer comes from the app's current configuration. For
		// example, night bits equal to UI_MODE_NIGHT_YES give true, while NIGHT_NO or undefined
		// give false.
		Consts.ThemeMode mode = mConfigManager != null ? mConfigManager.getThemeMode() : Consts.ThemeMode.SYSTEM;
		if (mode == Consts.ThemeMode.DARK) {
			return true;
		}
		if (mode == Consts.ThemeMode.LIGHT) {
			return false;
		}
		int uiMode = mApplication.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
		return uiMode == Configuration.UI_MODE_NIGHT_YES;
	}

	@Override
	public String getPublicationNameFromGuid(String publicationGuid) {
		// Null for a guid that was never mapped.
		return mPublicationNames.get(publicationGuid);
	}

	@Override
	public void mapPubGuidToPubName(String publicationGuid, String publicationName) {
		// A null guid is ignored; a null name is stored, and a repeated guid replaces the earlier
		// name.
		if (publicationGuid != null) {
			mPublicationNames.put(publicationGuid, publicationName);
		}
	}

	@Override
	public void loadReader(Context context, ReaderEdition edition, ContentOptions options, ReaderLoadListener listener) {
		// A null edition fails the listener with INVALID_EDITION and opens nothing; with a null
		// listener there is simply no report.
		if (edition == null) {
			if (listener != null) {
				listener.failed(new ContentException(ContentException.Reason.INVALID_EDITION, TAG));
			}
			return;
		}
		// Passes the edition's own id and publication id, plus the edition object for the courier.
		startReader(context, edition.getId(), edition.getPublicationId(), edition, options, listener);
	}

	@Override
	public void loadReader(Context context, String editionGuid, ContentOptions options, ReaderLoadListener listener) {
		if (editionGuid == null || editionGuid.isEmpty()) {
			if (listener != null) {
				listener.failed(new ContentException(ContentException.Reason.INVALID_EDITION, TAG));
			}
			return;
		}
		// Only the guid is known here, so no publication guid and no edition object go to the
		// reader.
		startReader(context, editionGuid, null, null, options, listener);
	}

	/**
	 * Starts the reader activity (the options' activity class, else the registered reader
	 * activity) with the edition's guid and the options; the edition itself goes through the
	 * courier.
	 */
	protected void startReader(Context context, String editionGuid, String publicationGuid, ReaderEdition edition,
							   ContentOptions options, ReaderLoadListener listener) {
		try {
			// The context falls back from the given one to the activity in front, and then to the
			// application.
			Context ctx = context != null ? context : (getActivity() != null ? getActivity() : mApplication);
			ContentOptions contentOptions = options != null ? options : new ContentOptions();
			// The options' activity class wins over the class manager's reader activity; with
			// neither, the listener gets an UNKNOWN failure.
			Class<?> activityClass = contentOptions.activityClass != null ? contentOptions.activityClass : mClassManager.getReaderActivityClass();
			if (activityClass == null) {
				if (listener != null) {
					listener.failed(new ContentException(ContentException.Reason.UNKNOWN, TAG));
				}
				return;
			}
			// The listener is kept in a single field, so a second load before the reader reports
			// replaces the first listener.
			sReaderLoadListener = listener;
			Intent intent = new Intent(ctx, activityClass);
			intent.putExtra(EXTRA_EDITION_GUID, editionGuid);
			intent.putExtra(EXTRA_PUBLICATION_GUID, publicationGuid);
			// The options put in the intent have their activity class cleared, since that class is
			// already the intent's target.
			ContentOptions toSend = new ContentOptions(contentOptions);
			toSend.activityClass = null;
			intent.putExtra(EXTRA_CONTENT_OPTIONS, toSend);
			if (edition != null) {
				// The edition object goes through the courier, keyed by the edition guid, instead
				// of as an intent extra.
				mCourierManager.passObjectViaIntent(intent, edition, editionGuid);
			}
			// A non-activity context, such as the application, needs NEW_TASK to start an
			// activity.
			if (!(ctx instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			ctx.startActivity(intent);
		} catch (Throwable t) {
			// A throw while building or starting the intent is both logged and passed to the
			// listener.
			ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG, t);
			reportError(exception);
			if (listener != null) {
				listener.failed(exception);
			}
		}
	}

	@Override
	public TTSPlayer getTtsPlayer(TTSPlayer.TTSPlayerCallback callback) {
		if (mTtsPlayer == null) {
			mTtsPlayer = TTSPlayerFactory.getInstance().createTTSPlayer(mApplication);
		}
		// Each call replaces the callback, so only the latest caller hears the player's events.
		mTtsPlayer.setTtsPlayerCallback(callback);
		return mTtsPlayer;
	}

	/**
	 * Keeps the activity in front.
	 */
	protected class ActivityTracker implements Application.ActivityLifecycleCallbacks {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			// Both creation and resume mark the activity in front, so returning to an older
			// activity makes it current again.
			mActivity = new WeakReference<>(activity);
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
			mActivity = new WeakReference<>(activity);
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			// Cleared only when the destroyed activity is the one tracked, so a background
			// activity going away does not drop the front one.
			if (mActivity.get() == activity) {
				mActivity.clear();
			}
		}
	}
}
