/*
 * A Room migration from version 5 to 6. It adds a nullable bookmarkType text column to bookmark,
 * so existing bookmark rows hold NULL there.
 */
package com.sollario.livesdk.data;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration code for auto-migrations found in {@link LiveSdkDatabase}.
 */
final class LiveSdkDatabase_AutoMigration_5_6_Impl extends Migration {
  public LiveSdkDatabase_AutoMigration_5_6_Impl() {
    super(5, 6);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `bookmark` ADD COLUMN `bookmarkType` TEXT DEFAULT NULL");
  }
}
