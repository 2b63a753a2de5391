/*
 * Small callback interfaces for a single result or success/failure.
 */
package com.sollario.reader_sdk.component.listener;

public class Listeners {

	public interface SimpleResult<T> {
		void result(T result);
	}

	public interface CompleteFailedListener {
		void complete();

		void failed();
	}
}
