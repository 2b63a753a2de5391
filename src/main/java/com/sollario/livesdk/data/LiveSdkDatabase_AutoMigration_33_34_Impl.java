/*
 * Upgrades the schema from version 33 to 34 by adding a required headline column to the bookmark
 * table.
 */
package com.sollario.livesdk.data;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration code for auto-migrations found in {@link LiveSdkDatabase}.
 */
final class LiveSdkDatabase_AutoMigration_33_34_Impl extends Migration {
  public LiveSdkDatabase_AutoMigration_33_34_Impl() {
    super(33, 34);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    // An added NOT NULL column needs a non-null default, so existing bookmarks get ''.
    db.execSQL("ALTER TABLE `bookmark` ADD COLUMN `headline` TEXT NOT NULL DEFAULT ''");
  }
}
