package com.sollario.reader_sdk.component.downloads2;

import android.content.Context;

import com.android.volley.Cache;
import com.sollario.downloads.interfaces.Listeners;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * Downloads a file through the content manager and tells the downloads library's listener where
 * it is kept.
 */
public class PSDownloadsManager {

	protected final IReaderManager mReaderManager;

	public PSDownloadsManager(IReaderManager readerManager) {
		mReaderManager = readerManager;
	}

	/**
	 * The listener hears that the download is queued, then the file's place (and whether it came
	 * from the cache, offline) with a cache entry holding its bytes, or the failure's reason.
	 */
	public void download(Context context, String url, ContentOptions options, Listeners.DownloadListener listener) {
		if (listener != null) {
			listener.onAddedToDownloadQueue();
		}
		mReaderManager.getContentManager().getBytesFromUrl(url, options, new IContentManager.IContentListener<ByteContent>() {
			@Override
			public void deliverContent(ByteContent content) {
				if (listener != null) {
					Cache.Entry entry = new Cache.Entry();
					entry.data = content.getBytes();
					entry.lastModified = content.getLastModified();
					String location = content.getFile() != null ? content.getFile().getAbsolutePath() : null;
					listener.onSuccess(location, content.isFromCache(), entry);
				}
			}

			@Override
			public void failed(ContentException exception) {
				if (listener != null) {
					listener.onFailure(url, exception.getError());
				}
			}
		});
	}
}
