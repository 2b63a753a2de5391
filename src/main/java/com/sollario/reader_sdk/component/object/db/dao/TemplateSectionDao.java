/*
 * Template sections, on top of BaseDao's operations, with a lookup of every section stored for one
 * edition guid.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;

import com.sollario.reader_sdk.component.object.content.template.TemplateSection;

import java.util.List;

@Dao
public abstract class TemplateSectionDao extends BaseDao<TemplateSection> {

	public abstract List<TemplateSection> getTemplateSectionsByEditionGuid(String editionGuid);
}
