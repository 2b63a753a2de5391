/*
 * Template editions on top of the shared edition DAO, with TemplateEdition named as the table its
 * queries use, plus lookups by edition guid.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;

import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;

@Dao
public abstract class TemplateEditionDao extends BaseEditionDao<TemplateEdition> {

	@Override
	protected String getTableName() {
		return "TemplateEdition";
	}

	public abstract String getPubGuidForEditionGuid(String editionGuid);

	public abstract String getPopupListUrlForEditionGuid(String editionGuid);
}
