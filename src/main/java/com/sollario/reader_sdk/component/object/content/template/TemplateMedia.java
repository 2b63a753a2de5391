/*
 * Holds the id, URL, caption and credit of an article's media item, and whether it is the lead
 * asset. TemplateImage extends it, and TemplateArticle keeps one in its lead asset field. The flag
 * starts false until set.
 */
package com.sollario.reader_sdk.component.object.content.template;

/**
 * An image or video of a template article.
 */
public class TemplateMedia implements java.io.Serializable {

	protected String mId;
	protected String mUrl;
	protected String mCaption;
	protected String mCredit;
	protected boolean mIsLeadAsset;

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public String getCaption() {
		return mCaption;
	}

	public void setCaption(String caption) {
		this.mCaption = caption;
	}

	public String getCredit() {
		return mCredit;
	}

	public void setCredit(String credit) {
		this.mCredit = credit;
	}

	public boolean isLeadAsset() {
		return mIsLeadAsset;
	}

	public void setIsLeadAsset(boolean isLeadAsset) {
		this.mIsLeadAsset = isLeadAsset;
	}

}
