/*
 * Downloads an edition for offline reading as one chained sequence. get checks the edition, marks
 * its id as in progress and fetches its description; downloadPage and pageDone then fetch each
 * page image in turn into the edition's persistent folder; last, the edition is inserted as
 * downloaded. The listener lists, the in-progress set and the cancelled set are shared state
 * guarded by this object's lock. Each path of a started download ends in finished, which clears
 * both sets, records the state and tells listeners on the UI thread. Cancelling only marks an id,
 * and the page loop checks that mark before each step.
 */
package com.sollario.reader_sdk.component.downloads2.edition;

import android.text.TextUtils;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.DownloadEntry;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.db.ReaderDatabase;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.utilities.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Downloads editions for reading offline: the edition's description, then each page's image into
 * the edition's folder, then stores the edition as downloaded. Listeners of an edition hear the
 * progress (in percent) and the result; a download record keeps each edition's state.
 */
public class PSEditionManager {

	/**
	 * States recorded for an edition and sent to its listeners. get sends QUEUED, pageDone
	 * DOWNLOADING, the last step PROCESSING, finished COMPLETED or FAILURE, and remove DELETED; a
	 * cancelled download is stored as FAILURE.
	 */
	public enum PSDownloadState {
		QUEUED, DOWNLOADING, PROCESSING, COMPLETED, FAILURE, DELETED
	}

	protected static final String TAG = "PSEditionManager";

	protected final IReaderManager mReaderManager;
	/**
	 * Listeners kept per edition id. finished does not clear them, so a later download of the same
	 * id notifies them again unless they are removed.
	 */
	protected final HashMap<String, List<IContentManager.IContentProgressListener>> mListeners = new HashMap<>();
	/**
	 * Ids with a download running, from get's check until finished; a second get for such an id
	 * only adds its listener.
	 */
	protected final HashSet<String> mInProgress = new HashSet<>();
	/**
	 * Ids marked by cancelDownload, which only marks ids already in progress; finished removes
	 * them.
	 */
	protected final HashSet<String> mCancelled = new HashSet<>();

	public PSEditionManager(IReaderManager readerManager) {
		mReaderManager = readerManager;
	}

	// Listeners

	public synchronized void addDownloadListener(String editionGuid, IContentManager.IContentProgressListener listener) {
		// The list is created even for a null listener, so the id then has an empty entry and
		// getDownloadListeners returns an empty list instead of null.
		List<IContentManager.IContentProgressListener> listeners = mListeners.get(editionGuid);
		if (listeners == null) {
			listeners = new ArrayList<>();
			mListeners.put(editionGuid, listeners);
		}
		// A listener already registered for this id is not added again, so it hears each update
		// once.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeDownloadListener(String editionGuid, IContentManager.IContentProgressListener listener) {
		List<IContentManager.IContentProgressListener> listeners = mListeners.get(editionGuid);
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	public synchronized List<IContentManager.IContentProgressListener> getDownloadListeners(String editionGuid) {
		List<IContentManager.IContentProgressListener> listeners = mListeners.get(editionGuid);
		// Returns a copy, so callers iterating on the UI thread are not affected by later adds or
		// removes; null when the id never had a list.
		return listeners != null ? new ArrayList<>(listeners) : null;
	}

	public synchronized boolean isInProgress(String editionGuid) {
		return mInProgress.contains(editionGuid);
	}

	public boolean isInProgress(PageCollection edition) {
		return edition != null && isInProgress(edition.getId());
	}

	public synchronized boolean hasDownloadsInProgress() {
		return !mInProgress.isEmpty();
	}

	/**
	 * Takes a snapshot of the listeners on the calling thread and delivers on the UI thread; with
	 * no list for the id, nothing is posted.
	 */
	protected void progress(String editionGuid, String url, int percent, PSDownloadState state) {
		List<IContentManager.IContentProgressListener> listeners = getDownloadListeners(editionGuid);
		if (listeners != null) {
			PSThreadManager.getInstance().submitOnUiThread(() -> {
				for (IContentManager.IContentProgressListener listener : listeners) {
					listener.progressUpdate(url, percent, state);
				}
			});
		}
	}

	/**
	 * Clears the in-progress and cancel marks first, so a new get for the id can start at once. It
	 * stores COMPLETED when exception is null and FAILURE otherwise (a cancel arrives here as a
	 * CANCELLED exception). On the UI thread each listener then gets 100% and the edition, or the
	 * failure, and DOWNLOAD_EDITION_FINISHED goes out only on success.
	 */
	@SuppressWarnings("unchecked")
	protected void finished(String editionGuid, PageCollection edition, ContentException exception) {
		synchronized (this) {
			mInProgress.remove(editionGuid);
			mCancelled.remove(editionGuid);
		}
		saveState(editionGuid, exception == null ? PSDownloadState.COMPLETED : PSDownloadState.FAILURE);
		List<IContentManager.IContentProgressListener> listeners = getDownloadListeners(editionGuid);
		PSThreadManager.getInstance().submitOnUiThread(() -> {
			if (listeners != null) {
				for (IContentManager.IContentProgressListener listener : listeners) {
					if (exception == null) {
						listener.progressUpdate(edition.getUrl(), 100, PSDownloadState.COMPLETED);
						listener.deliverContent(edition);
					} else {
						listener.failed(exception);
					}
				}
			}
			if (exception == null) {
				Action action = new Action(Action.ActionName.DOWNLOAD_EDITION_FINISHED, TAG);
				action.addParam(Action.ActionParam.EDITION_GUID, editionGuid);
				action.addParam(Action.ActionParam.EDITION, edition);
				mReaderManager.getActionManager().notify(action);
			}
		});
	}

	/**
	 * Upserts the edition's download record with the new state; any error is reported rather than
	 * thrown, so the download flow carries on.
	 */
	protected void saveState(String editionGuid, PSDownloadState state) {
		try {
			ReaderDatabase.getInstance(mReaderManager.getApplicationContext()).editionDao()
					.upsert(new DownloadEntry(editionGuid, state, null));
		} catch (Throwable t) {
			ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
	}

	// Download

	/**
	 * Downloads the edition (or follows the download already running); the listener hears its
	 * progress and result. Downloads wait for Wi-Fi when the reader is set to download on Wi-Fi only.
	 */
	public void get(ReaderEdition edition, IContentManager.IContentProgressListener listener) {
		// An edition with no id fails at once and is never registered or marked.
		if (edition == null || TextUtils.isEmpty(edition.getId())) {
			if (listener != null) {
				listener.failed(new ContentException(ContentException.Reason.INVALID_EDITION, TAG));
			}
			return;
		}
		String guid = edition.getId();
		// Registered before the in-progress check, so a caller for a download that is already
		// running joins it and hears its remaining updates.
		addDownloadListener(guid, listener);
		synchronized (this) {
			if (mInProgress.contains(guid)) {
				return;
			}
			// With Wi-Fi-only set and no Wi-Fi connection, only this caller's listener fails with
			// CONNECTION_ERROR, and nothing is marked in progress.
			if (mReaderManager.isDownloadOnWifiOnly() && !NetworkUtils.isConnectedWifi(mReaderManager.getApplicationContext())) {
				ContentException exception = new ContentException(ContentException.Reason.CONNECTION_ERROR, TAG);
				exception.setDescription("Wi-Fi only");
				if (listener != null) {
					listener.failed(exception);
				}
				return;
			}
			mInProgress.add(guid);
		}
		progress(guid, edition.getUrl(), 0, PSDownloadState.QUEUED);
		// QUEUED is recorded in the background, and the check under the lock skips it once
		// finished has removed the id, so QUEUED does not replace the final state.
		PSThreadManager.getInstance().submit(() -> {
			synchronized (this) {
				if (mInProgress.contains(guid)) {
					saveState(guid, PSDownloadState.QUEUED);
				}
			}
		});
		// The description is requested network-first, with the edition's page type and publication
		// id.
		ContentOptions options = new ContentOptions();
		options.cacheStrategy = ContentOptions.CACHE_STRATEGY_PREFER_NETWORK;
		options.pageType = edition.getPageType();
		options.uniqueId = edition.getPublicationId();
		mReaderManager.getContentManager().getEdition(guid, options, new IContentManager.IContentListener<ReaderEdition>() {
			@Override
			public void deliverContent(ReaderEdition content) {
				// A fetched description may lack the publication id, so the passed edition's id is
				// used; the persistent folder is chosen by publication and edition id.
				if (content.getPublicationId() == null) {
					content.setPublicationId(edition.getPublicationId());
				}
				String dir = mReaderManager.getPathManager().getPersistentDirFor(content.getPublicationId(), guid);
				content.setContentDir(dir);
				// An edition with no pages goes straight to the final step in downloadPage.
				List<BaseReaderPage> pages = content.getPages() != null ? content.getPages() : new ArrayList<>();
				downloadPage(content, pages, 0, dir);
			}

			@Override
			public void failed(ContentException exception) {
				// A failed description fetch ends the download with the passed edition, because no
				// fetched edition exists.
				finished(guid, edition, exception);
			}
		});
	}

	/**
	 * Downloads the pages' images one after another, then stores the edition.
	 */
	protected void downloadPage(ReaderEdition edition, List<BaseReaderPage> pages, int index, String dir) {
		String guid = edition.getId();
		// The check runs at each page step, so a cancel takes effect between pages, not during a
		// page's fetch; listeners then fail with CANCELLED.
		synchronized (this) {
			if (mCancelled.contains(guid)) {
				finished(guid, edition, new ContentException(ContentException.Reason.CANCELLED, TAG));
				return;
			}
		}
		// When all pages are handled, the edition is marked downloaded with the current time and
		// inserted. finished runs on either result of the insert, and on success the auto cleaner,
		// when set, first records the download.
		if (index >= pages.size()) {
			progress(guid, edition.getUrl(), 100, PSDownloadState.PROCESSING);
			edition.setIsDownloaded(true);
			edition.setDownloadTime(System.currentTimeMillis());
			mReaderManager.getContentManager().insertEdition(edition, new IContentManager.IContentListener<PageCollection>() {
				@Override
				public void deliverContent(PageCollection content) {
					if (mReaderManager.getAutoCleaner() != null) {
						mReaderManager.getAutoCleaner().saveEditionDownload(mReaderManager.getApplicationContext(), guid);
					}
					finished(guid, edition, null);
				}

				@Override
				public void failed(ContentException exception) {
					finished(guid, edition, exception);
				}
			});
			return;
		}
		BaseReaderPage page = pages.get(index);
		// Pages with no image URL are skipped without a progress update, so the percentages can
		// jump. For example, 4 pages with the second one empty report 25, then 75, then 100.
		String url = pageImageUrl(page);
		if (TextUtils.isEmpty(url)) {
			downloadPage(edition, pages, index + 1, dir);
			return;
		}
		// Each image is stored in the edition's folder through requestedPath, with the cache
		// preferred.
		ContentOptions options = new ContentOptions();
		options.requestedPath = dir;
		options.cacheStrategy = ContentOptions.CACHE_STRATEGY_PREFER_CACHE;
		mReaderManager.getContentManager().getBytesFromUrl(url, options, new IContentManager.IContentListener<Object>() {
			@Override
			public void deliverContent(Object ignored) {
				pageDone(edition, pages, index, dir, url, null);
			}

			@Override
			public void failed(ContentException exception) {
				pageDone(edition, pages, index, dir, url, exception);
			}
		});
	}

	protected void pageDone(ReaderEdition edition, List<BaseReaderPage> pages, int index, String dir, String url, ContentException exception) {
		// The first failing page ends the whole download, and the later pages are not fetched.
		if (exception != null) {
			finished(edition.getId(), edition, exception);
			return;
		}
		BaseReaderPage page = pages.get(index);
		page.setIsDownloaded(true);
		page.setContentDir(dir);
		// The file name is the cache manager's hashed name of the URL, the same name
		// PSImageManager.fileContent looks for in a requested folder.
		page.setFileName(mReaderManager.getCacheManager().getHashedName(url));
		// Percent of pages done, rounded down by integer division: with 3 pages it reports 33, 66,
		// then 100.
		progress(edition.getId(), url, (index + 1) * 100 / pages.size(), PSDownloadState.DOWNLOADING);
		downloadPage(edition, pages, index + 1, dir);
	}

	/** The image of a page: its own URL, else the page image endpoint. */
	protected String pageImageUrl(BaseReaderPage page) {
		// The order is the page's own URL, then a ReaderPage's thumbnail URL, then the page-image
		// endpoint built from the page id. A null result makes downloadPage skip the page.
		if (!TextUtils.isEmpty(page.getUrl())) {
			return page.getUrl();
		}
		if (page instanceof ReaderPage && !TextUtils.isEmpty(((ReaderPage) page).getThumbnailUrl())) {
			return ((ReaderPage) page).getThumbnailUrl();
		}
		if (!TextUtils.isEmpty(page.getIosPid())) {
			return mReaderManager.getEndpointManager().getPageJpgEndpoint(page.getIosPid(), page.isEncrypted(), page.getLastModified()).toString();
		}
		return null;
	}

	/**
	 * Stops a running download; its listeners hear CANCELLED.
	 */
	public synchronized void cancelDownload(PageCollection edition) {
		// Only a running download can be marked. The mark is seen at the next page step, and
		// finished clears it.
		if (edition != null && mInProgress.contains(edition.getId())) {
			mCancelled.add(edition.getId());
		}
	}

	// Removal

	/**
	 * Deletes a downloaded edition and its files; the listener gets the deleted edition.
	 */
	@SuppressWarnings("unchecked")
	public void remove(String editionGuid, IContentManager.IContentListener listener) {
		// The delete takes a list of ids, so the single id is wrapped.
		ArrayList<String> guids = new ArrayList<>();
		guids.add(editionGuid);
		mReaderManager.getContentManager().deleteEditionsByGuid(guids, new IContentManager.IContentListListener<List<PageCollection>>() {
			@Override
			public void deliverContent(List<PageCollection> content) {
				// Listeners of the id hear DELETED with no URL. The caller's listener gets the
				// first deleted edition, or INVALID_EDITION when none came back.
				progress(editionGuid, null, 0, PSDownloadState.DELETED);
				if (listener != null) {
					if (content != null && !content.isEmpty()) {
						listener.deliverContent(content.get(0));
					} else {
						listener.failed(new ContentException(ContentException.Reason.INVALID_EDITION, TAG));
					}
				}
			}

			@Override
			public void failed(ContentException exception) {
				if (listener != null) {
					listener.failed(exception);
				}
			}
		}, null);
	}

	/**
	 * Deletes every downloaded edition; the listener gets the deleted editions.
	 */
	public void removeAllDownloadedEditions(IContentManager.IContentListListener listener) {
		// Reads the downloaded editions from the database, then deletes them, passing the caller's
		// listener through to the delete.
		mReaderManager.getContentManager().getEditionListFromDb(true, new IContentManager.IContentListListener<List<PageCollection>>() {
			@Override
			public void deliverContent(List<PageCollection> content) {
				mReaderManager.getContentManager().deleteEditions(content, listener);
			}

			@Override
			public void failed(ContentException exception) {
				if (listener != null) {
					listener.failed(exception);
				}
			}
		});
	}
}
