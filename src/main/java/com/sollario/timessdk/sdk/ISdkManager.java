/*
 * Declares the SDK's contract as Java getters, setters and methods for an implementation,
 * SdkManager, to fill in. Two members have default overloads that call the full form with a null
 * listener, so an implementation's initSdk and setConfigModel must accept a null listener. The
 * getters hand out collaborators such as the reader manager, the published editions manager,
 * parsers and downloader classes, and others return the starting values of reader settings. The
 * rest start work, such as downloads, config updates and deletion, and report through the
 * listeners passed to them.
 */
package com.sollario.timessdk.sdk;

import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.sollario.configlib.model.AppRatingConfig;
import com.sollario.configlib.model.ConfigModel;
import com.sollario.configlib.model.Settings;
import com.sollario.configlib.util.CacheKeyListener;
import com.sollario.configlib.util.ConfigListener;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.config.IConfigItem;
import com.sollario.reader_sdk.component.object.config.IConfigMenu;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.timessdk.sdk.published.IPublishedEditionDownloader;
import com.sollario.timessdk.sdk.published.IPublishedEditionsDownloadManager;
import com.sollario.timessdk.sdk.published.IPublishedEditionsManager;
import com.sollario.timessdk.util.ListEditionsListener;
import com.sollario.utilities.Listeners;

/**
 * Entry point of the SDK: setup, configuration, reader settings and edition list downloads.
 * The members of ISdkManager.kt, in Java: SdkManager implements them as Java getters and setters
 * (getConfigModel, isDebugMode/setDebugMode, ...) that its callers read as properties, which only
 * a Java interface allows. ISdkManager.kt stays out of the build.
 */
public interface ISdkManager {

    /**
     * With setDebugMode this pairs into one read-write property that Kotlin callers see as
     * isDebugMode.
     */
    boolean isDebugMode();
    void setDebugMode(boolean isDebugMode);
    String getApplicationId();
    IReaderManager getReaderManager();
    IPublishedEditionsManager getPublishedEditionsManager();
    boolean isUsingPublishedEditions();
    boolean getLowResImagesDefault();
    boolean getShouldAllowDoubleTapToZoomDefault();
    boolean getShouldUseFitToWidthDefault();
    float getScreenDensityScale();
    boolean getDownloadWhileReadingDefault();
    boolean getShouldUsePageBrowserOnLaunchDefault();
    boolean getPromptForDownloadWhileReadingDefault();
    String getPlaceholderImageUrl();
    String getPlaceholderImagePath();
    /**
     * Both return a class, not an instance, bounded to IPublishedEditionDownloader, so only a
     * downloader type can be named here.
     */
    Class<? extends IPublishedEditionDownloader> getReadOnTheFlyDownloaderClass();
    Class<? extends IPublishedEditionDownloader> getPublishedDownloaderClass();
    boolean getShouldUseDoublePageModeDefault();
    float getCurrentTextSize();
    BasicParser<TemplateEdition> getListEditionsParser();
    ConfigModel getConfigModel();
    AppRatingConfig getAppRatingConfig();

    /**
     * startupListener may be null, because the two-argument overload below passes null.
     */
    void initSdk(Application application, String apiKey, ReaderManager.StartupListener startupListener);

    /**
     * This overload is for callers that need no startup callback; it hands null on to the
     * three-argument form.
     */
    default void initSdk(Application application, String apiKey) {
        initSdk(application, apiKey, null);
    }

    void restartApp(AppCompatActivity context);

    /**
     * configListener may be null, because the single-argument overload below passes null.
     */
    void setConfigModel(ConfigModel configModel, ConfigListener configListener);

    /**
     * This overload is for callers that need no config callback; it hands null on to the
     * two-argument form.
     */
    default void setConfigModel(ConfigModel configModel) {
        setConfigModel(configModel, null);
    }

    void saveLowResEdition(String editionGuid);

    boolean canOpenEdition(Context context);
    boolean canDownloadEdition(Context context);
    boolean shouldPromptForDownloadWhileReading();

    void lowResNotAvailable();
    void deleteEverything(AppCompatActivity context, Listeners.CompleteFailedListener listener);

    /**
     * The implementation builds the manager from the reader manager and download manager passed in
     * here, not from the ones its own getters return.
     */
    IPublishedEditionsManager createPublishedEditionsManager(IReaderManager readerManager,
                                                             IPublishedEditionsDownloadManager downloadManager);

    /**
     * Every parameter may be null, so an implementation must handle a call with no values at all.
     */
    boolean downloadListEditions(String url, String cacheBuster, Integer editionCount, String publicationGuid, ListEditionsListener editionsListener);

    boolean parseListEditions(Feed feed, String guid, ListEditionsListener editionsListener);

    boolean isSettingActive(IConfigItem configItem);
    boolean isSettingEnabled(IConfigItem configItem);
    boolean loadSettings();
    IConfigMenu transformSettingsMenu(Settings settings);

    /**
     * The cache key listener and the config listener are separate callbacks, so a caller can
     * handle the cache keys and the config on their own.
     */
    boolean updateConfig(String applicationGuid, String cacheKeyUrl, String configUrl, CacheKeyListener cacheKeyListener, ConfigListener configListener);

    void handleVersionClicked(View clicked);

    boolean shouldUseLowResImages(String editionGuid);

    boolean shouldDownloadOnWifiOnly();

    boolean shouldDownloadWhileReading();

    void updateDownloadWhileReading();

    boolean shouldAllowDoubleTapToZoom();

    /**
     * Returns the image to show, or the placeholder.
     */
    String checkAsset(boolean shouldUseLowRes, String image, String imageSmall, String editionGuid);

    boolean shouldPromptForAppRating();

    boolean shouldUsePageBrowserOnLaunch();

    boolean shouldDismissLoadingAfterFirstStage();

    /**
     * Unlike downloadListEditions, this also takes account and application guids and returns
     * nothing.
     */
    void downloadPreviewEditions(String url, String cacheBuster, Integer editionCount, String accountGuid, String applicationGuid, String publicationGuid, ListEditionsListener editionsListener);

    String getLogo(TemplateEdition templateEdition);

    /**
     * Java picks the formatTimeStampToDate overload by the argument's static type. For example, a
     * long argument selects the long form, while a String selects the String form.
     */
    String formatTimeStampToShortDate(String input);
    String formatTimeStampToDate(long input);
    String formatTimeStampToDate(String input);

}
