/*
 * Upgrades the schema from version 16 to 17 by adding a nullable metadata column to downloads and
 * creating the downloadPodcastEpisodes table.
 */
package com.sollario.livesdk.data;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration code for auto-migrations found in {@link LiveSdkDatabase}.
 */
final class LiveSdkDatabase_AutoMigration_16_17_Impl extends Migration {
  public LiveSdkDatabase_AutoMigration_16_17_Impl() {
    super(16, 17);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `downloads` ADD COLUMN `metadata` TEXT DEFAULT NULL");
    // SQLite assigns id on insert. Six text columns are NOT NULL, while podcastId, enclosure and
    // the itunes fields may be null.
    db.execSQL("CREATE TABLE IF NOT EXISTS `downloadPodcastEpisodes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `podcastId` INTEGER, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `time` TEXT NOT NULL, `publishDate` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `formattedDate` TEXT NOT NULL, `enclosure` TEXT, `itunesAuthor` TEXT, `itunesSubtitle` TEXT, `itunesSummary` TEXT)");
  }
}
