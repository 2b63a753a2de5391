/*
 * Declares the reader SDK's entry point: the application and the activity in front, each of the
 * SDK's managers, and the reader on screen. It also covers the download-on-Wi-Fi and theme
 * settings, a map from publication guids to names, and the calls that open the reader.
 * ReaderManager implements it.
 */
package com.sollario.reader_sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.sollario.reader_sdk.component.action.IActionManager;
import com.sollario.reader_sdk.component.automation.IAutoCleaner;
import com.sollario.reader_sdk.component.bookmarks.PSBookmarkManager;
import com.sollario.reader_sdk.component.classes.PSClassManager;
import com.sollario.reader_sdk.component.config.IConfigManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.courier.PSCourierManager;
import com.sollario.reader_sdk.component.downloads2.PSDownloadsManager;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;
import com.sollario.reader_sdk.component.embedding.PSEmbeddingManager;
import com.sollario.reader_sdk.component.endpoints.PSEndpointManager;
import com.sollario.reader_sdk.component.images.PSImageManager;
import com.sollario.reader_sdk.component.listener.Listeners;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.parser.IParserManager;
import com.sollario.reader_sdk.component.paths.PSPathManager;
import com.sollario.reader_sdk.component.preferences.PSPreferenceManager;
import com.sollario.reader_sdk.component.security.ISecurityManager;
import com.sollario.reader_sdk.component.sharing.PSSharingManager;
import com.sollario.reader_sdk.component.styling.IStylingManager;
import com.sollario.reader_sdk.component.text_to_speech.PSTTSManager;
import com.sollario.reader_sdk.component.text_to_speech.TTSPlayer;
import com.sollario.reader_sdk.component.tracking.ITrackingManager;
import com.sollario.reader_sdk.fragment.reader.IReader;
import com.sollario.reader_sdk.util.Consts;

/**
 * The reader SDK: its managers, the open reader and the reader settings.
 */
public interface IReaderManager {

	/**
	 * Returns the Application itself rather than a plain Context; ReaderManager gives back the one
	 * passed to its constructor.
	 */
	Application getApplicationContext();

	/** The activity in front, if any. */
	Activity getActivity();

	/**
	 * In ReaderManager this becomes true once init has built every manager, which can be before
	 * the security manager finishes its own setup.
	 */
	boolean isInitialized();

	/**
	 * In ReaderManager these manager getters return whatever init stored, and null before init has
	 * run.
	 */
	IActionManager getActionManager();

	ISecurityManager getSecurityManager();

	IContentManager getContentManager();

	IConfigManager getConfigManager();

	PSEditionManager getEditionManager();

	PSPreferenceManager getPreferenceManager();

	IStylingManager getStylingManager();

	IAutoCleaner getAutoCleaner();

	ICacheManager getCacheManager();

	IParserManager getParserManager();

	PSImageManager getImageManager();

	PSClassManager getClassManager();

	PSTTSManager getTTSManager();

	PSBookmarkManager getBookmarkManager();

	PSPathManager getPathManager();

	PSSharingManager getSharingManager();

	PSEndpointManager getEndpointManager();

	PSCourierManager getCourierManager();

	PSEmbeddingManager getEmbeddingManager();

	PSDownloadsManager getDownloadsManager();

	ITrackingManager getTrackingManager();

	/** The reader on screen, if any. */
	IReader<?> getReader();

	/**
	 * In ReaderManager the flag is read from user preferences at init and written back on each
	 * set.
	 */
	boolean isDownloadOnWifiOnly();

	void setDownloadOnWifiOnly(boolean downloadOnWifiOnly);

	void setThemeMode(Consts.ThemeMode themeMode);

	/**
	 * onComplete may be null; ReaderManager calls it on the main thread after applying the night
	 * mode.
	 */
	void setThemeMode(Consts.ThemeMode themeMode, Listeners.SimpleResult<Void> onComplete);

	/**
	 * Forced dark gives true and forced light gives false; any other mode follows the system's
	 * current night setting.
	 */
	boolean isDarkMode();

	String getPublicationNameFromGuid(String publicationGuid);

	/**
	 * A later call with the same guid replaces the name; ReaderManager ignores a null guid.
	 */
	void mapPubGuidToPubName(String publicationGuid, String publicationName);

	/**
	 * Opens the reader on an edition (a ReaderEdition or its guid).
	 */
	void loadReader(Context context, ReaderEdition edition, ContentOptions options, ReaderLoadListener listener);

	/**
	 * For a null or empty guid, ReaderManager fails the listener with INVALID_EDITION instead of
	 * opening anything.
	 */
	void loadReader(Context context, String editionGuid, ContentOptions options, ReaderLoadListener listener);

	/**
	 * The one text to speech player, now reporting to the given callback.
	 */
	TTSPlayer getTtsPlayer(TTSPlayer.TTSPlayerCallback callback);
}
