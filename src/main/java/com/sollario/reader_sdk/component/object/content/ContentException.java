/*
 * Carries a BaseError reason with its source, an optional id and description, and the cause behind
 * it. The shorter constructors chain to the full one, which also hands the cause to Exception.
 * getMessage builds on the base message: EXCEPTION with source "PS_NavigationBarView", description
 * "x" and a cause gives "EXCEPTION in PS_NavigationBarView: x (cause)".
 */
package com.sollario.reader_sdk.component.object.content;

import com.sollario.downloads.components.BaseError;

/**
 * The reader's error carrier: a reason (a Reason or a security ACCESS_RESPONSE), the source that
 * raised it and the exception behind it, if any.
 */
public class ContentException extends Exception {

	public enum Reason implements BaseError {
		EXCEPTION, FAILED_ACCESS_CHECK, CONNECTION_ERROR, UNKNOWN, INVALID_URL, MISSING_CACHE, INVALID_EDITION,
		FILE_NOT_FOUND, CANCELLED, CACHE_ERROR, OTUID
	}

	protected BaseError mError;
	protected String mSource;
	protected String mId;
	protected String mDescription;
	protected Throwable mInternalException;

	public ContentException(BaseError error) {
		this(error, null, null);
	}

	public ContentException(BaseError error, String source) {
		this(error, source, null);
	}

	public ContentException(BaseError error, String source, Throwable internalException) {
		// The base message is the error's string form, plus " in " and the source when a source is
		// given; a null error gives "null".
		super(String.valueOf(error) + (source != null ? " in " + source : ""), internalException);
		mError = error;
		mSource = source;
		// The cause is kept in its own field as well as passed to super, so setInternalException
		// changes getMessage and getInternalException but not getCause.
		mInternalException = internalException;
	}

	public BaseError getError() {
		return mError;
	}

	public void setError(BaseError error) {
		mError = error;
	}

	public String getSource() {
		return mSource;
	}

	public void setSource(String source) {
		mSource = source;
	}

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		mId = id;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public Throwable getInternalException() {
		return mInternalException;
	}

	public void setInternalException(Throwable internalException) {
		mInternalException = internalException;
	}

	@Override
	public String getMessage() {
		String message = super.getMessage();
		// The description and cause are appended each time getMessage is called, not stored in the
		// message.
		if (mDescription != null) {
			message += ": " + mDescription;
		}
		if (mInternalException != null) {
			message += " (" + mInternalException + ")";
		}
		return message;
	}
}
