/*
 * Upgrades the schema from version 17 to 18 by adding a nullable mycontent column to the appConfig
 * table.
 */
package com.sollario.livesdk.data;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration code for auto-migrations found in {@link LiveSdkDatabase}.
 */
final class LiveSdkDatabase_AutoMigration_17_18_Impl extends Migration {
  public LiveSdkDatabase_AutoMigration_17_18_Impl() {
    super(17, 18);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    // Stored config rows hold null here until the value is set.
    db.execSQL("ALTER TABLE `appConfig` ADD COLUMN `mycontent` TEXT DEFAULT NULL");
  }
}
