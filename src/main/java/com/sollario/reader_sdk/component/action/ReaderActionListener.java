package com.sollario.reader_sdk.component.action;

/**
 * An action observer that can also add its own details to actions before they are sent.
 */
public abstract class ReaderActionListener implements IActionListener {

	/**
	 * Called by IActionManager.addDefaultParams for each enabled observer.
	 */
	public void addParams(Action action) {
	}
}
