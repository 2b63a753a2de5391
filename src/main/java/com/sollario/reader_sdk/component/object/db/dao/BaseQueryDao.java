package com.sollario.reader_sdk.component.object.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.RawQuery;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;

/**
 * An entity's table read through queries built at run time, their values as parameters.
 */
public abstract class BaseQueryDao<T> extends BaseDao<T> {

	/**
	 * Inserts the item, or replaces the stored one with the same key.
	 */
	public void upsert(T item) {
		if (insert(item) == -1) {
			replace(item);
		}
	}

	/** The entity's table. */
	protected abstract String getTableName();

	@RawQuery
	abstract T get(SupportSQLiteQuery query);

	@RawQuery
	abstract List<T> getList(SupportSQLiteQuery query);

	@RawQuery
	abstract LiveData<T> getLive(SupportSQLiteQuery query);

	@RawQuery
	abstract LiveData<List<T>> getLiveList(SupportSQLiteQuery query);

	/** Runs a delete; true when its first column reads non-zero. */
	@RawQuery
	public abstract boolean delete(SupportSQLiteQuery query);

	@RawQuery
	public abstract boolean isBookmarkedQuery(SupportSQLiteQuery query);

	protected SimpleSQLiteQuery query(String sql, Object... args) {
		return new SimpleSQLiteQuery(sql, args);
	}
}
