package com.sollario.reader_sdk.component.security;

import com.sollario.downloads.components.BaseError;
import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * Result of an access, login or account request.
 */
public interface ISecurityCheckListener {

	enum ACCESS_RESPONSE implements BaseError {
		DENIED, INVALID_ACCESS, INVALID_ACCOUNT
	}

	void success();

	void failed(ContentException exception);
}
