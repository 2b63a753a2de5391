package com.sollario.reader_sdk.component.embedding;

import android.content.Context;
import android.view.View;

import com.sollario.reader_sdk.component.object.content.MediaObject;

/**
 * Builds views that are embedded in reader pages. The base has no embedded player, so media
 * opens outside the reader.
 */
public class PSEmbeddingManager {

	/**
	 * A view playing the video of a media overlay inside the reader, or null when the video is to
	 * open in an external viewer.
	 */
	public View getLightboxVideoPlayerEmbed(Context context, MediaObject mediaObject) {
		return null;
	}
}
