package com.sollario.reader_sdk.component.object.misc;

import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;

import java.util.ArrayList;

/**
 * The outcome of handling an action: the action and whether it was handled.
 */
public class ActionStateHolder {

	protected Action mAction;
	protected boolean mHandled;
	/** The actions whose bar items change, and the state each takes (same order). */
	public ArrayList<Action> mActions = new ArrayList<>();
	public ArrayList<PSConfigItemState.ITEM_STATE> mStates = new ArrayList<>();

	public ActionStateHolder(Action action, boolean handled) {
		mAction = action;
		mHandled = handled;
	}

	public Action getAction() {
		return mAction;
	}

	public boolean isHandled() {
		return mHandled;
	}

	public void setHandled(boolean handled) {
		mHandled = handled;
	}
}
