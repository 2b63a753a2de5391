/*
 * Upgrades the schema from version 20 to 21 by adding a nullable authorEmail column to the article
 * table.
 */
package com.sollario.livesdk.data;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration code for auto-migrations found in {@link LiveSdkDatabase}.
 */
final class LiveSdkDatabase_AutoMigration_20_21_Impl extends Migration {
  public LiveSdkDatabase_AutoMigration_20_21_Impl() {
    super(20, 21);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    // Existing articles get null for authorEmail.
    db.execSQL("ALTER TABLE `article` ADD COLUMN `authorEmail` TEXT DEFAULT NULL");
  }
}
