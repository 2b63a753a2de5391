/*
 * Exposes the parsed reader config and the individual reader settings the user can change. Every
 * setting has a getter and a setter, so they can be read and changed apart from the config as a
 * whole.
 */
package com.sollario.reader_sdk.component.config;

import com.sollario.reader_sdk.component.object.config.PSAdvert;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.config.PSConfigFloatingMenu;
import com.sollario.reader_sdk.component.object.config.PSConfigReader;
import com.sollario.reader_sdk.util.Consts;

/**
 * The reader's config and the reader settings that the user can change.
 */
public interface IConfigManager {

	PSConfig getConfig();

	void setConfig(PSConfig config);

	PSConfigReader getReader();

	/**
	 * The auto-hide delay for the navigation bars, in milliseconds.
	 */
	int getReaderAutoHideNavBars();

	void setReaderAutoHideNavBars(int milliseconds);

	boolean isBroadsheet();

	void setBroadsheet(boolean broadsheet);

	boolean isForceSinglePageSpread();

	void setForceSinglePageSpread(boolean forceSinglePageSpread);

	/**
	 * Switches the native share option off when true. isNativeShareDisabled reads the value back.
	 */
	void disableNativeShare(boolean disable);

	boolean isNativeShareDisabled();

	Consts.ThemeMode getThemeMode();

	void setThemeMode(Consts.ThemeMode themeMode);

	String getPageBrowserPlaceholderImage();

	void setPageBrowserPlaceholderImage(String url);

	boolean isShowPageBrowserPlaceholderImage();

	void showPageBrowserPlaceholderImage(boolean show);

	PSConfigFloatingMenu getArticlesFloatingMenu();

	PSAdvert getAdvert();

	void setAdvert(PSAdvert advert);

	/**
	 * The reader's translations as a JSON string, passed through as given.
	 */
	String getReaderTranslations();

	void setReaderTranslations(String translationsJson);
}
