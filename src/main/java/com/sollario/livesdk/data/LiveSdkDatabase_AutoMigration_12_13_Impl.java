/*
 * Upgrades the schema from version 12 to 13 by adding a nullable twitterHandle column to article.
 */
package com.sollario.livesdk.data;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration code for auto-migrations found in {@link LiveSdkDatabase}.
 */
final class LiveSdkDatabase_AutoMigration_12_13_Impl extends Migration {
  public LiveSdkDatabase_AutoMigration_12_13_Impl() {
    super(12, 13);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    // DEFAULT NULL leaves every existing article row without a handle until it is updated.
    db.execSQL("ALTER TABLE `article` ADD COLUMN `twitterHandle` TEXT DEFAULT NULL");
  }
}
