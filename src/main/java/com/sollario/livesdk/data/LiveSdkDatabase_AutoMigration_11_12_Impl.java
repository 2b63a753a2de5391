/*
 * Upgrades the schema from version 11 to 12 by adding a nullable authorImage column to article.
 */
package com.sollario.livesdk.data;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration code for auto-migrations found in {@link LiveSdkDatabase}.
 */
final class LiveSdkDatabase_AutoMigration_11_12_Impl extends Migration {
  public LiveSdkDatabase_AutoMigration_11_12_Impl() {
    super(11, 12);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    // The column stays nullable, and only rows already present take the '' default.
    db.execSQL("ALTER TABLE `article` ADD COLUMN `authorImage` TEXT DEFAULT ''");
  }
}
