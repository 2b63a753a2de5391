package com.sollario.reader_sdk.component.preferences;

import com.sollario.reader_sdk.component.object.misc.DatePickerSetting;

import java.util.HashMap;
import java.util.Map;

/**
 * The reader's remembered choices: the date picked in each archive (for this run of the app)
 * and the last edition viewed.
 */
public class PSPreferenceManager {

	public static final String PREF_LAST_VIEWED_EDITION = "lastViewedEdition";

	protected final HashMap<String, DatePickerSetting> mDatePickerValues = new HashMap<>();

	public DatePickerSetting getDatePickerValue(String key) {
		return mDatePickerValues.get(key);
	}

	/**
	 * A null setting forgets the date picked for the key.
	 */
	public void setDatePickerValue(String key, DatePickerSetting setting) {
		if (setting == null) {
			mDatePickerValues.remove(key);
		} else {
			mDatePickerValues.put(key, setting);
		}
	}

	/**
	 * Replaces all picked dates; null forgets them all.
	 */
	public void setDatePickerValues(Map<String, DatePickerSetting> values) {
		mDatePickerValues.clear();
		if (values != null) {
			mDatePickerValues.putAll(values);
		}
	}

	public String getLastViewedEdition() {
		return ReaderPreferences.getInternalPrefs().getString(PREF_LAST_VIEWED_EDITION, null);
	}

	public void setLastViewedEdition(String editionGuid) {
		ReaderPreferences.addInternalPref(PREF_LAST_VIEWED_EDITION, editionGuid);
	}
}
