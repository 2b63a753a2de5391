/*
 * Tests the content manager's callback API against a reader set up by startReader. It covers
 * fetching the configuration, reading feeds from the cache or the network, and the full download,
 * storage and removal of one edition. Each request gets a Result listener, and await polls the
 * main looper until that listener holds either content or an error. The cache strategy is set per
 * request through ContentOptions, so the same URL can be read from the cache and then from the
 * network.
 */
package com.sollario.reader_sdk;

import android.app.Application;

import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import contentserver.ContentServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(ContentServerRunner.class)
@Config(application = Application.class)
public class ContentManagerTest {

	/**
	 * Serves as both a single-item and a list listener, so one class covers every request here; a
	 * request counts as done as soon as either field is set.
	 */
	static class Result<T> implements IContentManager.IContentListener<T>, IContentManager.IContentListListener<T> {
		T content;
		ContentException error;

		boolean done() {
			return content != null || error != null;
		}

		@Override
		public void deliverContent(T content) {
			this.content = content;
		}

		@Override
		public void failed(ContentException exception) {
			error = exception;
		}
	}

	/**
	 * Starts the request, then waits up to 10 seconds for an answer; if none comes, the check in
	 * waitFor throws IllegalStateException and the test fails.
	 */
	static <T> Result<T> await(Consumer<Result<T>> request) {
		Result<T> result = new Result<>();
		request.accept(result);
		ReaderTestSupportKt.waitFor(10, result::done);
		return result;
	}

	static ContentOptions options(String strategy) {
		ContentOptions options = new ContentOptions();
		options.cacheStrategy = strategy;
		return options;
	}

	@Test
	public void feedsComeFromTheNetworkThenFromTheCache() {
		IContentManager content = ReaderTestSupportKt.startReader().getContentManager();
		Result<PSConfig> config = await(r -> content.getConfig("config.json", r));
		assertEquals("en-GB", config.content.reader.settings.ttsLocale);

		String url = "https://edition.newsapp.example/config/config.json?apikey=test-key";
		// After the config request above, cache-only finds this URL and marks the feed as from
		// cache, while network-only fetches it again and that flag comes back false.
		assertTrue(ContentManagerTest.<Feed>await(r -> content.getFeed(url, options(ContentOptions.CACHE_STRATEGY_CACHE_ONLY), r)).content.isFromCache());
		assertFalse(ContentManagerTest.<Feed>await(r -> content.getFeed(url, options(ContentOptions.CACHE_STRATEGY_NETWORK_ONLY), r)).content.isFromCache());

		// For a URL never fetched, cache-only fails with MISSING_CACHE and prefer-network fails
		// with CONNECTION_ERROR.
		String missing = "https://edition.newsapp.example/editions/none.json";
		assertEquals(ContentException.Reason.MISSING_CACHE,
				ContentManagerTest.<Feed>await(r -> content.getFeed(missing, options(ContentOptions.CACHE_STRATEGY_CACHE_ONLY), r)).error.getError());
		assertEquals(ContentException.Reason.CONNECTION_ERROR,
				ContentManagerTest.<Feed>await(r -> content.getFeed(missing, options(ContentOptions.CACHE_STRATEGY_PREFER_NETWORK), r)).error.getError());
	}

	@Test
	public void anEditionIsDownloadedStoredAndRemoved() {
		ReaderManager reader = ReaderTestSupportKt.startReader();
		// Only the id and the publication id are set here; the name, pages and sections checked
		// later come from the download.
		ReaderEdition edition = new ReaderEdition();
		edition.setId("herald-2026-12-14");
		edition.setPublicationId("herald-replica");
		List<PSEditionManager.PSDownloadState> states = new ArrayList<>();
		Result<PageCollection> download = new Result<>();
		// Adapts the progress listener to a Result so that download::done can be awaited, and
		// records every progress state in order.
		reader.getEditionManager().get(edition, new IContentManager.IContentProgressListener<PageCollection>() {
			@Override
			public void deliverContent(PageCollection content) {
				download.deliverContent(content);
			}

			@Override
			public void failed(ContentException exception) {
				download.failed(exception);
			}

			@Override
			public void progressUpdate(String url, int progress, PSEditionManager.PSDownloadState state) {
				states.add(state);
			}
		});
		ReaderTestSupportKt.waitFor(10, download::done);
		assertTrue(download.content != null);
		assertTrue(states.contains(PSEditionManager.PSDownloadState.DOWNLOADING));
		// The last state reported must be COMPLETED, with DOWNLOADING seen somewhere before it.
		assertEquals(PSEditionManager.PSDownloadState.COMPLETED, states.get(states.size() - 1));

		// The stored list now starts with the edition just downloaded.
		List<PageCollection> stored = ContentManagerTest.<List<PageCollection>>await(r -> reader.getContentManager().getEditionListFromDb(true, r)).content;
		assertEquals("herald-2026-12-14", stored.get(0).getId());
		ReaderEdition loaded = ContentManagerTest.<ReaderEdition>await(r -> reader.getContentManager().getEdition("herald-2026-12-14",
				options(ContentOptions.CACHE_STRATEGY_CACHE_ONLY), r)).content;
		assertEquals("The Morning Herald", loaded.getPublicationName());
		assertEquals(3, loaded.getPages().size());
		assertEquals(2, loaded.getSections().size());
		// Every page's file must exist under that page's content directory.
		for (BaseReaderPage page : loaded.getPages()) {
			assertTrue(new File(page.getContentDir(), page.getFileName()).isFile());
		}

		// Removal empties the stored list and deletes the edition's content directory.
		ContentManagerTest.<PageCollection>await(r -> reader.getEditionManager().remove("herald-2026-12-14", r));
		assertEquals(Collections.emptyList(), ContentManagerTest.<List<PageCollection>>await(r -> reader.getContentManager().getEditionListFromDb(true, r)).content);
		assertFalse(new File(loaded.getContentDir()).exists());
	}
}
