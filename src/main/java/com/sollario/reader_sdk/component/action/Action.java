/*
 * Carries a named event between parts of the reader. The name comes from the enum directly or, for
 * config-defined actions, from the config name matched in fromConfigName, and params ride in a map
 * keyed by ActionParam. Only the name, the origin and the force flag survive parceling, in the
 * order writeToParcel writes them and createFromParcel reads them.
 */
package com.sollario.reader_sdk.component.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.reader_sdk.component.object.config.PSConfigAction;

import java.util.HashMap;

/**
 * An event passed through the action manager to its observers: a name, the origin that sent it
 * and its parameters.
 */
public class Action implements Parcelable {

	public enum ActionName {
		ACCESS_CHECK_CONTENT_FAILED, ACCESS_CHECK_USER, ACCESS_CHECK_USER_FAILED, ACCESS_CHECK_USER_SUCCESS,
		ACCOUNT, ADD_BOOKMARK, ARTICLE_SELECTED, BLOCK_READER_TOUCH_DIALOG, BLOCK_READER_TOUCH_PAGE_BROWSER,
		BOOKMARK_ADD, BOOKMARK_ADDED, BOOKMARK_REMOVE, BOOKMARK_REMOVED, CALL_NAVIGATE_URL, CALL_THUMBNAIL_CLICK,
		CLOSE_VIEW, CUSTOM_ACTION, CUSTOM_SHARE_PAGE_ACTION, DEBUG_ACTION, DELETED_EDITION, DELETE_ALL_BOOKMARKS,
		DELETE_EDITION, DEREGISTER_ACCOUNT, DISMISS_CUSTOM_VIEW, DOWNLOAD_EDITION_FINISHED, EDITION_LOADED,
		EDITION_SYSTEM_DELETED, FONT_ADJUSTER, FONT_ADJUSTER_VISIBILITY_CHANGED, LOGIN_FAILED, LOGIN_LOGOUT,
		LOGIN_SUCCESS, NETWORK_CANCELLED, NETWORK_ERROR, NETWORK_SUCCESS, NOT_SUPPORTED, OPEN_CUSTOM_MENU,
		OPEN_CUSTOM_VIEW, OPEN_EMAIL, OPEN_GALLERY, OPEN_NEXT_PAGE, OPEN_PAGEBROWSER, OPEN_PREVIOUS_PAGE,
		OPEN_SAVED_POPUPS, OPEN_URI, OPEN_VIDEO, ORIENTATION_CHANGED, PAGEBROWSER_VISBILITY_CHANGED, PAGE_CHANGED,
		PAGE_NUM_CLICKED, PAGE_VIEWED, PAYWALL, PRINT_PAGE, REGISTER_ACCOUNT, REGISTER_ACTION, REMOVE_BOOKMARK,
		RESTART, SETTINGS, SHARE_PAGE, SHOWN_VIEW, TOGGLE_FIT_TO_WIDTH, TOGGLE_MENU, TOGGLE_PAGE_MODE,
		TOGGLE_TOUCH_BLOCKER, TOGGLE_TTS_DIALOG, TOOLBAR_CHANGED, TTS_DIALOG_VISIBILITY_CHANGED, TTS_PLAY_COMPLETES,
		TTS_REMOVED, TTS_SAVED, TTS_SEEKBAR_CHANGED, TTS_TOGGLE_PLAY, TTS_TOGGLE_VISIBILITY, UPDATED_FIT_TO_WIDTH,
		UPDATE_SETTING, VIEWPAGER_VISBILITY_CHANGED;

		/**
		 * The name that the config uses for this action: lower camel case, e.g. OPEN_URI is "openUri".
		 */
		public String getConfigName() {
			StringBuilder builder = new StringBuilder();
			boolean upper = false;
			// Example: PAGE_NUM_CLICKED lowers to page_num_clicked, and each underscore is dropped
			// and raises the next letter, giving "pageNumClicked".
			for (char c : name().toLowerCase().toCharArray()) {
				if (c == '_') {
					upper = true;
				} else {
					builder.append(upper ? Character.toUpperCase(c) : c);
					upper = false;
				}
			}
			return builder.toString();
		}

		/**
		 * The action for a config name, or null when none matches.
		 */
		public static ActionName fromConfigName(String configName) {
			if (configName != null) {
				for (ActionName actionName : values()) {
					// Both forms match without case, so "openUri", "OPENURI" and "open_uri" all
					// give OPEN_URI; the scan runs in declaration order and rebuilds each config
					// name on every call.
					if (actionName.getConfigName().equalsIgnoreCase(configName) || actionName.name().equalsIgnoreCase(configName)) {
						return actionName;
					}
				}
			}
			return null;
		}
	}

	public enum ActionParam {
		APPLICATION_GUID, BOOKMARK, CONTENT, CONTENTACCESSLEVEL, CUSTOM_ACTION_NAME, CUSTOM_VIEW, DATE, EDITION,
		EDITION_GUID, EDITION_NAME, EMAIL, EVENT_NAME, EXCEPTION, FAILED_ACCESS_REASON, FIT_TO_WIDTH, FLAG,
		FONT_SIZE, IS_BOOKMARKED, IS_BOOKMARKED_STATE, IS_DOWNLOADED, IS_DOWNLOADED_STATE, MEDIA_OBJECT, MIME_TYPE,
		PAGE, PAGE_COUNT, PAGE_GUID, PAGE_INDEX, PAGE_NUM, POPUPS, PUBLICATION_GUID, PUBLICATION_NAME,
		PUBLISHED_DATE, PULLOUT, RETURN_LISTENER, STATE, TITLE, TRACKINGKEY, TTS_DATA, TTS_SEEK_VALUE, URI, VALUE,
		VISIBILITY
	}

	/**
	 * Null when a config name matched no action.
	 */
	protected ActionName mName;
	protected String mOrigin;
	protected boolean mForceNotify;
	protected HashMap<ActionParam, Object> mParams = new HashMap<>();

	public Action() {
	}

	public Action(ActionName name, String origin) {
		mName = name;
		mOrigin = origin;
	}

	/**
	 * An action named by the config. Its arguments become params where they name one
	 * (FORCE_NOTIFY sets forceNotify), and its value, when there is one, travels as VALUE.
	 */
	public Action(PSConfigAction configAction) {
		if (configAction != null) {
			mName = ActionName.fromConfigName(configAction.getName());
			if (configAction.getValue() != null) {
				// VALUE is set before the args, so an arg named "value" replaces it.
				addParam(ActionParam.VALUE, configAction.getValue());
			}
			if (configAction.getArgs() != null) {
				for (java.util.Map.Entry<String, Object> arg : configAction.getArgs().entrySet()) {
					if ("FORCE_NOTIFY".equalsIgnoreCase(arg.getKey())) {
						// Only a Boolean true sets the flag; the string "true" leaves it false.
						mForceNotify = Boolean.TRUE.equals(arg.getValue());
						continue;
					}
					try {
						// Arg keys are upper-cased in the root locale and must equal a param name:
						// "page_num" becomes PAGE_NUM, but "pageNum" becomes PAGENUM and is
						// dropped.
						addParam(ActionParam.valueOf(arg.getKey().toUpperCase(java.util.Locale.ROOT)), arg.getValue());
					} catch (IllegalArgumentException ignored) {
						// An argument that names no param is not passed on
					}
				}
			}
		}
	}

	public ActionName getName() {
		return mName;
	}

	public void setName(ActionName name) {
		mName = name;
	}

	public String getOrigin() {
		return mOrigin;
	}

	public void setOrigin(String origin) {
		mOrigin = origin;
	}

	public HashMap<ActionParam, Object> getParams() {
		return mParams;
	}

	public void addParam(ActionParam param, Object value) {
		// A later value for the same param replaces the earlier one.
		mParams.put(param, value);
	}

	public Object getParam(ActionParam param) {
		return mParams.get(param);
	}

	public boolean isForceNotify() {
		return mForceNotify;
	}

	public void setForceNotify(boolean forceNotify) {
		mForceNotify = forceNotify;
	}

	/** In a parcel the action keeps its name, origin and force flag; its params stay in this process. */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The name travels as its enum name, or null, and is read back first.
		dest.writeString(mName != null ? mName.name() : null);
		dest.writeString(mOrigin);
		dest.writeInt(mForceNotify ? 1 : 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Action> CREATOR = new Creator<Action>() {
		@Override
		public Action createFromParcel(Parcel in) {
			String name = in.readString();
			// valueOf throws IllegalArgumentException for a name this enum lacks; the params are
			// not in the parcel, so the copy comes back without any.
			Action action = new Action(name != null ? ActionName.valueOf(name) : null, in.readString());
			action.mForceNotify = in.readInt() == 1;
			return action;
		}

		@Override
		public Action[] newArray(int size) {
			return new Action[size];
		}
	};

	@Override
	public String toString() {
		return "Action{" + mName + " from " + mOrigin + " " + mParams + "}";
	}
}
