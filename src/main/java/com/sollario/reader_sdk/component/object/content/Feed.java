package com.sollario.reader_sdk.component.object.content;

/**
 * A downloaded text document (JSON, XML) with the place it came from.
 */
public class Feed extends BaseContent {

	protected String mContent;
	protected int mStatusCode;

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		this.mContent = content;
	}

	public int getStatusCode() {
		return mStatusCode;
	}

	public void setStatusCode(int statusCode) {
		this.mStatusCode = statusCode;
	}

}
