/*
 * Produces the list of PopupPage objects under the root's "popovers" array. Each element goes to
 * the popup parser obtained from the parser manager with the same extras, wrapped in a ListParser.
 */
package com.sollario.reader_sdk.component.parser.content;

import android.os.Bundle;

import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.component.parser.IParser;
import com.sollario.reader_sdk.component.parser.ListParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PopupsParser extends BasicParser<List<PopupPage>> {

	public PopupsParser() {
		super();
	}

	public PopupsParser(Bundle extras) {
		super(extras);
	}

	@Override
	public List<PopupPage> parse(Object data, int arrayIndex) {
		super.parse(data, arrayIndex);
		// Starting with an empty list means a parse without a root JSON object returns an empty
		// list, not null.
		mResult = new ArrayList<PopupPage>();
		if (mRootJson != null) {
			JSONArray popups = mRootJson.optJSONArray("popovers");
			IParser popupParser = mParserManager.getPopupParser(mExtras); 
			mResult = mParserManager.parse(new ListParser(popupParser), popups, null);
		}
		return (List<PopupPage>)mResult;
	}

	@Override
	public void clearState() {
		// NOOP
	}
}
