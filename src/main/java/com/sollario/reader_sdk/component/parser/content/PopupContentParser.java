/*
 * Turns a popup's JSON into a PopupContentObject with author, headline, share link, parent page
 * and body. When a Feed was given at construction, its directory, file name, key, URL and ID are
 * copied onto the result. Any failure is reported through ReaderManager and yields null.
 */
package com.sollario.reader_sdk.component.parser.content;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.PopupContentObject;
import com.sollario.reader_sdk.component.parser.BasicParser;

public class PopupContentParser extends BasicParser<PopupContentObject> {
	
	private static final String TAG = "PopupContentParser";
	
	private Feed mFeed;

	public PopupContentParser(Feed feed) {
		mFeed = feed;
	}

	@Override
	public PopupContentObject parse(Object data) {
		super.parse(data);
		try {
			if (mRootJson != null) {
				mResult = new PopupContentObject();
				mResult.setAuthor(mRootJson.optString("author"));
				mResult.setHeadline(mRootJson.optString("headline"));
				mResult.setShareLink(mRootJson.optString("sharelink"));
				// A missing "parentpage" defaults to "1". A non-numeric value throws, which the
				// catch reports before the method returns null.
				mResult.setParentPage(Integer.parseInt(mRootJson.optString(
						"parentpage", "1")));

				String content = mRootJson.optString("body");

				mResult.setBody(content);
				if(mFeed != null){
					mResult.setContentDir(mFeed.getContentDir());
					mResult.setFileName(mFeed.getFileName());
					mResult.setKey(mFeed.getKey());
					mResult.setUrl(mFeed.getUrl());
					mResult.setId(mFeed.getId());
				}
				return mResult;
			}
		} catch (Throwable e) {
			ContentException exp = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			exp.setInternalException(e);
			ReaderManager.reportError(exp);
		}
		return null;
	}

	@Override
	public void clearState() {
		// Once the feed is dropped, later parse calls no longer copy its fields onto the result.
		mFeed = null;
	}
}
