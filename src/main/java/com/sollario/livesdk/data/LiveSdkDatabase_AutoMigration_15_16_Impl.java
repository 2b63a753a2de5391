/*
 * Upgrades the schema from version 15 to 16 by adding a nullable category column to article.
 */
package com.sollario.livesdk.data;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration code for auto-migrations found in {@link LiveSdkDatabase}.
 */
final class LiveSdkDatabase_AutoMigration_15_16_Impl extends Migration {
  public LiveSdkDatabase_AutoMigration_15_16_Impl() {
    super(15, 16);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    // Existing articles have a null category after this step.
    db.execSQL("ALTER TABLE `article` ADD COLUMN `category` TEXT DEFAULT NULL");
  }
}
