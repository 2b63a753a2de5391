/*
 * A Room migration from version 6 to 7. It adds byline to article with DEFAULT '', so articles
 * stored earlier get an empty string rather than NULL.
 */
package com.sollario.livesdk.data;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration code for auto-migrations found in {@link LiveSdkDatabase}.
 */
final class LiveSdkDatabase_AutoMigration_6_7_Impl extends Migration {
  public LiveSdkDatabase_AutoMigration_6_7_Impl() {
    super(6, 7);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `article` ADD COLUMN `byline` TEXT DEFAULT ''");
  }
}
