/*
 * Holds up to three crops of one image, one per aspect ratio (1:1, 2:3, 3:2). Each is set on its
 * own and stays null until set, so any of them can be missing.
 */
package com.sollario.reader_sdk.component.object.content.template;

/**
 * The crops of an image by aspect ratio (1:1, 2:3, 3:2).
 */
public class TemplateImageCrops implements java.io.Serializable {

	protected TemplateImageCrop mCrop11;
	protected TemplateImageCrop mCrop23;
	protected TemplateImageCrop mCrop32;

	public TemplateImageCrop getCrop11() {
		return mCrop11;
	}

	public void setCrop11(TemplateImageCrop crop11) {
		this.mCrop11 = crop11;
	}

	public TemplateImageCrop getCrop23() {
		return mCrop23;
	}

	public void setCrop23(TemplateImageCrop crop23) {
		this.mCrop23 = crop23;
	}

	public TemplateImageCrop getCrop32() {
		return mCrop32;
	}

	public void setCrop32(TemplateImageCrop crop32) {
		this.mCrop32 = crop32;
	}

}
