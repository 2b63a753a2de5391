/*
 * Builds one PSConfigItemState from a JSON object. When a field is absent, enabled defaults to
 * true, custom to false and each colour to 0. An optional action object gives a PSConfigAction
 * whose args are copied key by key into a map.
 */
package com.sollario.reader_sdk.component.parser.config;

import android.text.TextUtils;

import com.sollario.reader_sdk.component.object.config.PSConfigAction;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.utilities.ColourUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Reads one state of a configured item: {"url", "label", "value", "enabled", "custom",
 * "backgroundColor", "textColor", "tintColor" (as "rgb(r, g, b)"), "action": {"name", "args"}}.
 */
public class ConfigItemStateParser extends BasicParser<PSConfigItemState> {

	@Override
	public PSConfigItemState parse(Object data, int arrayIndex) {
		super.parse(data, arrayIndex);
		if (mRootJson == null) {
			return null;
		}
		mResult = new PSConfigItemState();
		// A missing key gives null through the null default, and parseValue also turns JSON null
		// and the text "null" into null.
		mResult.url = (String) parseValue(mRootJson.optString("url", null));
		mResult.label = (String) parseValue(mRootJson.optString("label", null));
		mResult.value = parseValue(mRootJson.opt("value"));
		// optBoolean also accepts the strings "true" and "false"; an absent or unconvertible value
		// gives the default of true.
		mResult.enabled = mRootJson.optBoolean("enabled", true);
		mResult.isCustom = mRootJson.optBoolean("custom", false);
		// optString without a default returns "" for a missing key, which parseColour turns into
		// 0.
		mResult.backgroundColor = parseColour(mRootJson.optString("backgroundColor"));
		mResult.textColor = parseColour(mRootJson.optString("textColor"));
		mResult.tintColor = parseColour(mRootJson.optString("tintColor"));
		JSONObject actionObj = mRootJson.optJSONObject("action");
		if (actionObj != null) {
			PSConfigAction action = new PSConfigAction();
			// Gives an empty string when the action has no name.
			action.name = actionObj.optString("name");
			action.value = parseValue(actionObj.opt("value"));
			JSONObject args = actionObj.optJSONObject("args");
			if (args != null) {
				HashMap<String, Object> argMap = new HashMap<>();
				Iterator<String> keys = args.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					// Args keep their raw JSON values, such as nested JSONObject, JSONArray or
					// JSONObject.NULL, without passing through parseValue.
					argMap.put(key, args.opt(key));
				}
				action.args = argMap;
			}
			mResult.action = action;
		}
		return mResult;
	}

	protected int parseColour(String colour) {
		// Text in the "rgb(r, g, b)" form goes to ColourUtils, and empty or absent text gives 0.
		return TextUtils.isEmpty(colour) ? 0 : ColourUtils.convertRgbToColour(colour);
	}

	@Override
	public void clearState() {
		// NOOP
	}
}
