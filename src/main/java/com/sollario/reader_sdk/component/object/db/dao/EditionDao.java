/*
 * Reads and removes download entries: one entry by edition guid, every entry as a list or as
 * LiveData, and a call keyed by edition guid that returns an entry, besides the operations BaseDao
 * supplies.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;

import com.sollario.reader_sdk.component.object.content.DownloadEntry;

import java.util.List;

/**
 * The record of each edition download.
 */
@Dao
public abstract class EditionDao extends BaseDao<DownloadEntry> {

	public abstract DownloadEntry deleteDownloadEntry(String editionGuid);

	public abstract List<DownloadEntry> getDownloadEntries();

	public abstract LiveData<List<DownloadEntry>> getAllEntries();

	public abstract DownloadEntry getDownloadEntry(String editionGuid);
}
