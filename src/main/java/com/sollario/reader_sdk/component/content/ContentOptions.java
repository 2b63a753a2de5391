/*
 * Options for fetching and showing content, passed to the content manager and copied field by
 * field when a call needs its own variant. Unset strategy, count and page number have defaults
 * that callers check.
 */
package com.sollario.reader_sdk.component.content;

import java.io.Serializable;

/**
 * How a piece of content is to be fetched and shown.
 */
public class ContentOptions implements Serializable {

	public static final String CACHE_STRATEGY_PREFER_NETWORK = "prefer_network";
	public static final String CACHE_STRATEGY_PREFER_CACHE = "prefer_cache";
	public static final String CACHE_STRATEGY_CACHE_ONLY = "cache_only";
	public static final String CACHE_STRATEGY_NETWORK_ONLY = "network_only";

	public String pageType;
	/** prefer_cache (the default), prefer_network, cache_only or network_only */
	public String cacheStrategy;
	/**
	 * -1 means no count has been set.
	 */
	public int count = -1;
	public String uniqueId;
	/**
	 * -1 means no page number has been set.
	 */
	public int pageNum = -1;
	public String pageId;
	public int layoutId;
	public String requestedPath;
	public String placeholderUrl;
	public String editionGuid;
	public String date;
	public long lastModified;
	/**
	 * The Boolean fields (bookmarked, downloaded) are null when not chosen, unlike the primitive
	 * flags.
	 */
	public Boolean bookmarked;
	public boolean wasLoadedFromReader;
	public boolean useMemCache = true;
	/**
	 * When false and no requestedPath is set, fetched bytes are not stored, and editions from the
	 * network are not saved to the database.
	 */
	public boolean shouldSaveRecord = true;
	public Boolean downloaded;
	public int outWidth;
	public Class<?> fragmentClass;
	public Class<?> activityClass;
	/**
	 * When set, fetchEdition requests this URL instead of the edition endpoint.
	 */
	public String additionalUrl;

	public ContentOptions() {
	}

	/**
	 * A shallow copy: references are shared. A null source leaves every default in place.
	 */
	public ContentOptions(ContentOptions other) {
		if (other != null) {
			pageType = other.pageType;
			cacheStrategy = other.cacheStrategy;
			count = other.count;
			uniqueId = other.uniqueId;
			pageNum = other.pageNum;
			pageId = other.pageId;
			layoutId = other.layoutId;
			requestedPath = other.requestedPath;
			placeholderUrl = other.placeholderUrl;
			editionGuid = other.editionGuid;
			date = other.date;
			lastModified = other.lastModified;
			bookmarked = other.bookmarked;
			wasLoadedFromReader = other.wasLoadedFromReader;
			useMemCache = other.useMemCache;
			shouldSaveRecord = other.shouldSaveRecord;
			downloaded = other.downloaded;
			outWidth = other.outWidth;
			fragmentClass = other.fragmentClass;
			activityClass = other.activityClass;
			additionalUrl = other.additionalUrl;
		}
	}

	/**
	 * A null strategy counts as prefer_cache.
	 */
	public String getCacheStrategy() {
		return cacheStrategy != null ? cacheStrategy : CACHE_STRATEGY_PREFER_CACHE;
	}
}
