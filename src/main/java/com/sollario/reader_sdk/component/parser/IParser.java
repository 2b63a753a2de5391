package com.sollario.reader_sdk.component.parser;

import android.os.Bundle;

/**
 * Turns raw data (JSON text, a JSONObject or JSONArray, a Feed) into a T.
 */
public interface IParser<T> {

	T parse(Object data);

	/**
	 * Parses one element; arrayIndex is its place in the array it came from, -1 for none.
	 */
	T parse(Object data, int arrayIndex);

	void setExtras(Bundle extras);

	/** Reads what the parser needs from its extras; called at the start of each parse. */
	void readExtras();

	/** Forgets what one parse set up; called after each parse through the parser manager. */
	void clearState();
}
