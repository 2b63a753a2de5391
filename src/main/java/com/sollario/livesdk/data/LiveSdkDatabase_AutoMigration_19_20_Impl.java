/*
 * Upgrades the schema from version 19 to 20 by adding a nullable localisation column to the
 * appConfig table.
 */
package com.sollario.livesdk.data;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration code for auto-migrations found in {@link LiveSdkDatabase}.
 */
final class LiveSdkDatabase_AutoMigration_19_20_Impl extends Migration {
  public LiveSdkDatabase_AutoMigration_19_20_Impl() {
    super(19, 20);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    // Existing config rows read null for localisation.
    db.execSQL("ALTER TABLE `appConfig` ADD COLUMN `localisation` TEXT DEFAULT NULL");
  }
}
