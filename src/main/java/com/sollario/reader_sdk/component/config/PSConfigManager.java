/*
 * Holds the reader config in memory and never lets it be null. Broadsheet, single-page spread,
 * auto-hide, advert and placeholder fall back to fields inside the config object. A later
 * setConfig therefore replaces them. Native share, theme, placeholder override and translations
 * are fields of this class and survive setConfig.
 */
package com.sollario.reader_sdk.component.config;

import android.text.TextUtils;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.object.config.PSAdvert;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.config.PSConfigFloatingMenu;
import com.sollario.reader_sdk.component.object.config.PSConfigReader;
import com.sollario.reader_sdk.util.Consts;

/**
 * Keeps the config in memory; the reader settings live in its reader block.
 */
public class PSConfigManager implements IConfigManager {

	protected final IReaderManager mReaderManager;
	/**
	 * Starts with a default config and is never null: setConfig maps null to a new default.
	 */
	protected PSConfig mConfig = new PSConfig();
	protected boolean mNativeShareDisabled;
	/**
	 * Starts at SYSTEM, and setThemeMode maps null back to SYSTEM.
	 */
	protected Consts.ThemeMode mThemeMode = Consts.ThemeMode.SYSTEM;
	/**
	 * Null means no override, so the config's reader placeholder is used.
	 */
	protected String mPageBrowserPlaceholderImage;
	protected boolean mShowPageBrowserPlaceholderImage;
	protected String mReaderTranslations;

	public PSConfigManager(IReaderManager readerManager) {
		mReaderManager = readerManager;
	}

	@Override
	public PSConfig getConfig() {
		return mConfig;
	}

	/**
	 * A null config leaves the defaults in place.
	 */
	@Override
	public void setConfig(PSConfig config) {
		mConfig = config != null ? config : new PSConfig();
	}

	@Override
	public PSConfigReader getReader() {
		return mConfig.reader;
	}

	@Override
	public int getReaderAutoHideNavBars() {
		// Reads through the config's reader settings block. Values set here are lost when
		// setConfig installs a new config.
		return mConfig.reader.settings.autoHideNavBars;
	}

	@Override
	public void setReaderAutoHideNavBars(int milliseconds) {
		mConfig.reader.settings.autoHideNavBars = milliseconds;
	}

	@Override
	public boolean isBroadsheet() {
		return mConfig.reader.settings.broadsheet;
	}

	@Override
	public void setBroadsheet(boolean broadsheet) {
		mConfig.reader.settings.broadsheet = broadsheet;
	}

	@Override
	public boolean isForceSinglePageSpread() {
		return mConfig.forceSinglePageMode;
	}

	@Override
	public void setForceSinglePageSpread(boolean forceSinglePageSpread) {
		mConfig.forceSinglePageMode = forceSinglePageSpread;
	}

	@Override
	public void disableNativeShare(boolean disable) {
		mNativeShareDisabled = disable;
	}

	@Override
	public boolean isNativeShareDisabled() {
		return mNativeShareDisabled;
	}

	@Override
	public Consts.ThemeMode getThemeMode() {
		return mThemeMode;
	}

	@Override
	public void setThemeMode(Consts.ThemeMode themeMode) {
		mThemeMode = themeMode != null ? themeMode : Consts.ThemeMode.SYSTEM;
	}

	@Override
	public String getPageBrowserPlaceholderImage() {
		// The override wins when set. Example: override null and config placeholder "a.png" gives
		// "a.png".
		return mPageBrowserPlaceholderImage != null ? mPageBrowserPlaceholderImage : mConfig.reader.placeholderImage;
	}

	@Override
	public void setPageBrowserPlaceholderImage(String url) {
		mPageBrowserPlaceholderImage = url;
	}

	@Override
	public boolean isShowPageBrowserPlaceholderImage() {
		// True only when showing is switched on and there is a non-empty image from the override
		// or the config.
		return mShowPageBrowserPlaceholderImage && !TextUtils.isEmpty(getPageBrowserPlaceholderImage());
	}

	@Override
	public void showPageBrowserPlaceholderImage(boolean show) {
		mShowPageBrowserPlaceholderImage = show;
	}

	@Override
	public PSConfigFloatingMenu getArticlesFloatingMenu() {
		return mConfig.articlesFloatingMenu;
	}

	@Override
	public PSAdvert getAdvert() {
		return mConfig.advert;
	}

	@Override
	public void setAdvert(PSAdvert advert) {
		// Stored inside the config, so a later setConfig replaces it.
		mConfig.advert = advert;
	}

	@Override
	public String getReaderTranslations() {
		return mReaderTranslations;
	}

	@Override
	public void setReaderTranslations(String translationsJson) {
		// Stored as given, with no parsing.
		mReaderTranslations = translationsJson;
	}
}
