/*
 * Holds a titled list of images, each with a caption and credit. The list starts empty and is
 * never replaced, so getGallerySize never meets null, and adding to the list returned by getImages
 * changes the size it reports.
 */
package com.sollario.reader_sdk.component.object.content.gallery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A gallery of images with their captions.
 */
public class ImageGallery implements Serializable {

	public static class GalleryImage implements Serializable {
		public String url;
		public String caption;
		public String credit;
	}

	protected String mTitle;
	protected List<GalleryImage> mImages = new ArrayList<>();

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public List<GalleryImage> getImages() {
		return mImages;
	}

	public int getGallerySize() {
		return mImages.size();
	}
}
