/*
 * Told when a load ends: loaded with an updated flag, or failed.
 */
package com.sollario.reader_sdk.component.listener;

import com.sollario.reader_sdk.component.object.content.ContentException;

public interface LoadingCallback {
	void loaded(boolean updated);

	void failed(ContentException exception);
}
