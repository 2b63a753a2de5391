package com.sollario.reader_sdk.component.object.content.template;

/**
 * An image of a template article.
 */
public class TemplateImage extends TemplateMedia {

	protected String mImage;
	protected String mImageSmall;
	protected int mWidth;
	protected int mHeight;

	public String getImage() {
		return mImage;
	}

	public void setImage(String image) {
		this.mImage = image;
	}

	public String getImageSmall() {
		return mImageSmall;
	}

	public void setImageSmall(String imageSmall) {
		this.mImageSmall = imageSmall;
	}

	public int getWidth() {
		return mWidth;
	}

	public void setWidth(int width) {
		this.mWidth = width;
	}

	public int getHeight() {
		return mHeight;
	}

	public void setHeight(int height) {
		this.mHeight = height;
	}

}
