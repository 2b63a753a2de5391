/*
 * Upgrades the schema from version 21 to 22 by adding searchOptionsOverride to appConfig and a
 * json column to bookmark.
 */
package com.sollario.livesdk.data;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration code for auto-migrations found in {@link LiveSdkDatabase}.
 */
final class LiveSdkDatabase_AutoMigration_21_22_Impl extends Migration {
  public LiveSdkDatabase_AutoMigration_21_22_Impl() {
    super(21, 22);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `appConfig` ADD COLUMN `searchOptionsOverride` TEXT DEFAULT NULL");
    // Because json is an added NOT NULL column, it needs a non-null default, so existing bookmarks
    // get ''.
    db.execSQL("ALTER TABLE `bookmark` ADD COLUMN `json` TEXT NOT NULL DEFAULT ''");
  }
}
