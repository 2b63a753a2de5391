package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;

import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;

import java.util.List;

/**
 * The full articles of template pages, kept as their JSON by guid.
 */
@Dao
public abstract class TemplateArticleDao {

	public abstract void upsert(List<TemplateArticle> articles);

	public abstract List<TemplateArticle> getArticles(List<String> articleGuids);

	public abstract void deleteByGuid(List<String> articleGuids);
}
