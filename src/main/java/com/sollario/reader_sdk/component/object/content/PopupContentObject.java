/*
 * Holds a popup's author, headline, share link and body as plain strings. The setters store them
 * without checks, and unset strings stay null.
 */
package com.sollario.reader_sdk.component.object.content;

/**
 * The text of an article popup.
 */
public class PopupContentObject extends BaseContent {

	protected String mAuthor;
	protected String mHeadline;
	protected String mShareLink;
	protected String mBody;
	/**
	 * An int rather than an id string; it is 0 when never set.
	 */
	protected int mParentPage;

	public String getAuthor() {
		return mAuthor;
	}

	public void setAuthor(String author) {
		this.mAuthor = author;
	}

	public String getHeadline() {
		return mHeadline;
	}

	public void setHeadline(String headline) {
		this.mHeadline = headline;
	}

	public String getShareLink() {
		return mShareLink;
	}

	public void setShareLink(String shareLink) {
		this.mShareLink = shareLink;
	}

	public String getBody() {
		return mBody;
	}

	public void setBody(String body) {
		this.mBody = body;
	}

	public int getParentPage() {
		return mParentPage;
	}

	public void setParentPage(int parentPage) {
		this.mParentPage = parentPage;
	}

}
