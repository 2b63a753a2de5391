/*
 * Builds a PSConfig from the root JSON object, starting from the values a new PSConfig holds and
 * overwriting only the parts whose sections are present. Those parts are the top-level theme and
 * single-page flags, the reader block and its settings, the archive colours, and edition rules
 * copied key by key. The settings booleans and autoHideNavBars fall back to the value already in
 * the settings object. themeMode, placeholderImage, ttsLocale and title become null when absent,
 * and forceSinglePageMode and showEditionDownloadOnRead become false.
 */
package com.sollario.reader_sdk.component.parser.config;

import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.config.PSConfigArchive;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReaderSettings;
import com.sollario.reader_sdk.component.parser.BasicParser;

import com.sollario.utilities.ColourUtils;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Reads the reader config: {"themeMode", "forceSinglePageMode", "reader": {"placeholderImage",
 * "showEditionDownloadOnRead", "settings": {"broadsheet", "dpsOnLaunch", "pageBrowserOnLaunch",
 * "autoHideNavBars", "navbarOverlayMode", "fitToWidth", "ttsLocale"}}, "archive": {"settings": {"textColor", "buttonColor", "buttonTextColor"}},
 * "editionRules": {...}}.
 * What is missing keeps its default.
 */
public class PSConfigParser extends BasicParser<PSConfig> {

	@Override
	public PSConfig parse(Object data, int arrayIndex) {
		super.parse(data, arrayIndex);
		if (mRootJson == null) {
			// A root that is an array or empty text gives null rather than a default config.
			return null;
		}
		PSConfig config = new PSConfig();
		config.themeMode = (String) parseValue(mRootJson.optString("themeMode", null));
		config.forceSinglePageMode = mRootJson.optBoolean("forceSinglePageMode", false);
		JSONObject reader = mRootJson.optJSONObject("reader");
		if (reader != null) {
			config.reader.placeholderImage = (String) parseValue(reader.optString("placeholderImage", null));
			// Uses a fixed default of false, not the value already held, when the key is absent.
			config.reader.showEditionDownloadOnRead = reader.optBoolean("showEditionDownloadOnRead", false);
			JSONObject settingsObj = reader.optJSONObject("settings");
			if (settingsObj != null) {
				// Settings are edited in place, so each optBoolean or optInt default is the value
				// this object already holds; for example, an absent "broadsheet" leaves the field
				// unchanged.
				PSConfigGenericReaderSettings settings = config.reader.settings;
				settings.broadsheet = settingsObj.optBoolean("broadsheet", settings.broadsheet);
				settings.dpsOnLaunch = settingsObj.optBoolean("dpsOnLaunch", settings.dpsOnLaunch);
				settings.pageBrowserOnLaunch = settingsObj.optBoolean("pageBrowserOnLaunch", settings.pageBrowserOnLaunch);
				// optInt accepts a number or a numeric string and truncates a fraction; for
				// example, 2.9 or "2.9" gives 2.
				settings.autoHideNavBars = settingsObj.optInt("autoHideNavBars", settings.autoHideNavBars);
				settings.navbarOverlayMode = settingsObj.optBoolean("navbarOverlayMode", settings.navbarOverlayMode);
				settings.fitToWidth = settingsObj.optBoolean("fitToWidth", settings.fitToWidth);
				settings.ttsLocale = (String) parseValue(settingsObj.optString("ttsLocale", null));
				settings.title = (String) parseValue(settingsObj.optString("title", null));
			}
		}
		JSONObject archive = mRootJson.optJSONObject("archive");
		// A new PSConfigArchive is built only when "archive" holds a "settings" object; otherwise
		// config.archive keeps whatever the new PSConfig holds.
		if (archive != null && archive.optJSONObject("settings") != null) {
			JSONObject archiveSettings = archive.optJSONObject("settings");
			config.archive = new PSConfigArchive();
			config.archive.settings = new PSConfigArchive.Settings();
			// An absent colour reaches the converter as empty text.
			config.archive.settings.textColor = ColourUtils.convertRgbToColour(archiveSettings.optString("textColor", ""));
			config.archive.settings.buttonColor = ColourUtils.convertRgbToColour(archiveSettings.optString("buttonColor", ""));
			config.archive.settings.buttonTextColor = ColourUtils.convertRgbToColour(archiveSettings.optString("buttonTextColor", ""));
		}
		JSONObject rules = mRootJson.optJSONObject("editionRules");
		if (rules != null) {
			Iterator<String> keys = rules.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// Rule values are stored as raw JSON values in the existing map, so a key already
				// there is overwritten and other keys are kept.
				config.editionRules.rules.put(key, rules.opt(key));
			}
		}
		mResult = config;
		return mResult;
	}

	@Override
	public void clearState() {
		// NOOP
	}
}
