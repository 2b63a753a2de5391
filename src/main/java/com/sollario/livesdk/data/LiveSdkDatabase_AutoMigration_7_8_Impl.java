/*
 * A Room migration from version 7 to 8. It adds a nullable integer itemIndex to article, and rows
 * already stored read NULL there.
 */
package com.sollario.livesdk.data;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration code for auto-migrations found in {@link LiveSdkDatabase}.
 */
final class LiveSdkDatabase_AutoMigration_7_8_Impl extends Migration {
  public LiveSdkDatabase_AutoMigration_7_8_Impl() {
    super(7, 8);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `article` ADD COLUMN `itemIndex` INTEGER DEFAULT NULL");
  }
}
