/*
 * Upgrades the schema from version 18 to 19 by creating the webviewPuzzle table, with one row per
 * url.
 */
package com.sollario.livesdk.data;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration code for auto-migrations found in {@link LiveSdkDatabase}.
 */
final class LiveSdkDatabase_AutoMigration_18_19_Impl extends Migration {
  public LiveSdkDatabase_AutoMigration_18_19_Impl() {
    super(18, 19);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    // Every column is NOT NULL, and url is the primary key, so duplicate urls conflict.
    db.execSQL("CREATE TABLE IF NOT EXISTS `webviewPuzzle` (`name` TEXT NOT NULL, `url` TEXT NOT NULL, `thumbnail` TEXT NOT NULL, `bookmarkStatus` INTEGER NOT NULL, `date` TEXT NOT NULL, PRIMARY KEY(`url`))");
  }
}
