package com.sollario.reader_sdk.component.parser;

import android.os.Bundle;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.endpoints.PSEndpointManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The base of the reader's JSON parsers. parse(data, index) puts the data's JSON object in
 * mRootJson or its array in mRootArray (text and Feeds are read first; a Feed's URL becomes the
 * origin); subclasses then build mResult.
 */
public abstract class BasicParser<T> implements IParser<T> {

	public static final String EXTRA_ORIGIN = "origin";

	protected JSONObject mRootJson;
	protected JSONArray mRootArray;
	public T mResult;
	protected Bundle mExtras;
	protected String mOrigin;
	protected IParserManager mParserManager;
	protected PSEndpointManager mEndpointManager;

	public BasicParser() {
		this(null);
	}

	public BasicParser(Bundle extras) {
		mExtras = extras;
		IReaderManager readerManager = ReaderManagerInstance.getInstance();
		if (readerManager != null) {
			mParserManager = readerManager.getParserManager();
			mEndpointManager = readerManager.getEndpointManager();
		}
	}

	@Override
	public T parse(Object data) {
		return parse(data, -1);
	}

	@Override
	public T parse(Object data, int arrayIndex) {
		mRootJson = null;
		mRootArray = null;
		mResult = null;
		readExtras();
		try {
			Object json = data;
			if (data instanceof Feed) {
				mOrigin = ((Feed) data).getUrl();
				json = ((Feed) data).getContent();
			} else if (data instanceof byte[]) {
				json = new String((byte[]) data, "UTF-8");
			}
			if (json instanceof String) {
				String text = ((String) json).trim();
				json = text.isEmpty() ? null : new JSONTokener(text).nextValue();
			}
			if (json instanceof JSONObject) {
				mRootJson = (JSONObject) json;
			} else if (json instanceof JSONArray) {
				mRootArray = (JSONArray) json;
			}
		} catch (Throwable t) {
			ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, getClass().getSimpleName(), t));
		}
		return mResult;
	}

	/**
	 * A value as read from JSON: JSON null and the text "null" become null.
	 */
	protected Object parseValue(Object value) {
		if (value == null || value == JSONObject.NULL || "null".equals(value)) {
			return null;
		}
		return value;
	}

	/** Where the data came from, when known. */
	protected String getOrigin() {
		return mOrigin;
	}

	@Override
	public void setExtras(Bundle extras) {
		mExtras = extras;
	}

	@Override
	public void readExtras() {
		if (mExtras != null && mExtras.containsKey(EXTRA_ORIGIN)) {
			mOrigin = mExtras.getString(EXTRA_ORIGIN);
		}
	}
}
