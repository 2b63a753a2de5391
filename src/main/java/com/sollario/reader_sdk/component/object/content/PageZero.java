/*
 * Holds the page shown ahead of an edition: its offline image, web view URL and sections, as plain
 * values. Unlike PageCollection, where the edition guid is the inherited id, here it is a separate
 * field, so the id and mEditionGuid can hold different values.
 */
package com.sollario.reader_sdk.component.object.content;

import java.util.List;

/**
 * The page shown before the first page of an edition, with the edition's contents.
 */
public class PageZero extends BaseContent {

	protected String mEditionGuid;
	protected String mOfflineImage;
	protected String mWebviewUrl;
	protected List<ReaderSection> mSections;

	public String getEditionGuid() {
		return mEditionGuid;
	}

	public void setEditionGuid(String editionGuid) {
		this.mEditionGuid = editionGuid;
	}

	public String getOfflineImage() {
		return mOfflineImage;
	}

	public void setOfflineImage(String offlineImage) {
		this.mOfflineImage = offlineImage;
	}

	public String getWebviewUrl() {
		return mWebviewUrl;
	}

	public void setWebviewUrl(String webviewUrl) {
		this.mWebviewUrl = webviewUrl;
	}

	public List<ReaderSection> getSections() {
		return mSections;
	}

	public void setSections(List<ReaderSection> sections) {
		this.mSections = sections;
	}

}
