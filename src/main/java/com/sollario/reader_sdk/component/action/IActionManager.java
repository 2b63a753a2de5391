package com.sollario.reader_sdk.component.action;

import android.content.Context;

public interface IActionManager {

	/**
	 * Sends the action to each enabled observer. Returns true when one of them handled it.
	 */
	boolean notify(Action action);

	void addObserver(IActionListener listener);

	void removeObserver(IActionListener listener);

	void enableObserver(IActionListener listener);

	void disableObserver(IActionListener listener);

	boolean isObserving(IActionListener listener);

	/**
	 * Lets each enabled ReaderActionListener add its details to the action.
	 */
	void addDefaultParams(Action action);

	void handleNotSupported(Context context, Action action);
}
