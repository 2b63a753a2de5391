package com.sollario.reader_sdk.component.parser;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Parses each value of a JSON object with the item parser, under its key; values that give null
 * are left out.
 */
public class MapParser<T> extends BasicParser<HashMap<String, T>> {

	protected final IParser<T> mItemParser;

	public MapParser(IParser<T> itemParser) {
		mItemParser = itemParser;
	}

	@Override
	public HashMap<String, T> parse(Object data, int arrayIndex) {
		super.parse(data, arrayIndex);
		if (mRootJson == null) {
			return null;
		}
		HashMap<String, T> result = new HashMap<>();
		Iterator<String> keys = mRootJson.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			T item = mItemParser.parse(mRootJson.opt(key), -1);
			if (item != null) {
				result.put(key, item);
			}
		}
		mResult = result;
		return mResult;
	}

	@Override
	public void clearState() {
		mItemParser.clearState();
	}
}
