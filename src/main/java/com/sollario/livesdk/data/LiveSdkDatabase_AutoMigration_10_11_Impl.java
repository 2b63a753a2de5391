/*
 * Upgrades the schema from version 10 to 11 by adding a bookmarkType column to the article table.
 */
package com.sollario.livesdk.data;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration code for auto-migrations found in {@link LiveSdkDatabase}.
 */
final class LiveSdkDatabase_AutoMigration_10_11_Impl extends Migration {
  public LiveSdkDatabase_AutoMigration_10_11_Impl() {
    super(10, 11);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    // SQLite needs a non-null default for an added NOT NULL column, so existing rows get ''.
    db.execSQL("ALTER TABLE `article` ADD COLUMN `bookmarkType` TEXT NOT NULL DEFAULT ''");
  }
}
