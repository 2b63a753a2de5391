/*
 * Upgrades the schema from version 24 to 25 by adding a nullable subheadline column to the article
 * table.
 */
package com.sollario.livesdk.data;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration code for auto-migrations found in {@link LiveSdkDatabase}.
 */
final class LiveSdkDatabase_AutoMigration_24_25_Impl extends Migration {
  public LiveSdkDatabase_AutoMigration_24_25_Impl() {
    super(24, 25);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    // Existing articles have a null subheadline.
    db.execSQL("ALTER TABLE `article` ADD COLUMN `subheadline` TEXT DEFAULT NULL");
  }
}
