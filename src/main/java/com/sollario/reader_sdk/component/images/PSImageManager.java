/*
 * Loads images into image views through the content manager's byte download, so they share its
 * cache and folders. loadImage shows the placeholder and tags the view with the requested URL. On
 * delivery, it changes the view only while that tag still matches, so a reused view never shows
 * the image of an older request. Delivered content that is not bytes is read from the requested
 * folder by the URL's hashed name. loadPlaceholder fetches the placeholder image without any view.
 */
package com.sollario.reader_sdk.component.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.BaseContent;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * Loads images through the content manager (so they share its cache) into image views.
 */
public class PSImageManager {

	protected static final String TAG = "PSImageManager";

	protected final IReaderManager mReaderManager;
	/**
	 * Used by loadPlaceholder when the options carry no placeholder URL.
	 */
	protected String mPlaceholderUrl;

	public PSImageManager(IReaderManager readerManager) {
		mReaderManager = readerManager;
	}

	public void loadImage(ImageView view, String url, ImageOptions options) {
		loadImage(view, url, options, null);
	}

	public void loadImage(ImageView view, String url, IContentManager.IContentListener listener) {
		loadImage(view, url, new ImageOptions(), listener);
	}

	/**
	 * Shows the placeholder, then the image; with no URL the fallback, on failure the error image.
	 * The listener hears the image's bytes or the failure.
	 */
	@SuppressWarnings("unchecked")
	public void loadImage(ImageView view, String url, ImageOptions options, IContentManager.IContentListener listener) {
		ImageOptions imageOptions = options != null ? options : new ImageOptions();
		if (view != null) {
			show(view, imageOptions.placeholderResource, imageOptions.placeholderScaleType);
			// The tag key is TAG's hash code. The latest call's URL wins, and both callbacks
			// compare against it before touching the view.
			view.setTag(TAG.hashCode(), url);
		}
		// With no URL, the view shows the fallback image, the listener fails with INVALID_URL, and
		// nothing is downloaded.
		if (TextUtils.isEmpty(url)) {
			if (view != null) {
				show(view, imageOptions.fallbackResource, imageOptions.mFallbackScaleType);
			}
			if (listener != null) {
				listener.failed(new ContentException(ContentException.Reason.INVALID_URL, TAG));
			}
			return;
		}
		downloadImage(view != null ? view.getContext() : null, url, imageOptions, new IContentManager.IContentListener<BaseContent>() {
			@Override
			public void deliverContent(BaseContent delivered) {
				// Content that is not bytes is read as a file from requestedPath; finding no bytes
				// there becomes an INVALID_URL failure.
				ByteContent content = delivered instanceof ByteContent ? (ByteContent) delivered : fileContent(url, imageOptions);
				if (!(delivered instanceof ByteContent) && content.getBytes() == null) {
					failed(new ContentException(ContentException.Reason.INVALID_URL, TAG));
					return;
				}
				// Bytes that do not decode show the error image, but the listener still receives
				// the content.
				if (view != null && url.equals(view.getTag(TAG.hashCode()))) {
					Bitmap bitmap = content.getBytes() != null ? BitmapFactory.decodeByteArray(content.getBytes(), 0, content.getBytes().length) : null;
					if (bitmap != null) {
						if (imageOptions.loadedScaleType != null) {
							view.setScaleType(imageOptions.loadedScaleType);
						}
						view.setImageBitmap(bitmap);
					} else {
						show(view, imageOptions.errorResource, imageOptions.errorScaleType);
					}
				}
				if (listener != null) {
					listener.deliverContent(content);
				}
			}

			@Override
			public void failed(ContentException exception) {
				// The error image appears only if the view is still waiting for this URL.
				if (view != null && url.equals(view.getTag(TAG.hashCode()))) {
					show(view, imageOptions.errorResource, imageOptions.errorScaleType);
				}
				if (listener != null) {
					listener.failed(exception);
				}
			}
		});
	}

	/** An image kept in the options' requested folder (the content manager delivers it as a file). */
	protected ByteContent fileContent(String url, ContentOptions options) {
		// Any read error leaves the bytes null, which loadImage treats as a failure.
		ByteContent content = new ByteContent();
		try {
			content.setBytes(java.nio.file.Files.readAllBytes(new java.io.File(options.requestedPath,
					mReaderManager.getCacheManager().getHashedName(url)).toPath()));
		} catch (Throwable t) {
			// No file: no bytes, the error image shows
		}
		return content;
	}

	protected void show(ImageView view, int resource, ImageView.ScaleType scaleType) {
		// Resource 0 means none is set, so the view keeps its current image and scale type.
		if (resource != 0) {
			if (scaleType != null) {
				view.setScaleType(scaleType);
			}
			view.setImageResource(resource);
		}
	}

	public void downloadImage(Context context, String url, IContentManager.IContentListener listener) {
		downloadImage(context, url, new ImageOptions(), listener);
	}

	public void downloadImage(Context context, String url, ContentOptions options, IContentManager.IContentListener listener) {
		// Any options, including ImageOptions, go straight to getBytesFromUrl along with the
		// listener.
		mReaderManager.getContentManager().getBytesFromUrl(url, options, listener);
	}

	public String getPlaceholderUrl() {
		return mPlaceholderUrl;
	}

	public void setPlaceholderUrl(String placeholderUrl) {
		mPlaceholderUrl = placeholderUrl;
	}

	/**
	 * Fetches the placeholder image (the options' URL, else the one set) into the cache.
	 */
	public void loadPlaceholder(ContentOptions options, IContentManager.IContentListener listener) {
		// The options' URL wins over the one set with setPlaceholderUrl; with neither, the
		// listener fails with INVALID_URL.
		String url = options != null && !TextUtils.isEmpty(options.placeholderUrl) ? options.placeholderUrl : mPlaceholderUrl;
		if (TextUtils.isEmpty(url)) {
			if (listener != null) {
				listener.failed(new ContentException(ContentException.Reason.INVALID_URL, TAG));
			}
			return;
		}
		downloadImage(null, url, options, listener);
	}
}
