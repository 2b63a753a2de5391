/*
 * Upgrades the schema from version 14 to 15 by adding a nullable downloadUrl column to the
 * downloads table.
 */
package com.sollario.livesdk.data;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration code for auto-migrations found in {@link LiveSdkDatabase}.
 */
final class LiveSdkDatabase_AutoMigration_14_15_Impl extends Migration {
  public LiveSdkDatabase_AutoMigration_14_15_Impl() {
    super(14, 15);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    // Download rows that already exist keep downloadUrl null.
    db.execSQL("ALTER TABLE `downloads` ADD COLUMN `downloadUrl` TEXT DEFAULT NULL");
  }
}
