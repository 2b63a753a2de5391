package com.sollario.reader_sdk.component.object.misc;

import com.sollario.reader_sdk.component.object.content.ReaderEdition;

import java.io.Serializable;

/**
 * A date picked in an archive: the picked date, when it was picked and the newest edition then.
 */
public class DatePickerSetting implements Serializable {

	public long dateTimestamp;
	public long timestamp;
	public ReaderEdition latestEdition;

	public long getDateTimestamp() {
		return dateTimestamp;
	}

	public void setDateTimestamp(long dateTimestamp) {
		this.dateTimestamp = dateTimestamp;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public ReaderEdition getLatestEdition() {
		return latestEdition;
	}

	public void setLatestEdition(ReaderEdition latestEdition) {
		this.latestEdition = latestEdition;
	}
}
