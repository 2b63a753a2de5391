/*
 * Every public call goes one of two ways. Network fetches go through fetch, which uses Volley with
 * the cache or a named folder as fallback. Database work goes through inBackground on the thread
 * manager's background thread. Results always reach listeners through deliver and fail, which post
 * to the main thread. getEdition loads the stored edition. If that won't do, fetchEdition gets the
 * feed, parses it and saves it through insertEdition and saveEdition. In-flight requests are kept
 * by URL in mRequests for cancel. Deletion goes through removeEdition: rows go in one transaction,
 * then the edition's content folder is deleted.
 */
package com.sollario.reader_sdk.component.content;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.content.BaseContent;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.component.object.content.ZipContent;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.object.content.template.TemplatePullout;
import com.sollario.reader_sdk.component.object.content.template.TemplateSection;
import com.sollario.reader_sdk.component.object.db.ReaderDatabase;
import com.sollario.reader_sdk.component.parser.IParser;
import com.sollario.reader_sdk.component.parser.config.PSConfigParser;
import com.sollario.reader_sdk.component.parser.content.ReaderEditionParser;
import com.sollario.reader_sdk.component.parser.content.ReaderPublicationParser;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.utilities.Listeners;
import com.sollario.utilities.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fetches content through the downloads library's request queue and keeps it in the disk cache
 * (or, when the options name one, in a folder of its own); keeps editions, their pages, sections,
 * pull-outs and articles in the reader database.
 * <p>
 * Cache strategies: prefer_cache (the default) uses a cached copy when there is one;
 * prefer_network asks the network first and falls back to the cache; cache_only never asks the
 * network; network_only never uses the cache. With no connection the cache is used when it can be.
 */
public class PSContentManager implements IContentManager {

	public static final String TAG = "PSContentManager";

	protected final IReaderManager mReaderManager;
	/**
	 * Requests in flight, keyed by URL and guarded by synchronizing on the map. A second fetch of
	 * the same URL replaces the entry, so cancel only reaches the newer request.
	 */
	protected final HashMap<String, Request<?>> mRequests = new HashMap<>();
	protected ReaderDatabase mDatabase;

	public PSContentManager(IReaderManager readerManager) {
		mReaderManager = readerManager;
	}

	/**
	 * Created lazily. The method is synchronized so concurrent first calls don't race on the
	 * field.
	 */
	public synchronized ReaderDatabase getDatabase() {
		if (mDatabase == null) {
			mDatabase = ReaderDatabase.getInstance(mReaderManager.getApplicationContext());
		}
		return mDatabase;
	}

	// Delivery

	@SuppressWarnings("unchecked")
	protected void deliver(IContentListener listener, Object content) {
		if (listener != null) {
			PSThreadManager.getInstance().submitOnUiThread(() -> listener.deliverContent(content));
		}
	}

	protected void fail(IContentListener listener, ContentException exception) {
		if (listener != null) {
			PSThreadManager.getInstance().submitOnUiThread(() -> listener.failed(exception));
		}
	}

	@SuppressWarnings("unchecked")
	protected void deliverList(IContentListListener listener, Object content) {
		if (listener != null) {
			PSThreadManager.getInstance().submitOnUiThread(() -> listener.deliverContent(content));
		}
	}

	protected void failList(IContentListListener listener, ContentException exception) {
		if (listener != null) {
			PSThreadManager.getInstance().submitOnUiThread(() -> listener.failed(exception));
		}
	}

	/** Runs database work in the background; a failure goes to onError. */
	protected void inBackground(Runnable work, java.util.function.Consumer<ContentException> onError) {
		PSThreadManager.getInstance().submit(() -> {
			try {
				work.run();
			} catch (Throwable t) {
				ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG, t);
				ReaderManager.reportError(exception);
				onError.accept(exception);
			}
		});
	}

	// Network and cache

	/**
	 * Something that turns fetched bytes into the content delivered.
	 */
	protected interface ContentBuilder {
		/**
		 * file is null when the bytes were not stored. fromCache tells whether the bytes came from
		 * the disk.
		 */
		BaseContent build(String url, byte[] bytes, File file, boolean fromCache);
	}

	@Override
	public void getFeed(String url, IContentListener listener) {
		getFeed(url, new ContentOptions(), listener);
	}

	@Override
	public void getFeed(String url, ContentOptions options, IContentListener listener) {
		// The bytes are decoded as UTF-8 text.
		fetch(url, options, (feedUrl, bytes, file, fromCache) -> {
			Feed feed = new Feed();
			feed.setContent(new String(bytes, StandardCharsets.UTF_8));
			return feed;
		}, listener);
	}

	/**
	 * Bytes from a URL: a ZipContent (a file in the options' requested folder) when the options
	 * name a folder, else a ByteContent.
	 */
	@Override
	public void getBytesFromUrl(String url, ContentOptions options, IContentListener listener) {
		// With a folder the bytes are written there by store. The ZipContent carries no bytes;
		// describe sets its folder and file name.
		boolean toFile = options != null && !TextUtils.isEmpty(options.requestedPath);
		fetch(url, options, (byteUrl, bytes, file, fromCache) -> {
			if (toFile) {
				return new ZipContent();
			}
			ByteContent content = new ByteContent();
			content.setBytes(bytes);
			return content;
		}, listener);
		// Called on the caller's thread right after fetch returns, even if fetch has already
		// failed or begun answering from the cache.
		if (listener instanceof IContentProgressListener) {
			((IContentProgressListener) listener).progressUpdate(url, 0, PSEditionManager.PSDownloadState.QUEUED);
		}
	}

	/**
	 * Fetches a URL by the options' cache strategy.
	 */
	protected void fetch(String url, ContentOptions options, ContentBuilder builder, IContentListener listener) {
		// A null options object gets the defaults, so the strategy is prefer_cache.
		ContentOptions contentOptions = options != null ? options : new ContentOptions();
		if (TextUtils.isEmpty(url)) {
			fail(listener, new ContentException(ContentException.Reason.INVALID_URL, TAG));
			return;
		}
		String strategy = contentOptions.getCacheStrategy();
		ICacheManager cacheManager = mReaderManager.getCacheManager();
		// network_only never looks up a cached copy, so it has no fallback when offline or when
		// the request fails.
		CachedObject cached = ContentOptions.CACHE_STRATEGY_NETWORK_ONLY.equals(strategy) ? null : cachedFor(url, contentOptions);
		// Example: prefer_cache with a hit serves the cache. Without a hit it goes on to the
		// network. cache_only serves a hit or fails with MISSING_CACHE. prefer_network always goes
		// on, keeping any hit as a fallback.
		if (ContentOptions.CACHE_STRATEGY_CACHE_ONLY.equals(strategy)
				|| (cached != null && ContentOptions.CACHE_STRATEGY_PREFER_CACHE.equals(strategy))) {
			if (cached != null) {
				deliverCached(url, cached, builder, listener);
			} else {
				fail(listener, new ContentException(ContentException.Reason.MISSING_CACHE, TAG));
			}
			return;
		}
		Context context = mReaderManager.getApplicationContext();
		// Offline: the cached copy if there is one, else CONNECTION_ERROR.
		if (!NetworkUtils.isConnected(context)) {
			if (cached != null) {
				deliverCached(url, cached, builder, listener);
			} else {
				fail(listener, new ContentException(ContentException.Reason.CONNECTION_ERROR, TAG));
			}
			return;
		}
		// Volley delivers this callback on its response thread. Storing and building are moved to
		// the background before any disk writes.
		ByteRequest request = new ByteRequest(url, bytes -> {
			synchronized (mRequests) {
				mRequests.remove(url);
			}
			PSThreadManager.getInstance().submit(() -> {
				try {
					// A throw while storing or building is reported as CACHE_ERROR.
					File file = store(url, bytes, contentOptions, cacheManager);
					BaseContent content = describe(builder.build(url, bytes, file, false), url, file, false);
					if (listener instanceof IContentProgressListener) {
						// COMPLETED at 100 is posted before the content itself.
						PSThreadManager.getInstance().submitOnUiThread(() ->
								((IContentProgressListener) listener).progressUpdate(url, 100, PSEditionManager.PSDownloadState.COMPLETED));
					}
					deliver(listener, content);
				} catch (Throwable t) {
					ContentException exception = new ContentException(ContentException.Reason.CACHE_ERROR, TAG, t);
					ReaderManager.reportError(exception);
					fail(listener, exception);
				}
			});
		}, error -> {
			synchronized (mRequests) {
				mRequests.remove(url);
			}
			if (cached != null) {
				deliverCached(url, cached, builder, listener);
			} else {
				ContentException exception = new ContentException(ContentException.Reason.CONNECTION_ERROR, TAG, error);
				// Example: a 404 response gives the description "HTTP 404 for " followed by the
				// URL.
				if (error.networkResponse != null) {
					exception.setDescription("HTTP " + error.networkResponse.statusCode + " for " + url);
				}
				fail(listener, exception);
			}
		});
		// The URL is used as the request's tag.
		request.setTag(url);
		synchronized (mRequests) {
			mRequests.put(url, request);
		}
		RequestQueueSingleton.getInstance(context).addToRequestQueue(request);
	}

	/** The cached copy of a URL: in the requested folder when the options name one, else the cache. */
	protected CachedObject cachedFor(String url, ContentOptions options) {
		ICacheManager cacheManager = mReaderManager.getCacheManager();
		// With a folder, the cache is skipped: the file is the hashed URL inside that folder, and
		// a missing file counts as no cached copy.
		if (!TextUtils.isEmpty(options.requestedPath)) {
			File file = new File(options.requestedPath, cacheManager.getHashedName(url));
			if (!file.isFile()) {
				return null;
			}
			CachedObject cached = new CachedObject();
			cached.setKey(url);
			cached.setDirPath(file.getParent());
			cached.setFileName(file.getName());
			return cached;
		}
		return cacheManager.getCachedObject(url);
	}

	protected void deliverCached(String url, CachedObject cached, ContentBuilder builder, IContentListener listener) {
		PSThreadManager.getInstance().submit(() -> {
			byte[] bytes = mReaderManager.getCacheManager().getCachedBytesFromDisk(cached.getFile().getAbsolutePath(), false);
			// Unreadable cached bytes fail with CACHE_ERROR, and the network is not tried.
			if (bytes == null) {
				fail(listener, new ContentException(ContentException.Reason.CACHE_ERROR, TAG));
				return;
			}
			deliver(listener, describe(builder.build(url, bytes, cached.getFile(), true), url, cached.getFile(), true));
		});
	}

	/**
	 * Keeps fetched bytes: in the options' requested folder, else in the cache when the options
	 * keep records.
	 */
	protected File store(String url, byte[] bytes, ContentOptions options, ICacheManager cacheManager) throws Exception {
		// Writes to the hashed URL name inside the folder, creating the folder first and replacing
		// an existing file.
		if (!TextUtils.isEmpty(options.requestedPath)) {
			File file = new File(options.requestedPath, cacheManager.getHashedName(url));
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(bytes);
			}
			return file;
		}
		// No folder and no record wanted: nothing is written and null is returned, so describe
		// leaves the folder, file name and time unset.
		if (!options.shouldSaveRecord) {
			return null;
		}
		CachedObject cachedObject = new CachedObject();
		cachedObject.setData(bytes);
		cachedObject.setUrl(url);
		cachedObject.setContentOptions(options);
		cacheManager.addToCache(cachedObject, url, null);
		// Returns whatever file the cached object reports once addToCache has run.
		return cachedObject.getFile();
	}

	/**
	 * The URL serves as id, url and key. Folder, file name and last-modified come from the file
	 * when there is one.
	 */
	protected BaseContent describe(BaseContent content, String url, File file, boolean fromCache) {
		content.setId(url);
		content.setUrl(url);
		content.setKey(url);
		content.setIsFromCache(fromCache);
		if (file != null) {
			content.setContentDir(file.getParent());
			content.setFileName(file.getName());
			content.setLastModified(file.lastModified());
		}
		return content;
	}

	@Override
	public void cancel(String url) {
		Request<?> request;
		synchronized (mRequests) {
			// The entry is removed under the lock. An unknown or finished URL does nothing.
			request = mRequests.remove(url);
		}
		if (request != null) {
			request.cancel();
		}
	}

	// Config

	/**
	 * A file of the reader config (config.json) from the edition service, the cached copy when
	 * the service cannot be reached.
	 */
	@Override
	public void getConfig(String fileName, IContentListener listener) {
		ContentOptions options = new ContentOptions();
		// Asks the network first, so a stale config is only used when the request fails.
		options.cacheStrategy = ContentOptions.CACHE_STRATEGY_PREFER_NETWORK;
		getFeed(mReaderManager.getEndpointManager().getConfigEndpoint(fileName).toString(), options, new IContentListener<Feed>() {
			@Override
			public void deliverContent(Feed content) {
				// This runs on the main thread, since the inner listener is called through
				// deliver, so parsing happens there too.
				deliverConfig(content.getContent(), listener);
			}

			@Override
			public void failed(ContentException exception) {
				fail(listener, exception);
			}
		});
	}

	protected void deliverConfig(String json, IContentListener listener) {
		PSConfig config = mReaderManager.getParserManager().parse(new PSConfigParser(), json, null);
		// A config that doesn't parse fails with EXCEPTION.
		if (config != null) {
			deliver(listener, config);
		} else {
			fail(listener, new ContentException(ContentException.Reason.EXCEPTION, TAG));
		}
	}

	/**
	 * Fetches the images the config names (the page browser placeholder) into the cache.
	 */
	@Override
	public void cacheConfigResources(PSConfig config, Listeners.CompleteFailedListener listener) {
		String placeholder = config != null && config.reader != null ? config.reader.placeholderImage : null;
		// With no placeholder image there is nothing to fetch, so the listener completes at once.
		if (TextUtils.isEmpty(placeholder)) {
			if (listener != null) {
				listener.complete();
			}
			return;
		}
		// Default options use prefer_cache, so an image that is already cached is not fetched
		// again.
		getBytesFromUrl(placeholder, new ContentOptions(), new IContentListener<ByteContent>() {
			@Override
			public void deliverContent(ByteContent content) {
				if (listener != null) {
					listener.complete();
				}
			}

			@Override
			public void failed(ContentException exception) {
				if (listener != null) {
					listener.failed();
				}
			}
		});
	}

	// Publications and editions

	/**
	 * The publication (options.uniqueId) and its editions, from the edition service.
	 */
	@Override
	public void getPublication(ContentOptions options, IContentListener listener) {
		String publicationGuid = options != null ? options.uniqueId : null;
		// A missing publication guid fails as INVALID_URL before any request is made.
		if (TextUtils.isEmpty(publicationGuid)) {
			fail(listener, new ContentException(ContentException.Reason.INVALID_URL, TAG));
			return;
		}
		getFeed(mReaderManager.getEndpointManager().getPublicationEndpoint(publicationGuid).toString(), options, new IContentListener<Feed>() {
			@Override
			public void deliverContent(Feed content) {
				// The feed is parsed with a parser made for this publication guid. A null result
				// fails with EXCEPTION.
				ReaderPublication publication = mReaderManager.getParserManager().parse(new ReaderPublicationParser(publicationGuid), content, null);
				if (publication != null) {
					deliver(listener, publication);
				} else {
					fail(listener, new ContentException(ContentException.Reason.EXCEPTION, TAG));
				}
			}

			@Override
			public void failed(ContentException exception) {
				fail(listener, exception);
			}
		});
	}

	@Override
	public void getEdition(String editionGuid, IContentListener listener) {
		getEdition(editionGuid, new ContentOptions(), listener);
	}

	@Override
	public void getEdition(String editionGuid, String pageType, IContentListener listener) {
		ContentOptions options = new ContentOptions();
		options.pageType = pageType;
		getEdition(editionGuid, options, listener);
	}

	/**
	 * An edition with its pages: the stored one when it is downloaded or the strategy prefers the
	 * cache, else from the edition service (then stored when the options keep records).
	 */
	@Override
	public void getEdition(String editionGuid, ContentOptions options, IContentListener listener) {
		if (TextUtils.isEmpty(editionGuid)) {
			fail(listener, new ContentException(ContentException.Reason.INVALID_EDITION, TAG));
			return;
		}
		// The database is read on the background thread.
		ContentOptions contentOptions = options != null ? options : new ContentOptions();
		inBackground(() -> {
			TemplateEdition stored = loadEdition(editionGuid);
			String strategy = contentOptions.getCacheStrategy();
			// A stored edition with pages is used when it is downloaded, whatever the strategy, or
			// when the strategy is prefer_cache or cache_only. Example: a stored, not downloaded
			// edition with 12 pages is used under prefer_cache but refetched under prefer_network.
			// An edition with 0 pages is always refetched.
			boolean useStored = stored != null && !stored.getPages().isEmpty() && (stored.isDownloaded()
					|| ContentOptions.CACHE_STRATEGY_PREFER_CACHE.equals(strategy)
					|| ContentOptions.CACHE_STRATEGY_CACHE_ONLY.equals(strategy));
			if (useStored) {
				deliver(listener, stored);
			} else if (ContentOptions.CACHE_STRATEGY_CACHE_ONLY.equals(strategy)) {
				fail(listener, new ContentException(ContentException.Reason.MISSING_CACHE, TAG));
			} else {
				fetchEdition(editionGuid, contentOptions, stored, listener);
			}
		}, e -> fail(listener, e));
	}

	protected void fetchEdition(String editionGuid, ContentOptions options, TemplateEdition stored, IContentListener listener) {
		// The options are copied so the caller's strategy is left unchanged. prefer_network makes
		// the edition feed fresh but keeps the cached feed as a fallback.
		ContentOptions feedOptions = new ContentOptions(options);
		feedOptions.cacheStrategy = ContentOptions.CACHE_STRATEGY_PREFER_NETWORK;
		String url = !TextUtils.isEmpty(options.additionalUrl) ? options.additionalUrl
				: mReaderManager.getEndpointManager().getEditionEndpoint(editionGuid).toString();
		getFeed(url, feedOptions, new IContentListener<Feed>() {
			@Override
			public void deliverContent(Feed feed) {
				// The page type "template" selects the template parser. Any other type uses a
				// ReaderEditionParser built with the guid and options.uniqueId.
				IParser<? extends ReaderEdition> parser = "template".equals(options.pageType)
						? mReaderManager.getParserManager().getTemplateEditionParser()
						: new ReaderEditionParser(editionGuid, options.uniqueId);
				ReaderEdition edition = mReaderManager.getParserManager().parse(parser, feed, null);
				// An edition that doesn't parse or has no id fails with INVALID_EDITION.
				if (edition == null || TextUtils.isEmpty(edition.getId())) {
					fail(listener, new ContentException(ContentException.Reason.INVALID_EDITION, TAG));
					return;
				}
				// The feed has no local state, so the downloaded and bookmarked flags and the
				// content folder are copied from the stored edition.
				if (stored != null) {
					edition.setIsDownloaded(stored.isDownloaded());
					edition.setIsBookmarked(stored.isBookmarked());
					edition.setContentDir(stored.getContentDir());
				}
				if (options.shouldSaveRecord) {
					// insertEdition saves the edition and then delivers it to the same listener.
					insertEdition(edition, listener);
				} else {
					deliver(listener, edition);
				}
			}

			@Override
			public void failed(ContentException exception) {
				// When the feed fails, a stored edition is delivered even if it has no pages.
				if (stored != null) {
					deliver(listener, stored);
				} else {
					fail(listener, exception);
				}
			}
		});
	}

	/** The stored edition with its pages, sections and pull-outs, or null. */
	protected TemplateEdition loadEdition(String editionGuid) {
		// Uses the database directly, so it must only be called off the main thread, as getEdition
		// does through inBackground.
		ReaderDatabase db = getDatabase();
		TemplateEdition edition = db.templateEditionDao().getEdition(editionGuid);
		if (edition != null) {
			edition.setPages(new ArrayList<BaseReaderPage>(db.templatePageDao().getPages(editionGuid, null, false)));
			edition.setTemplateSections(db.templateSectionDao().getTemplateSectionsByEditionGuid(editionGuid));
			edition.setPullouts(db.templatePulloutDao().getTemplatePulloutsByEditionGuid(editionGuid));
		}
		return edition;
	}

	@Override
	public void insertEdition(PageCollection edition, IContentListener listener) {
		// A null edition fails with INVALID_EDITION and nothing is saved.
		if (edition == null) {
			fail(listener, new ContentException(ContentException.Reason.INVALID_EDITION, TAG));
			return;
		}
		inBackground(() -> {
			// The listener gets the object that was passed in, not a database copy.
			saveEdition(edition);
			deliver(listener, edition);
		}, e -> fail(listener, e));
	}

	@Override
	public void updateEdition(PageCollection edition, IContentListener listener) {
		// Saving writes over existing rows, so an update takes the same path as an insert.
		insertEdition(edition, listener);
	}

	/**
	 * Stores an edition (a replica edition as a row of the same shape), its pages, sections,
	 * pull-outs and articles.
	 */
	protected void saveEdition(PageCollection edition) {
		ReaderDatabase db = getDatabase();
		// Editions of other types are copied into a TemplateEdition row through reflection.
		TemplateEdition row = edition instanceof TemplateEdition ? (TemplateEdition) edition : copyInto(edition, new TemplateEdition());
		// One transaction: if any write throws, none of the edition's rows are kept.
		db.runInTransaction(() -> {
			db.templateEditionDao().upsert(row);
			if (edition.getPages() != null) {
				ArrayList<TemplatePage> pages = new ArrayList<>();
				ArrayList<TemplateArticle> articles = new ArrayList<>();
				for (BaseReaderPage page : edition.getPages()) {
					TemplatePage pageRow = page instanceof TemplatePage ? (TemplatePage) page : copyInto(page, new TemplatePage());
					// Pages without an edition guid take the edition's id, so they load back with
					// the edition.
					if (pageRow.getEditionGuid() == null) {
						pageRow.setEditionGuid(edition.getId());
					}
					pages.add(pageRow);
					// Full articles come from the pages and are written in one batch after them.
					if (pageRow.getFullArticles() != null) {
						articles.addAll(pageRow.getFullArticles());
					}
				}
				db.templatePageDao().insertPages(pages);
				if (!articles.isEmpty()) {
					db.templateArticleDao().upsert(articles);
				}
			}
			if (row.getTemplateSections() != null) {
				db.templateSectionDao().upsert(row.getTemplateSections());
			}
			if (row.getPullouts() != null) {
				db.templatePulloutDao().upsert(row.getPullouts());
			}
		});
	}

	/**
	 * Copies the fields that the source's class declares (and inherits) into the target, whose
	 * class extends the source's.
	 */
	protected static <T> T copyInto(Object source, T target) {
		// Walks from the source's class up to, but not including, Object, copying every instance
		// field. Example: for class B extends A, B's fields are copied and then A's. Fields that
		// only the target's class declares keep the values they had.
		for (Class<?> c = source.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				try {
					// Needed for private fields. An IllegalAccessException becomes an unchecked
					// exception, which inBackground reports and passes on as a failure.
					field.setAccessible(true);
					field.set(target, field.get(source));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return target;
	}

	@Override
	public void getEditionListFromDb(Boolean downloaded, IContentListListener listener) {
		getEditionListFromDb(null, downloaded, listener, null);
	}

	@Override
	public void getEditionListFromDb(List<String> editionGuids, IContentListListener listener) {
		getEditionListFromDb(editionGuids, null, listener, null);
	}

	@Override
	public void getEditionListFromDb(List<String> editionGuids, Boolean downloaded, IContentListListener listener) {
		getEditionListFromDb(editionGuids, downloaded, listener, null);
	}

	/**
	 * Stored editions, by guid (all when null), downloaded or not (either when null), of the
	 * options' page type when it is set.
	 */
	@Override
	public void getEditionListFromDb(List<String> editionGuids, Boolean downloaded, IContentListListener listener, ContentOptions options) {
		inBackground(() -> {
			ArrayList<PageCollection> editions = new ArrayList<>();
			// The query filters by guids and download state. The page type is filtered in memory
			// below.
			for (TemplateEdition edition : getDatabase().templateEditionDao().getEditions(editionGuids, downloaded)) {
				// No options or no page type keeps every edition.
				if (options == null || options.pageType == null || options.pageType.equals(edition.getPageType())) {
					editions.add(edition);
				}
			}
			deliverList(listener, editions);
		}, e -> failList(listener, e));
	}

	@Override
	public void getPageFromDb(String editionGuid, String pageGuid, String pageType, IContentListener listener) {
		inBackground(() -> {
			TemplatePage page = getDatabase().templatePageDao().getPage(editionGuid, null, pageGuid);
			if (page != null) {
				deliver(listener, page);
			} else {
				fail(listener, new ContentException(ContentException.Reason.FILE_NOT_FOUND, TAG));
			}
		}, e -> fail(listener, e));
	}

	@Override
	public void getTemplateArticlesFromDb(List<String> articleGuids, ContentOptions options, IContentListListener listener) {
		// The listener gets whatever list the article query returns.
		inBackground(() -> deliverList(listener, getDatabase().templateArticleDao().getArticles(articleGuids)), e -> failList(listener, e));
	}

	/**
	 * Forgets the cached description of an edition, so that the next request asks the network.
	 */
	@Override
	public void removeEditionHashesForPageType(String editionGuid) {
		// Deletes the cached feed for the edition endpoint, so a later fetch of that edition has
		// no cached fallback. An empty guid does nothing.
		if (!TextUtils.isEmpty(editionGuid)) {
			mReaderManager.getCacheManager().deleteCachedFile(mReaderManager.getEndpointManager().getEditionEndpoint(editionGuid).toString(), null);
		}
	}

	/**
	 * Deletes every stored edition (of the options' page type when set) with its files.
	 */
	@Override
	public void deleteAllEditions(IContentListListener listener, ContentOptions options) {
		// Two steps: the list arrives on the main thread, then deleteEditions moves the work back
		// to the background.
		getEditionListFromDb(null, null, new IContentListListener<List<PageCollection>>() {
			@Override
			public void deliverContent(List<PageCollection> content) {
				deleteEditions(content, listener);
			}

			@Override
			public void failed(ContentException exception) {
				failList(listener, exception);
			}
		}, options);
	}

	@Override
	public void deleteEditions(List<? extends PageCollection> editions, IContentListListener listener) {
		inBackground(() -> {
			// Editions are removed one at a time, each in its own transaction. If one throws,
			// those before it stay deleted, and the listener only gets failed.
			ArrayList<PageCollection> deleted = new ArrayList<>();
			if (editions != null) {
				for (PageCollection edition : editions) {
					if (edition != null) {
						removeEdition(edition.getId());
						deleted.add(edition);
					}
				}
			}
			deliverList(listener, deleted);
		}, e -> failList(listener, e));
	}

	@Override
	public void deleteEditionsByGuid(List<String> editionGuids, IContentListListener listener, ContentOptions options) {
		inBackground(() -> {
			ArrayList<PageCollection> deleted = new ArrayList<>();
			if (editionGuids != null) {
				for (String guid : editionGuids) {
					// Read before removal so it can be reported. An unknown guid still passes
					// through removeEdition but is not listed.
					TemplateEdition edition = getDatabase().templateEditionDao().getEdition(guid);
					removeEdition(guid);
					if (edition != null) {
						deleted.add(edition);
					}
				}
			}
			deliverList(listener, deleted);
		}, e -> failList(listener, e));
	}

	/**
	 * Removes an edition's rows and its downloaded files.
	 */
	protected void removeEdition(String editionGuid) {
		ReaderDatabase db = getDatabase();
		// Read before the transaction, because its content folder is still needed once the rows
		// are gone.
		TemplateEdition edition = db.templateEditionDao().getEdition(editionGuid);
		// Pages, sections, pull-outs, the download entry and the edition row are deleted together,
		// or not at all.
		db.runInTransaction(() -> {
			db.templatePageDao().deletePages(editionGuid, null, null, 0);
			for (TemplateSection section : db.templateSectionDao().getTemplateSectionsByEditionGuid(editionGuid)) {
				db.templateSectionDao().delete(section);
			}
			for (TemplatePullout pullout : db.templatePulloutDao().getTemplatePulloutsByEditionGuid(editionGuid)) {
				db.templatePulloutDao().delete(pullout);
			}
			db.editionDao().deleteDownloadEntry(editionGuid);
			if (edition != null) {
				db.templateEditionDao().delete(edition);
			}
		});
		// The files are deleted only after the rows are gone. An edition with no content folder
		// has nothing to delete on disk.
		if (edition != null && !TextUtils.isEmpty(edition.getContentDir())) {
			deleteRecursively(new File(edition.getContentDir()));
		}
	}

	protected static void deleteRecursively(File file) {
		// listFiles returns null for a plain file, so recursion stops there. Children go first,
		// because a directory must be empty before it can be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		file.delete();
	}
}
