/*
 * Template pullouts, on top of BaseDao's operations, with a lookup of every pullout stored for one
 * edition guid.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;

import com.sollario.reader_sdk.component.object.content.template.TemplatePullout;

import java.util.List;

@Dao
public abstract class TemplatePulloutDao extends BaseDao<TemplatePullout> {

	public abstract List<TemplatePullout> getTemplatePulloutsByEditionGuid(String editionGuid);
}
