package com.sollario.reader_sdk.component.object.db.dao;

import com.sollario.reader_sdk.component.object.content.PageCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * Editions by guid, all of them or the downloaded ones.
 */
public abstract class BaseEditionDao<T extends PageCollection> extends BaseQueryDao<T> {

	public T getEdition(String editionGuid) {
		return get(query("SELECT * FROM " + getTableName() + " WHERE `id` = ?", editionGuid));
	}

	/**
	 * The editions with the given guids (all when null); only downloaded, or only not downloaded,
	 * ones when downloaded is set. Newest first.
	 */
	public List<T> getEditions(List<String> editionGuids, Boolean downloaded) {
		StringBuilder sql = new StringBuilder("SELECT * FROM " + getTableName() + " WHERE 1 = 1");
		ArrayList<Object> args = new ArrayList<>();
		if (editionGuids != null) {
			sql.append(" AND `id` IN (");
			for (int i = 0; i < editionGuids.size(); i++) {
				sql.append(i == 0 ? "?" : ", ?");
				args.add(editionGuids.get(i));
			}
			sql.append(")");
		}
		if (downloaded != null) {
			sql.append(" AND `isDownloaded` = ?");
			args.add(downloaded ? 1 : 0);
		}
		sql.append(" ORDER BY `lastModified` DESC");
		return getList(query(sql.toString(), args.toArray()));
	}

	public void deleteEdition(String editionGuid) {
		T edition = getEdition(editionGuid);
		if (edition != null) {
			delete(edition);
		}
	}
}
