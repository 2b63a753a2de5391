/*
 * Parses one popup entry into a PopupPage. Values from its JSON are combined with the edition
 * GUID, publication GUID, cache and zip flags, and a fallback last-modified time, all read from
 * the Bundle extras by readExtras. The array index passed to parse sets the page number, while the
 * page type and content type are fixed. Errors are reported through ReaderManager, and whatever
 * was filled in so far is returned.
 */
package com.sollario.reader_sdk.component.parser.content;

import android.os.Bundle;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.parser.BasicParser;

public class PopupParser extends BasicParser<PopupPage> {

	private static final String TAG = "PopupParser";

	// Extra Params
	private String mEditionGuid;
	private String mPubGuid;
	private boolean mIsFromCache;
	private boolean mIsFromZip;
	private long mLastModified = 0;

	public PopupParser(Bundle extras) {
		super(extras);
	}

	@Override
	public PopupPage parse(Object data, int arrayIndex) {
		super.parse(data, arrayIndex);
		try {
			if (mRootJson != null) {
				mResult = new PopupPage();
				mResult.setId(mRootJson.optString("id"));
				mResult.setEditionGuid(mEditionGuid);
				mResult.setPubGuid(mPubGuid);
				mResult.setName(mRootJson.optString("headline").trim());
				// The display name falls back to the headline, which has already been trimmed.
				mResult.setDisplayName(mRootJson.optString("displayName", mResult.getName()).trim());
				mResult.setParentPage(mRootJson.optInt("parentpage"));

				String url = mRootJson.optString("url");
				// "&v=sdk" is appended only to guid-based URLs that have no artguid and no v=sdk
				// yet. For example, "page?guid=abc" becomes "page?guid=abc&v=sdk", while
				// "page?artguid=abc" is left unchanged.
				if (!url.contains("?artguid=") && !url.contains("&artguid=")
						&& (url.contains("?guid=") || url.contains("&guid="))
						&& !url.contains("v=sdk")) {
					url += "&v=sdk";
				}
				mResult.setUrl(url);
				mResult.setFileName(mRootJson.optString("filename"));
				mResult.setThumbnailUrl(mRootJson.optString("image"));
				mResult.setCustomUniqueId(mRootJson.optString("uniqueId"));
				mResult.setAuthor(mRootJson.optString("author").trim());
				// Indexes start at zero, so the first entry in the array becomes page 1.
				mResult.setPageNum(arrayIndex + 1);
				mResult.setPageType("popup");
				mResult.setContentType("html");
				mResult.setIsFromCache(mIsFromCache);
				mResult.setIsFromZip(mIsFromZip);
				mResult.setLastModified(mRootJson.optLong("lastModified"));

				if(mResult.getLastModified() == 0){
					mResult.setLastModified(mLastModified); //Use the last modified time from the extras if the popup json has none
				}
				
				if (mRootJson.has("custom-article-id")) {
					// getString is reached only after has() confirms the key, so a popup without
					// it leaves the custom article ID unset.
					mResult.setCustomArticleId(mRootJson
							.getString("custom-article-id"));
				}
			}

		} catch (Throwable t) {
			ContentException exp = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			exp.setInternalException(t);
			ReaderManager.reportError(exp);
		}
		return mResult;
	}

	@Override
	public void clearState() {
		mEditionGuid = null;
		mPubGuid = null;
		mIsFromCache = false;
		mIsFromZip = false;
		mLastModified = 0;
	}

	@Override
	public void readExtras() {
		super.readExtras();
		if (mExtras != null) {
			mEditionGuid = mExtras.getString("editionguid");
			mPubGuid = mExtras.getString("pub_guid");
			mIsFromCache = mExtras.getBoolean("is_from_cache");
			mIsFromZip = mExtras.getBoolean("is_from_zip");
			// Bundle getters return null, false or 0 for missing keys, so absent extras leave
			// these fields at their cleared values, and a zero last-modified stays zero.
			mLastModified = mExtras.getLong("last_modified");
		}
	}
}
