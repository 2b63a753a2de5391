/*
 * Converts overlay JSON into a list of MediaObject entries. The input can be an array of objects
 * or a single object. Each entry records type, position, size, colours, border, tracking, page ID,
 * target, file and parameters. Every field is looked up under a lower-camel key first and a
 * capitalised key second, so both spellings are accepted. Any exception, including a non-numeric
 * coordinate, is reported through ReaderManager and makes the whole call return null.
 */
package com.sollario.reader_sdk.component.parser.content;

import android.text.TextUtils;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.parser.BasicParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReaderPageOverlayParser extends BasicParser<List<MediaObject>> {
	
	private static final String TAG = "ReaderPageOverlayParser";

	@Override
	public List<MediaObject> parse(Object data) {
		super.parse(data);
		try {
			// A lone object is wrapped in a one-element array so one loop covers both input
			// shapes.
			if ((mRootArray == null) && (mRootJson != null)) {
				mRootArray = new JSONArray();
				mRootArray.put(mRootJson);
			}

			if (mRootArray != null) {
				int arrLen = mRootArray.length();
				// An empty array skips creating the list and falls through to return null, the
				// same as missing input.
				if (arrLen > 0) {
					mResult = new ArrayList<MediaObject>();
					for (int i = 0; i < arrLen; i++) {
						JSONObject overlayObj = mRootArray.optJSONObject(i);
						if (overlayObj != null) {
							MediaObject obj = new MediaObject();
							obj.setMediaType(overlayObj.optString("type",
									overlayObj.optString("Type")));
							// Position and size default to "0" when both spellings are absent. The
							// text is parsed as a double, so "12.5" gives 12.5, and a non-numeric
							// string throws.
							obj.setX(Double.parseDouble(overlayObj.optString(
									"xpos", overlayObj.optString("Xpos", "0"))));
							obj.setY(Double.parseDouble(overlayObj.optString(
									"ypos", overlayObj.optString("Ypos", "0"))));
							obj.setWidth(Double.parseDouble(overlayObj
									.optString("width",
											overlayObj.optString("Width", "0"))));
							obj.setHeight(Double.parseDouble(overlayObj
									.optString(
											"height",
											overlayObj.optString("Height", "0"))));
							obj.setBgAlpha(overlayObj.optString("bgAlpha",
									overlayObj.optString("BgAlpha")));
							obj.setBgColour(overlayObj.optString("bgColour",
									overlayObj.optString("BgColour")));
							obj.setBorderAlpha(overlayObj.optString(
									"borderAlpha",
									overlayObj.optString("BorderAlpha")));
							obj.setBorderColour(overlayObj.optString(
									"borderColour",
									overlayObj.optString("BorderColour")));
							// Only the text "true", in any letter case, sets the border. A missing
							// key gives an empty string and therefore false.
							obj.setBorder("true".equalsIgnoreCase(overlayObj
									.optString("border",
											overlayObj.optString("Border"))));
							obj.setTracking(overlayObj.optString("tracking",
									overlayObj.optString("Tracking")));
							// The page ID is taken from the first non-empty value among the
							// FeedPageGuid, FileGuid and EditionPageGuid key pairs, tried in that
							// order.
							obj.setPageId(overlayObj.optString("FeedPageGuid",
									overlayObj.optString("FeedPageGUID")));
							if (TextUtils.isEmpty(obj.getPageId())) {
								obj.setPageId(overlayObj.optString("FileGuid",
										overlayObj.optString("FileGUID")));
							}
							if (TextUtils.isEmpty(obj.getPageId())) {
								obj.setPageId(overlayObj.optString(
										"EditionPageGuid",
										overlayObj.optString("EditionPageGUID")));
							}
							obj.setTarget(overlayObj.optString("target",
									overlayObj.optString("Target")));
							obj.setFile(overlayObj.optString("file",
									overlayObj.optString("File")));
							obj.setSource(overlayObj.optString("source",
									overlayObj.optString("Source")));
							obj.setFileExt(overlayObj.optString("fileExt",
									overlayObj.optString("FileExt")));
							obj.setDescription(overlayObj.optString(
									"description",
									overlayObj.optString("Description")));
							obj.setParam1(overlayObj.optString("param1",
									overlayObj.optString("Param1")));
							obj.setParam2(overlayObj.optString("param2",
									overlayObj.optString("Param2")));
							obj.setParam3(overlayObj.optString("param3",
									overlayObj.optString("Param3")));
							obj.setParam4(overlayObj.optString("param4",
									overlayObj.optString("Param4")));
							obj.setParam5(overlayObj.optString("param5",
									overlayObj.optString("Param5")));
							obj.setAutoplay(overlayObj.optBoolean("autoPlay",
									overlayObj.optBoolean("AutoPlay")));

							// The override applies only when a param1 key exists under either
							// spelling, so a VIDEO or VIMEO overlay without one keeps the target
							// read earlier.
							if (("VIDEO"
									.equalsIgnoreCase(obj.getMediaType()) || "VIMEO"
									.equalsIgnoreCase(obj.getMediaType()))
									&& (overlayObj.has("param1") || overlayObj.has("Param1"))) {
								// Video overlays take their target from param1
								obj.setTarget(overlayObj.optString("param1",
										overlayObj.optString("Param1")));
							}
							mResult.add(obj);
						}
					}
					((ArrayList<MediaObject>) mResult).trimToSize();
					return mResult;
				}
			}
		} catch (Throwable t) {
			ContentException exp = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			exp.setInternalException(t);
			ReaderManager.reportError(exp);
		}
		return null;
	}

	@Override
	public void clearState() {
		// NOOP
	}
}
