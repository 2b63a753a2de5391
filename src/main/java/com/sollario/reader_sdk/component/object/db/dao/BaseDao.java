/*
 * Declares the writes shared by the DAOs built on it, each body supplied by Room from its
 * annotation.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;
import androidx.room.Upsert;

import java.util.List;

/**
 * Writes of one entity type.
 */
public abstract class BaseDao<T> {

	/**
	 * On a key conflict the stored row is left as it is and, by Room's rule, -1 is returned
	 * instead of a row id.
	 */
	@Insert(onConflict = OnConflictStrategy.IGNORE)
	public abstract long insert(T item);

	@Insert(onConflict = OnConflictStrategy.IGNORE)
	public abstract long[] insert(List<T> items);

	@Delete
	public abstract void delete(T item);

	@Delete
	public abstract void delete(List<T> items);

	/**
	 * Only rows whose primary key already exists are changed; a missing row is not added, unlike
	 * with upsert below.
	 */
	@Update(onConflict = OnConflictStrategy.REPLACE)
	public abstract void replace(T item);

	@Update(onConflict = OnConflictStrategy.REPLACE)
	public abstract void replace(List<T> items);

	@Upsert
	public abstract void upsert(T item);

	@Upsert
	public abstract void upsert(List<T> items);
}
