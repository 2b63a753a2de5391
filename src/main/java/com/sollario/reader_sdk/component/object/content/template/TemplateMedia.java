package com.sollario.reader_sdk.component.object.content.template;

/**
 * An image or video of a template article.
 */
public class TemplateMedia implements java.io.Serializable {

	protected String mId;
	protected String mCaption;
	protected String mCredit;

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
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

}
