package com.sollario.reader_sdk.component.automation;

import android.content.Context;

import com.sollario.reader_sdk.component.listener.Listeners;

/**
 * Deletes downloaded editions once they are older than the chosen number of days.
 */
public interface IAutoCleaner {

	boolean isEnabled();

	/** Days an edition is kept; 0 or less keeps them. */
	int getSelectedInterval();

	/** When the interval was chosen. */
	long getSelectionTimestamp();

	boolean isForceCleanup();

	void setForceCleanup(boolean forceCleanup);

	/**
	 * Sets the interval and runs a cleanup; the listener hears when it is done.
	 */
	void setPurgeTimeInDays(boolean enabled, int days, boolean cleanUpNow, Listeners.SimpleResult<Boolean> listener);

	/** Notes that an edition was downloaded now. */
	void saveEditionDownload(Context context, String editionGuid);
}
