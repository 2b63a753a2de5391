package com.sollario.reader_sdk.component.endpoints;

import android.content.Context;
import android.net.Uri;

import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;

/**
 * The addresses of the edition service: page images, edition and publication lists, popups and
 * the reader config. Requests that need it carry the SDK's API key.
 */
public class PSEndpointManager {

	public static final String EDITION_HOST = "https://edition.newsapp.example";
	public static final String IMAGE_HOST = "https://edition.example";

	protected final Context mContext;

	public PSEndpointManager(Context context) {
		mContext = context;
	}

	protected Uri.Builder imageBuilder() {
		return Uri.parse(IMAGE_HOST + "/get_image.aspx").buildUpon();
	}

	protected Uri.Builder editionBuilder(String path) {
		Uri.Builder builder = Uri.parse(EDITION_HOST + path).buildUpon();
		String apiKey = ReaderManagerInstance.getApiKey();
		if (apiKey != null && !apiKey.isEmpty()) {
			builder.appendQueryParameter("apikey", apiKey);
		}
		return builder;
	}

	/** A page image of an edition by page number ("first" for the cover), at a height. */
	public Uri getImageEndpoint(String editionGuid, String pnum, String publicationGuid, String size, long lastModified) {
		return imageBuilder()
				.appendQueryParameter("eid", editionGuid)
				.appendQueryParameter("pnum", pnum)
				.appendQueryParameter("pbid", publicationGuid)
				.appendQueryParameter("h", size)
				.appendQueryParameter("lm", String.valueOf(lastModified))
				.build();
	}

	public Uri getImageByPnumEndpoint(String editionGuid, String pnum, String height, long lastModified) {
		return imageBuilder()
				.appendQueryParameter("eid", editionGuid)
				.appendQueryParameter("pnum", pnum)
				.appendQueryParameter("h", height)
				.appendQueryParameter("lm", String.valueOf(lastModified))
				.build();
	}

	/** The image of one page by its page id. */
	public Uri getPageJpgEndpoint(String pageId, boolean isEncrypted, long lastModified) {
		return imageBuilder()
				.appendQueryParameter("pid", pageId)
				.appendQueryParameter("enc", isEncrypted ? "1" : "0")
				.appendQueryParameter("lm", String.valueOf(lastModified))
				.build();
	}

	/** An edition's description (pages and sections). */
	public Uri getEditionEndpoint(String editionGuid) {
		return editionBuilder("/editions/" + Uri.encode(editionGuid) + ".json").build();
	}

	/** A publication's editions. */
	public Uri getPublicationEndpoint(String publicationGuid) {
		return editionBuilder("/publications/" + Uri.encode(publicationGuid) + ".json").build();
	}

	/** An edition's article popups. */
	public Uri getPopupListEndpoint(ReaderEdition edition) {
		return editionBuilder("/popovers/" + Uri.encode(edition.getId()) + ".json").build();
	}

	/** A file of the reader's config, such as config.json. */
	public Uri getConfigEndpoint(String fileName) {
		return editionBuilder("/config/" + Uri.encode(fileName)).build();
	}
}
