/*
 * The contract for getting content from the network, the disk cache and the database. Single
 * results go through IContentListener and lists through IContentListListener. Downloads can report
 * progress when the listener is an IContentProgressListener. Config, publication and edition calls
 * return parsed objects. The database calls list, save, read and delete stored editions, pages and
 * articles.
 */
package com.sollario.reader_sdk.component.content;

import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.utilities.Listeners;

import java.util.List;

/**
 * Gets the reader's content from the network, the disk cache and the database.
 * Listeners are called on the main thread.
 */
public interface IContentManager {

	interface IContentListener<T> {
		void deliverContent(T content);

		void failed(ContentException exception);
	}

	/**
	 * Same shape as IContentListener, kept as a separate type for list results.
	 */
	interface IContentListListener<T> {
		void deliverContent(T content);

		void failed(ContentException exception);
	}

	/**
	 * A listener passed to getBytesFromUrl that implements this also gets QUEUED and COMPLETED
	 * updates.
	 */
	interface IContentProgressListener<T> extends IContentListener<T> {
		void progressUpdate(String url, int progress, PSEditionManager.PSDownloadState state);
	}

	void getFeed(String url, IContentListener listener);

	void getFeed(String url, ContentOptions options, IContentListener listener);

	void getBytesFromUrl(String url, ContentOptions options, IContentListener listener);

	void getConfig(String fileName, IContentListener listener);

	void cacheConfigResources(PSConfig config, Listeners.CompleteFailedListener listener);

	void getPublication(ContentOptions options, IContentListener listener);

	void getEdition(String editionGuid, IContentListener listener);

	void getEdition(String editionGuid, String pageType, IContentListener listener);

	void getEdition(String editionGuid, ContentOptions options, IContentListener listener);

	/**
	 * Null for downloaded means downloaded or not.
	 */
	void getEditionListFromDb(Boolean downloaded, IContentListListener listener);

	void getEditionListFromDb(List<String> editionGuids, IContentListListener listener);

	void getEditionListFromDb(List<String> editionGuids, Boolean downloaded, IContentListListener listener);

	/**
	 * The options filter the editions by page type when set.
	 */
	void getEditionListFromDb(List<String> editionGuids, Boolean downloaded, IContentListListener listener, ContentOptions options);

	void insertEdition(PageCollection edition, IContentListener listener);

	void updateEdition(PageCollection edition, IContentListener listener);

	void getPageFromDb(String editionGuid, String pageGuid, String pageType, IContentListener listener);

	void getTemplateArticlesFromDb(List<String> articleGuids, ContentOptions options, IContentListListener listener);

	void removeEditionHashesForPageType(String editionGuid);

	/**
	 * Lists the stored editions, filtered by the options' page type, then deletes them.
	 */
	void deleteAllEditions(IContentListListener listener, ContentOptions options);

	void deleteEditions(List<? extends PageCollection> editions, IContentListListener listener);

	void deleteEditionsByGuid(List<String> editionGuids, IContentListListener listener, ContentOptions options);

	/**
	 * Stops the in-flight request for the URL, if there is one.
	 */
	void cancel(String url);
}
