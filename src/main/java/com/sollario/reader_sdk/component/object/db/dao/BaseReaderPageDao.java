package com.sollario.reader_sdk.component.object.db.dao;

import androidx.lifecycle.LiveData;

import com.sollario.reader_sdk.component.object.content.BaseReaderPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of editions, by edition, page type and id, and the bookmarked ones.
 */
public abstract class BaseReaderPageDao<T extends BaseReaderPage> extends BaseQueryDao<T> {

	public List<T> getPages(String editionGuid, String pageFilter) {
		return getPages(editionGuid, pageFilter, false);
	}

	public T getPage(String id) {
		return getPage(null, null, id);
	}

	public List<T> getPagesOfAllEditions(String pageFilter, boolean isBookmarks) {
		return getPages(null, pageFilter, isBookmarks);
	}

	/**
	 * The page with the id, within the edition and of the page type when they are given.
	 */
	public T getPage(String editionGuid, String pageFilter, String id) {
		StringBuilder sql = new StringBuilder("SELECT * FROM " + getTableName() + " WHERE `id` = ?");
		ArrayList<Object> args = new ArrayList<>();
		args.add(id);
		if (editionGuid != null) {
			sql.append(" AND `editionGuid` = ?");
			args.add(editionGuid);
		}
		if (pageFilter != null) {
			sql.append(" AND `pageType` = ?");
			args.add(pageFilter);
		}
		return get(query(sql.toString(), args.toArray()));
	}

	/**
	 * The pages of an edition (all editions when null) of the page type, or only its bookmarked
	 * ones, in page order.
	 */
	public List<T> getPages(String editionGuid, String pageFilter, boolean isBookmarks) {
		StringBuilder sql = new StringBuilder("SELECT * FROM " + getTableName() + " WHERE 1 = 1");
		ArrayList<Object> args = new ArrayList<>();
		if (editionGuid != null) {
			sql.append(" AND `editionGuid` = ?");
			args.add(editionGuid);
		}
		if (pageFilter != null) {
			sql.append(" AND `pageType` = ?");
			args.add(pageFilter);
		}
		if (isBookmarks) {
			sql.append(" AND `isBookmarked` = 1");
		}
		sql.append(" ORDER BY `pageNum`");
		return getList(query(sql.toString(), args.toArray()));
	}

	public List<LiveData<T>> getDistinctPages(String editionGuid, String pageFilter) {
		ArrayList<LiveData<T>> pages = new ArrayList<>();
		for (T page : getPages(editionGuid, pageFilter, false)) {
			pages.add(getLive(query("SELECT * FROM " + getTableName() + " WHERE `id` = ?", page.getId())));
		}
		return pages;
	}

	/** The first page of each of the editions. */
	public List<T> getFirstPages(List<String> editionGuids, String pageFilter) {
		ArrayList<T> pages = new ArrayList<>();
		for (String guid : editionGuids) {
			List<T> editionPages = getPages(guid, pageFilter, false);
			if (!editionPages.isEmpty()) {
				pages.add(editionPages.get(0));
			}
		}
		return pages;
	}

	public void insertPages(List<? extends T> pages) {
		if (pages != null) {
			for (T page : pages) {
				upsert(page);
			}
		}
	}

	public void upsertPage(T page) {
		if (page != null) {
			upsert(page);
		}
	}

	/**
	 * Deletes an edition's pages of the page type (all types when null); with an id, that page
	 * only.
	 */
	public void deletePages(String editionGuid, String pageFilter, String pageId, int pageNum) {
		for (T page : getPages(editionGuid, pageFilter, false)) {
			if (pageId == null || pageId.equals(page.getId())) {
				delete(page);
			}
		}
	}
}
