/*
 * Upgrades the schema from version 32 to 33 by adding a summary column to the article table.
 */
package com.sollario.livesdk.data;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration code for auto-migrations found in {@link LiveSdkDatabase}.
 */
final class LiveSdkDatabase_AutoMigration_32_33_Impl extends Migration {
  public LiveSdkDatabase_AutoMigration_32_33_Impl() {
    super(32, 33);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    // Existing articles get '' rather than null for summary.
    db.execSQL("ALTER TABLE `article` ADD COLUMN `summary` TEXT DEFAULT ''");
  }
}
