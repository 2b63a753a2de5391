/*
 * Upgrades the schema from version 26 to 27 by adding a required timestamp integer column to the
 * bookmark table.
 */
package com.sollario.livesdk.data;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration code for auto-migrations found in {@link LiveSdkDatabase}.
 */
final class LiveSdkDatabase_AutoMigration_26_27_Impl extends Migration {
  public LiveSdkDatabase_AutoMigration_26_27_Impl() {
    super(26, 27);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    // An added NOT NULL column needs a default, so existing bookmarks get timestamp 0.
    db.execSQL("ALTER TABLE `bookmark` ADD COLUMN `timestamp` INTEGER NOT NULL DEFAULT 0");
  }
}
