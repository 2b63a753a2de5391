/*
 * Builds a ReaderEdition from an edition JSON object. Names, dates, the encryption flag and GUIDs
 * come from the JSON, with alternate keys as fallbacks. URL, directory, file name, key and cache
 * flags come from extras, a Feed or constructor arguments. Sections, and pages unless disabled,
 * are parsed through the parser manager. The last-modified text becomes milliseconds by trying
 * three strict formatters in turn, and any failure is reported through ReaderManager while the
 * partly filled edition is still returned.
 */
package com.sollario.reader_sdk.component.parser.content;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.component.parser.ListParser;
import com.sollario.reader_sdk.util.PSUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;

public class ReaderEditionParser extends BasicParser<ReaderEdition> {

	protected final static String TAG = "ReaderEditionParser";
	public final static String LAST_MODIFIED_PATTERN = "dd/MM/yyyy HH:mm:ss";
	public final static String LAST_MODIFIED_TIME_ZONE = "UTC";
	public final static String LAST_MODIFIED_PATTERN_US = "M/dd/yyyy hh:mm:ss aa";
	public final static String LAST_MODIFIED_PATTERN_FALLBACK = "yyyy-MM-dd'T'HH:mm:ss";


	//Formatters
	protected final SimpleDateFormat mLastModifiedFormatter = new SimpleDateFormat(getLastModifiedPattern(), Locale.getDefault());
	protected final SimpleDateFormat mLastModifiedFormatterUS = new SimpleDateFormat(LAST_MODIFIED_PATTERN_US, Locale.getDefault());
	protected final SimpleDateFormat mLastModifiedFormatterFallback = new SimpleDateFormat(LAST_MODIFIED_PATTERN_FALLBACK, Locale.getDefault());

	//Options
	protected boolean mParsePages = true;

	//Extras
	protected String mExtKey;
	/**
	 * Most of these mExt values are copied onto each parsed edition unchanged.
	 */
	protected String mExtFileName;
	protected String mExtContentType;
	protected String mExtUrl;
	protected boolean mExtIsFromCache;
	protected boolean mExtIsFromZip;
	protected String mExtContentLocation;
	protected String mExtEditionGuid;
	protected String mExtPublicationGuid;

	@Override
	public ReaderEdition parse(Object data){
		return parse(data, -1);
	}

	protected void init(){
		initDateFormatters();
	}

	public ReaderEditionParser(Bundle editionExtras){
		super(editionExtras);
		init();
	}

	public ReaderEditionParser(String editionGuid) {
		mExtEditionGuid = editionGuid;
		init();
	}

	public ReaderEditionParser(String editionGuid, String publicationGuid) {
		mExtEditionGuid = editionGuid;
		mExtPublicationGuid = publicationGuid;
		init();
	}

	public ReaderEditionParser(Feed editionFeed){
		// init() runs first so the formatters are set up even if reading the feed fails. A null
		// feed throws inside init(Feed), and that error is reported instead of propagated.
		init();
		init(editionFeed);
	}

	protected void init(Feed feed){
		try{
			mExtEditionGuid = feed.getId();
			mExtUrl = feed.getUrl();
			mExtContentLocation = feed.getContentDir();
			mExtFileName = feed.getFileName();
			mExtKey = feed.getKey();
			mExtIsFromCache = feed.isFromCache();
			mExtIsFromZip = feed.isFromZip();

			initDateFormatters();

		}catch(Throwable t){
			ContentException exp = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			exp.setInternalException(t);
			ReaderManager.reportError(exp);
		}
	}


	/**
	 * Applies strict parsing and the last modified time zone to the date formatters
	 */
	protected void initDateFormatters(){

		// TimeZone.getTimeZone returns GMT for an unrecognised ID instead of failing, so a
		// mistyped override of getLastModifiedTimeZone quietly yields GMT.
		TimeZone timeZone = TimeZone.getTimeZone(getLastModifiedTimeZone());

		try {
			// Strict parsing rejects out-of-range fields such as day 32 instead of rolling them
			// into the next month, so a string matches only a formatter whose pattern truly fits
			// it.
			mLastModifiedFormatter.setLenient(false);
			mLastModifiedFormatter.setTimeZone(timeZone);
		} catch (Exception e) {
			ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
		}
		
		try{
			mLastModifiedFormatterUS.setLenient(false);
			mLastModifiedFormatterUS.setTimeZone(timeZone);
		 }catch (Exception e) {
			 ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
		 }
		
		try{
			mLastModifiedFormatterFallback.setLenient(false);
			mLastModifiedFormatterFallback.setTimeZone(timeZone);
		 }catch (Exception e) {
			 ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
		 }
	}

	/**
	 * Override if you want to change the last modified date time zone
	 */
	public String getLastModifiedTimeZone(){
		return LAST_MODIFIED_TIME_ZONE;
	}

	/**
	 * Override if you want to change the last modified pattern
	 */
	public String getLastModifiedPattern(){
		// This is called from a field initializer during construction, before any subclass fields
		// are assigned, so an override must not rely on subclass state.
		return LAST_MODIFIED_PATTERN;
	}

	/**
	 * Choose if this parser will parse pages
	 */
	public void setParsePages(boolean parsePages){
		// Takes effect on the next parse. A "parse_pages" extra read in readExtras also sets this
		// flag, and clearState restores it to true.
		this.mParsePages = parsePages;
	}

	@Override
	public ReaderEdition parse(Object data, int arrayIndex) {
		super.parse(data, arrayIndex);
		try{
			mResult = new ReaderEdition();

			//Read JSON
			mResult.setIsEncrypted(mRootJson.optBoolean("isencrypted", mRootJson.optBoolean("hasEncryption", false)));
			mResult.setPublicationName(mRootJson.optString("publicationName", mRootJson.optString("publication")));
			mResult.setPublicationId(mRootJson.optString("publicationGuid", mExtPublicationGuid));
			mResult.setName((String) parseValue(mRootJson.optString("editionName", mRootJson.optString("name"))));
			// The display name defaults to the edition name set just above, which comes from
			// "editionName" or else "name".
			mResult.setDisplayName(((String) parseValue(mRootJson.optString("displayName", mResult.getName()))));
			mResult.setDate((String) parseValue(mRootJson.optString("date")));
			String lastModified = (String) parseValue(mRootJson.optString("lastmodified", mRootJson.optString("lastModified")));
			mResult.setLastModifiedString(lastModified);
			// The raw text is kept, and the parsed value is -1 when no formatter accepts it.
			mResult.setLastModified(parseLastModified(lastModified));
			mResult.setEditionGuid(mRootJson.optString("editionGuid", mRootJson.optString("editionguid")));

			// When the result's ID is still empty after the JSON GUID is set, the GUID supplied
			// from outside replaces it.
			if(TextUtils.isEmpty(mResult.getId())){
				//If for some reason an ID is missing from the edition, use the extra ID passed
				mResult.setEditionGuid(mExtEditionGuid);
			}

			mResult.setUrl((String) parseValue(mExtUrl));
			mResult.setContentDir((String) parseValue(mExtContentLocation));
			mResult.setFileName((String) parseValue(mExtFileName));
			mResult.setKey((String) parseValue(mExtKey));
			String zipUrl = mRootJson.optString("andZipUrl");
			zipUrl = (String) parseValue(zipUrl);
			mResult.setZipUrl(zipUrl);
			
			if(mEndpointManager != null){
				mResult.setPopupListUrl(mEndpointManager.getPopupListEndpoint(mResult).toString());
			}
			
			mResult.setIsFromCache(mExtIsFromCache);
			mResult.setIsFromZip(mExtIsFromZip);

			//Sections
			ReaderSectionParser sectionParser = new ReaderSectionParser();
			try{
				// getJSONArray throws JSONException when "sections" is missing or not an array.
				// That case is swallowed, so the edition has no sections.
				List sections = mParserManager.parse(sectionParser, mRootJson.getJSONArray("sections"), null);
				mResult.setSections(sections);
			}catch(JSONException jEx){
				//Swallow - section not found
			}catch (Throwable t) {
				ContentException exp = new ContentException(ContentException.Reason.EXCEPTION, TAG);
				exp.setInternalException(t);
				ReaderManager.reportError(exp);
			}

			//Pages
			if(this.mParsePages){
			try{
				// A missing "pages" array is swallowed in the same way. ReaderPageParser receives
				// the edition being built along with the cache and zip flags.
				JSONArray pagesObj = mRootJson.getJSONArray("pages");
				ReaderPageParser pageParser = new ReaderPageParser(mResult, mExtIsFromCache, mExtIsFromZip);

				List pages = mParserManager.parse(new ListParser(pageParser), pagesObj, null);
				if (pages != null){
					mResult.setPages(pages);
				}
			}catch(JSONException jEx){
				//Swallow - pages not found
			}catch (Throwable t) {
				ContentException exp = new ContentException(ContentException.Reason.EXCEPTION, TAG);
				exp.setInternalException(t);
				ReaderManager.reportError(exp);
			}
			}else{
				Log.d(TAG, "Skipping parsing of pages...");
			}

			// An explicit "pageCount" wins. Otherwise the count is the number of parsed pages, and
			// it stays unset when there are none. A non-numeric value throws into the outer catch
			// and leaves the count unset.
			String pageCount = mRootJson.optString((String) parseValue("pageCount"));
			if(!TextUtils.isEmpty(pageCount)){
				mResult.setPageCount(Integer.parseInt(pageCount));
			}else{
				if(mResult.getPages() != null){
					mResult.setPageCount(mResult.getPages().size());
				}
			}

		}catch(Throwable t){
			ContentException exp = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			exp.setInternalException(t);
			ReaderManager.reportError(exp);
		}
		return mResult;
	}



	protected long parseLastModified(String lastModifiedString){
		return tryParseLastModified(lastModifiedString, mLastModifiedFormatter, mLastModifiedFormatterUS, mLastModifiedFormatterFallback);
	}

	protected long tryParseLastModified(String lastModifiedString, SimpleDateFormat... dateFormatterPatterns){

		// A result of -1 marks a string that none of the formatters accepted. It is logged and
		// returned unchanged.
		long timeInMillis = PSUtils.tryParseDateWithFormatters(lastModifiedString, dateFormatterPatterns);

		if(timeInMillis == -1){
			Log.w(TAG, "Error - Unable to parse last modified date [" + lastModifiedString + "] with any of the provided formatters");
		}

		return timeInMillis;
}


	@Override
	public void clearState() {
		// Resets every extra so values from one edition do not carry into the next parse, and
		// turns page parsing back on.
		this.mParsePages = true;
		this.mExtContentLocation = null;
		this.mExtUrl = null;
		this.mExtContentType = null;
		this.mExtFileName = null;
		this.mExtKey = null;
		this.mExtIsFromCache = false;
		this.mExtIsFromZip = false;
		this.mExtEditionGuid = null;
		this.mExtPublicationGuid = null;
	}

	@Override
	public void readExtras() {
		super.readExtras();
		if(mExtras != null){

			// Each key is applied only when present, so values set through a constructor survive a
			// Bundle that lacks them.
			if(mExtras.containsKey("editionguid")){
				mExtEditionGuid = mExtras.getString("editionguid");
			}

			if(mExtras.containsKey("pub_guid")){
				mExtPublicationGuid = mExtras.getString("pub_guid");
			}

			if(mExtras.containsKey("parse_pages")){
				mParsePages = mExtras.getBoolean("parse_pages");
			}
		}

	}

}
