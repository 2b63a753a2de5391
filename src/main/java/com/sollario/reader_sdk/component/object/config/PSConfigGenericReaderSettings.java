package com.sollario.reader_sdk.component.object.config;

/**
 * The reader's settings: page layout, navigation bars and text to speech.
 */
public class PSConfigGenericReaderSettings extends PSConfigGenericViewSettings {

	public boolean broadsheet = true;
	public boolean dpsOnLaunch;
	public boolean pageBrowserOnLaunch;
	/** Milliseconds before the navigation bars hide; -999 keeps them shown. */
	public int autoHideNavBars = -999;
	public boolean navbarOverlayMode;
	public boolean fitToWidth;
	public String ttsLocale;
}
