/*
 * Upgrades the schema from version 27 to 28 by adding a nullable guid column to the
 * podcastEpisodes table.
 */
package com.sollario.livesdk.data;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration code for auto-migrations found in {@link LiveSdkDatabase}.
 */
final class LiveSdkDatabase_AutoMigration_27_28_Impl extends Migration {
  public LiveSdkDatabase_AutoMigration_27_28_Impl() {
    super(27, 28);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    // Existing episodes have a null guid.
    db.execSQL("ALTER TABLE `podcastEpisodes` ADD COLUMN `guid` TEXT DEFAULT NULL");
  }
}
