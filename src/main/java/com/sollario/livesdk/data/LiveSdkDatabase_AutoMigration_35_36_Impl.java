/*
 * Upgrades the schema from version 35 to 36 by adding a nullable episodeShareLink column to both
 * podcastEpisodes and downloadPodcastEpisodes.
 */
package com.sollario.livesdk.data;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration code for auto-migrations found in {@link LiveSdkDatabase}.
 */
final class LiveSdkDatabase_AutoMigration_35_36_Impl extends Migration {
  public LiveSdkDatabase_AutoMigration_35_36_Impl() {
    super(35, 36);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `podcastEpisodes` ADD COLUMN `episodeShareLink` TEXT DEFAULT NULL");
    // The table of downloaded episodes gets the same column, and existing rows in both tables read
    // null.
    db.execSQL("ALTER TABLE `downloadPodcastEpisodes` ADD COLUMN `episodeShareLink` TEXT DEFAULT NULL");
  }
}
