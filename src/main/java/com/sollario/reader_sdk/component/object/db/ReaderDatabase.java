/*
 * Gives the app one shared ReaderDatabase, created on first use and then reused, and exposes one
 * DAO per kind of stored content.
 */
package com.sollario.reader_sdk.component.object.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.sollario.reader_sdk.component.object.db.dao.EditionDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplateArticleDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplateEditionDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplatePageDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplatePulloutDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplateSectionDao;

/**
 * The reader's database: editions, their pages, sections, pull-outs and articles, and the
 * download records.
 */
public abstract class ReaderDatabase extends RoomDatabase {

	public static final String NAME = "reader_sdk.db";

	/**
	 * Volatile so that a thread reading it outside the lock sees a fully built database.
	 */
	private static volatile ReaderDatabase sInstance;

	public static ReaderDatabase getInstance(Context context) {
		if (sInstance == null) {
			synchronized (ReaderDatabase.class) {
				if (sInstance == null) {
					// The application context keeps the database from holding on to an activity;
					// Room finds ReaderDatabase_Impl by its name, and destructive migration drops
					// and recreates all tables, losing their rows, when the schema version changes
					// without a migration.
					sInstance = Room.databaseBuilder(context.getApplicationContext(), ReaderDatabase.class, NAME)
							.fallbackToDestructiveMigration()
							.build();
				}
			}
		}
		return sInstance;
	}

	public abstract EditionDao editionDao();

	public abstract TemplateEditionDao templateEditionDao();

	public abstract TemplatePageDao templatePageDao();

	public abstract TemplateSectionDao templateSectionDao();

	public abstract TemplatePulloutDao templatePulloutDao();

	public abstract TemplateArticleDao templateArticleDao();
}
