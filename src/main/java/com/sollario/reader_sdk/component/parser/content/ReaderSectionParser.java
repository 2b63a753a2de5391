/*
 * Converts a JSON array of section objects into a list of sections, keeping array order and
 * skipping elements that are not objects. Returns null when the data is not an array.
 */
package com.sollario.reader_sdk.component.parser.content;

import android.text.TextUtils;

import com.sollario.reader_sdk.component.object.content.ReaderSection;
import com.sollario.reader_sdk.component.parser.BasicParser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads an edition's sections: [{"name", "startpage"}]. A numeric startpage sets the start page.
 */
public class ReaderSectionParser extends BasicParser<List<ReaderSection>> {

	@Override
	public List<ReaderSection> parse(Object data, int arrayIndex) {
		super.parse(data, arrayIndex);
		if (mRootArray == null) {
			return null;
		}
		ArrayList<ReaderSection> sections = new ArrayList<>();
		for (int i = 0; i < mRootArray.length(); i++) {
			JSONObject sectionObj = mRootArray.optJSONObject(i);
			if (sectionObj != null) {
				ReaderSection section = new ReaderSection();
				section.name = sectionObj.optString("name");
				// The target comes from "startpage", else from "target", else it is an empty
				// string.
				section.target = sectionObj.optString("startpage", sectionObj.optString("target"));
				// "12" sets startPage to 12, while "A3" or "" leaves it unset. A digits-only
				// string beyond int range, such as "99999999999", makes parseInt throw
				// NumberFormatException.
				if (!TextUtils.isEmpty(section.target) && TextUtils.isDigitsOnly(section.target)) {
					section.startPage = Integer.parseInt(section.target);
				}
				sections.add(section);
			}
		}
		mResult = sections;
		return mResult;
	}

	@Override
	public void clearState() {
		// NOOP
	}
}
