/*
 * Upgrades the schema from version 23 to 24 by adding a nullable label column to the article
 * table.
 */
package com.sollario.livesdk.data;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration code for auto-migrations found in {@link LiveSdkDatabase}.
 */
final class LiveSdkDatabase_AutoMigration_23_24_Impl extends Migration {
  public LiveSdkDatabase_AutoMigration_23_24_Impl() {
    super(23, 24);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    // Existing articles have a null label.
    db.execSQL("ALTER TABLE `article` ADD COLUMN `label` TEXT DEFAULT NULL");
  }
}
