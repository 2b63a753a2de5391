/*
 * Builds an ImageGallery from one JSON object: a title and one GalleryImage for each object in the
 * "images" array, added in array order.
 */
package com.sollario.reader_sdk.component.parser.content;

import com.sollario.reader_sdk.component.object.content.gallery.ImageGallery;
import com.sollario.reader_sdk.component.parser.BasicParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a gallery: {"title", "images": [{"url" or "image", "caption", "credit"}]}.
 */
public class ImageGalleryParser extends BasicParser<ImageGallery> {

	@Override
	public ImageGallery parse(Object data, int arrayIndex) {
		super.parse(data, arrayIndex);
		if (mRootJson == null) {
			return null;
		}
		mResult = new ImageGallery();
		// optString gives "" when there is no title.
		mResult.setTitle(mRootJson.optString("title"));
		JSONArray images = mRootJson.optJSONArray("images");
		if (images != null) {
			for (int i = 0; i < images.length(); i++) {
				JSONObject imageObj = images.optJSONObject(i);
				// Entries that are not objects are skipped, so the gallery can hold fewer images
				// than the array has entries.
				if (imageObj != null) {
					ImageGallery.GalleryImage image = new ImageGallery.GalleryImage();
					// "url" is used when present and "image" otherwise; for example, {"image":
					// "a.jpg"} gives the url "a.jpg", and neither key gives "".
					image.url = imageObj.optString("url", imageObj.optString("image"));
					image.caption = imageObj.optString("caption");
					image.credit = imageObj.optString("credit");
					mResult.getImages().add(image);
				}
			}
		}
		return mResult;
	}

	@Override
	public void clearState() {
		// NOOP
	}
}
