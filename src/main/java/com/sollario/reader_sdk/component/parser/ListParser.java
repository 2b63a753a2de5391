/*
 * Turns a JSON array into a list by running the item parser on each element, and passes extras and
 * state clearing on to that item parser.
 */
package com.sollario.reader_sdk.component.parser;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses each element of a JSON array with the item parser; elements that give null are left out.
 */
public class ListParser<T> extends BasicParser<List<T>> {

	protected final IParser<T> mItemParser;

	public ListParser(IParser<T> itemParser) {
		mItemParser = itemParser;
	}

	public ListParser(IParser<T> itemParser, Bundle extras) {
		super(extras);
		mItemParser = itemParser;
	}

	@Override
	public List<T> parse(Object data, int arrayIndex) {
		super.parse(data, arrayIndex);
		// Data that is not an array, such as an object or empty or unreadable text, gives null,
		// while `[]` gives an empty list.
		if (mRootArray == null) {
			return null;
		}
		ArrayList<T> result = new ArrayList<>();
		for (int i = 0; i < mRootArray.length(); i++) {
			// Each element is passed with its index i, so the item parser knows its place in the
			// array.
			T item = mItemParser.parse(mRootArray.opt(i), i);
			if (item != null) {
				result.add(item);
			}
		}
		// Frees the capacity left over by dropped elements.
		result.trimToSize();
		mResult = result;
		return mResult;
	}

	@Override
	public void setExtras(Bundle extras) {
		super.setExtras(extras);
		mItemParser.setExtras(extras);
	}

	@Override
	public void clearState() {
		mItemParser.clearState();
	}
}
