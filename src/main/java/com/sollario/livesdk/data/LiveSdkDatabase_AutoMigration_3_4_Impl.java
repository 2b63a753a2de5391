/*
 * Upgrades the schema from version 3 to 4 by adding four nullable text columns to podcastEpisodes
 * and a real audioLength column to article, and by creating the bookmark table.
 */
package com.sollario.livesdk.data;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration code for auto-migrations found in {@link LiveSdkDatabase}.
 */
final class LiveSdkDatabase_AutoMigration_3_4_Impl extends Migration {
  public LiveSdkDatabase_AutoMigration_3_4_Impl() {
    super(3, 4);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `podcastEpisodes` ADD COLUMN `enclosure` TEXT DEFAULT NULL");
    db.execSQL("ALTER TABLE `podcastEpisodes` ADD COLUMN `itunesAuthor` TEXT DEFAULT NULL");
    db.execSQL("ALTER TABLE `podcastEpisodes` ADD COLUMN `itunesSubtitle` TEXT DEFAULT NULL");
    db.execSQL("ALTER TABLE `podcastEpisodes` ADD COLUMN `itunesSummary` TEXT DEFAULT NULL");
    // REAL keeps fractional values, and existing articles read null.
    db.execSQL("ALTER TABLE `article` ADD COLUMN `audioLength` REAL DEFAULT NULL");
    // The bookmark table starts with only articleId as its primary key, so each article can be
    // bookmarked once.
    db.execSQL("CREATE TABLE IF NOT EXISTS `bookmark` (`articleId` TEXT NOT NULL, PRIMARY KEY(`articleId`))");
  }
}
