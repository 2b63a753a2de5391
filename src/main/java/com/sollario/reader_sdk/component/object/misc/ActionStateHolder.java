package com.sollario.reader_sdk.component.object.misc;

import com.sollario.reader_sdk.component.action.Action;

/**
 * The outcome of handling an action: the action and whether it was handled.
 */
public class ActionStateHolder {

	protected Action mAction;
	protected boolean mHandled;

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
