package com.sollario.reader_sdk.component.images;

import android.widget.ImageView;

import com.sollario.reader_sdk.component.content.ContentOptions;

/**
 * How an image is fetched and shown: the images to show while loading, when there is no URL and
 * on error, and the scale type of each.
 */
public class ImageOptions extends ContentOptions {

	public int placeholderResource;
	public int fallbackResource;
	public int errorResource;
	public ImageView.ScaleType placeholderScaleType;
	public ImageView.ScaleType mFallbackScaleType;
	public ImageView.ScaleType errorScaleType;
	public ImageView.ScaleType loadedScaleType;
}
