package com.sollario.reader_sdk.component.object.content.template;

/**
 * One crop of an image, full size and small.
 */
public class TemplateImageCrop implements java.io.Serializable {

	protected String mUrl;
	protected String mUrlSmall;

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public String getUrlSmall() {
		return mUrlSmall;
	}

	public void setUrlSmall(String urlSmall) {
		this.mUrlSmall = urlSmall;
	}

}
