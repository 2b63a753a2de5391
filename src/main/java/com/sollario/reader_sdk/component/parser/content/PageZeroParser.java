/*
 * Builds a PageZero from a JSON root that holds a "0PageAd" object. The type comes from that
 * object, and the offline image and web URL come from its "value" object. A list of ReaderSection
 * entries comes from the root's "contents" array. The edition GUID given at construction is copied
 * onto the result, and the origin is used as both URL and key. When "0PageAd" is absent, no new
 * PageZero is built.
 */
package com.sollario.reader_sdk.component.parser.content;

import android.text.TextUtils;

import com.sollario.reader_sdk.component.object.content.PageZero;
import com.sollario.reader_sdk.component.object.content.ReaderSection;
import com.sollario.reader_sdk.component.parser.BasicParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageZeroParser extends BasicParser<PageZero> {

	private String mEditionGuid;
	
	public PageZeroParser(String edGuid) {
		this.mEditionGuid = edGuid;
	}

	@Override
	public PageZero parse(Object data, int arrayIndex) {
		super.parse(data, arrayIndex);
		JSONObject pgz = mRootJson.optJSONObject("0PageAd");
		
		if(pgz != null){

			mResult = new PageZero();
			mResult.setEditionGuid(mEditionGuid);
			mResult.setUrl(getOrigin());
			mResult.setKey(mResult.getUrl());
			mResult.setContentType(pgz.optString("type"));

			JSONObject pgzValue = pgz.optJSONObject("value");
			if (pgzValue != null) {
				mResult.setOfflineImage(pgzValue.optString("offlineImage"));
				mResult.setWebviewUrl(pgzValue.optString("url"));
			}
			
			JSONArray sections = mRootJson.optJSONArray("contents");
			if (sections != null) {
				int sectionsLength = sections.length();
				// An empty "contents" array leaves the sections unset rather than setting an empty
				// list.
				if (sectionsLength > 0) {
					ArrayList<ReaderSection> sectionList = new ArrayList<>();
					for (int i = 0; i < sectionsLength; i++) {
						JSONObject sObj = sections.optJSONObject(i);
						if (sObj != null) {
							ReaderSection section = new ReaderSection();
							section.name = sObj.optString("name");
							section.target = sObj.optString("startpage");
							// Only an all-digit target becomes startPage, so "12" gives 12, while
							// "p3" or an empty value leaves startPage unset and keeps the raw text
							// in target.
							if(!TextUtils.isEmpty(section.target) && TextUtils.isDigitsOnly(section.target)){
								section.startPage = Integer.parseInt(section.target);
							}
							sectionList.add(section);
						}
					}
					sectionList.trimToSize();
					mResult.setSections(sectionList);
				}
			}
		}
		return (PageZero)mResult;
	}

	@Override
	public void clearState() {
		// NOOP
	}
}
