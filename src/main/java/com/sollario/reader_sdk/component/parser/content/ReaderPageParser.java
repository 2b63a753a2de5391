/*
 * Builds one replica-edition page from a JSON object. Each field comes from its key or from a
 * fallback built from fields set just before it. The page is then stamped with the cache and zip
 * flags and the owning edition's ids. The edition and flags given to the constructor apply to
 * every page this instance parses. parse is called once per element with its array position, and
 * any overlays go to the parser manager's media-object parser.
 */
package com.sollario.reader_sdk.component.parser.content;

import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.parser.BasicParser;

import org.json.JSONArray;

/**
 * Reads one page of a replica edition. Page numbers come from "pnum", else from the array
 * position (1-based).
 */
public class ReaderPageParser extends BasicParser<ReaderPage> {

	protected final ReaderEdition mEdition;
	protected final boolean mIsFromCache;
	protected final boolean mIsFromZip;

	public ReaderPageParser(ReaderEdition edition, boolean isFromCache, boolean isFromZip) {
		mEdition = edition;
		mIsFromCache = isFromCache;
		mIsFromZip = isFromZip;
	}

	@Override
	public ReaderPage parse(Object data, int arrayIndex) {
		super.parse(data, arrayIndex);
		// Returns null when the base parser yields no JSON object for the data, so callers must
		// skip null pages.
		if (mRootJson == null) {
			return null;
		}
		mResult = new ReaderPage();
		mResult.setId(mRootJson.optString("id", mRootJson.optString("pageGuid")));
		mResult.setIosPid(mRootJson.optString("pid", mResult.getId()));
		// Without "pnum" the page number is the 1-based position: element 0 becomes page 1, and
		// its name and display name then also default to "1".
		mResult.setPageNum(mRootJson.optInt("pnum", arrayIndex + 1));
		mResult.setName(mRootJson.optString("name", String.valueOf(mResult.getPageNum())));
		mResult.setDisplayName(mRootJson.optString("displayName", mResult.getName()));
		mResult.setUrl((String) parseValue(mRootJson.optString("url", null)));
		mResult.setFileName((String) parseValue(mRootJson.optString("filename", null)));
		mResult.setThumbnailUrl((String) parseValue(mRootJson.optString("thumbnail", null)));
		mResult.setContentType(mRootJson.optString("type", "image"));
		mResult.setPageType("replica");
		mResult.setIsLocked(mRootJson.optBoolean("locked", false));
		mResult.setLastModified(mRootJson.optLong("lastModified", 0));
		mResult.setIsFromCache(mIsFromCache);
		mResult.setIsFromZip(mIsFromZip);
		// With no edition, the edition guid, publication guid and encryption flag keep the page's
		// own defaults.
		if (mEdition != null) {
			mResult.setEditionGuid(mEdition.getId());
			mResult.setPubGuid(mEdition.getPublicationId());
			mResult.setIsEncrypted(mEdition.isEncrypted());
		}
		JSONArray overlays = mRootJson.optJSONArray("mediaObjects");
		// Media objects are read only when the array exists and a parser manager is attached;
		// otherwise they stay unset.
		if (overlays != null && mParserManager != null) {
			mResult.setMediaObjects(mParserManager.parse(mParserManager.getMediaObjectsParser(null), overlays, null));
		}
		return mResult;
	}

	@Override
	public void clearState() {
		// NOOP
	}
}
