/*
 * Upgrades the schema from version 28 to 29 by adding a required isLoadArticleUrl flag column to
 * the article table.
 */
package com.sollario.livesdk.data;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration code for auto-migrations found in {@link LiveSdkDatabase}.
 */
final class LiveSdkDatabase_AutoMigration_28_29_Impl extends Migration {
  public LiveSdkDatabase_AutoMigration_28_29_Impl() {
    super(28, 29);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    // The column is declared INTEGER, and existing articles take the default false for this flag.
    db.execSQL("ALTER TABLE `article` ADD COLUMN `isLoadArticleUrl` INTEGER NOT NULL DEFAULT false");
  }
}
