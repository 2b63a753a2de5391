package com.sollario.reader_sdk.component.object.content.template;

/**
 * An image of a template article, with its crops.
 */
public class TemplateImage extends TemplateMedia {

	protected String mImage;
	protected String mImageSmall;
	protected String mImageCaption;
	protected String mImageCopyright;
	protected boolean mIsVideoThumbnail;
	protected boolean mIsAdvert;
	/**
	 * Width and height are 0 when never set. With set values such as 1200 / 800, the ratio is 1.5
	 * only in floating point, since int division gives 1.
	 */
	protected int mWidth;
	protected int mHeight;
	/**
	 * Null until set.
	 */
	protected TemplateImageCrops mCrops;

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

	public String getImageCaption() {
		return mImageCaption;
	}

	public void setImageCaption(String imageCaption) {
		this.mImageCaption = imageCaption;
	}

	public String getImageCopyright() {
		return mImageCopyright;
	}

	public void setImageCopyright(String imageCopyright) {
		this.mImageCopyright = imageCopyright;
	}

	public boolean isVideoThumbnail() {
		return mIsVideoThumbnail;
	}

	public void setIsVideoThumbnail(boolean isVideoThumbnail) {
		this.mIsVideoThumbnail = isVideoThumbnail;
	}

	public boolean isAdvert() {
		return mIsAdvert;
	}

	public void setIsAdvert(boolean isAdvert) {
		this.mIsAdvert = isAdvert;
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

	public TemplateImageCrops getCrops() {
		return mCrops;
	}

	public void setCrops(TemplateImageCrops crops) {
		this.mCrops = crops;
	}

}
