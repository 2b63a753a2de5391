package com.sollario.reader_sdk.component.object.content.template;

/**
 * A video of a template article.
 */
public class TemplateVideo extends TemplateMedia {

	protected String mVideoUrl;
	protected String mVideoImageUrl;
	protected String mVideoImageUrlSmall;
	protected String mVideoType;

	public String getVideoUrl() {
		return mVideoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.mVideoUrl = videoUrl;
	}

	public String getVideoImageUrl() {
		return mVideoImageUrl;
	}

	public void setVideoImageUrl(String videoImageUrl) {
		this.mVideoImageUrl = videoImageUrl;
	}

	public String getVideoImageUrlSmall() {
		return mVideoImageUrlSmall;
	}

	public void setVideoImageUrlSmall(String videoImageUrlSmall) {
		this.mVideoImageUrlSmall = videoImageUrlSmall;
	}

	public String getVideoType() {
		return mVideoType;
	}

	public void setVideoType(String videoType) {
		this.mVideoType = videoType;
	}

}
