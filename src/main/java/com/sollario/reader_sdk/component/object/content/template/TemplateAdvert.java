/*
 * Holds an advert's type, URL, position and ad unit as plain strings. The setters store values
 * unchecked, and unset ones stay null. TemplatePage and TemplateAdverts keep lists of these.
 */
package com.sollario.reader_sdk.component.object.content.template;

/**
 * An advert slot on a template page.
 */
public class TemplateAdvert implements java.io.Serializable {

	protected String mType;
	protected String mUrl;
	protected String mPosition;
	protected String mAdUnit;

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		this.mType = type;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public String getPosition() {
		return mPosition;
	}

	public void setPosition(String position) {
		this.mPosition = position;
	}

	public String getAdUnit() {
		return mAdUnit;
	}

	public void setAdUnit(String adUnit) {
		this.mAdUnit = adUnit;
	}

}
