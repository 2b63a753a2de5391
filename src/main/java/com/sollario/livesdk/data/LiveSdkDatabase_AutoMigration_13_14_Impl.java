/*
 * Upgrades the schema from version 13 to 14 by creating the puzzlerPuzzles table, keyed by
 * puzzleid.
 */
package com.sollario.livesdk.data;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration code for auto-migrations found in {@link LiveSdkDatabase}.
 */
final class LiveSdkDatabase_AutoMigration_13_14_Impl extends Migration {
  public LiveSdkDatabase_AutoMigration_13_14_Impl() {
    super(13, 14);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    // IF NOT EXISTS avoids an error when the table already exists, and two rows with the same
    // puzzleid collide on the primary key.
    db.execSQL("CREATE TABLE IF NOT EXISTS `puzzlerPuzzles` (`name` TEXT, `puzzleid` TEXT NOT NULL, `url` TEXT, `zipname` TEXT, `thumbnail` TEXT, `bookmarkStatus` INTEGER NOT NULL, `date` TEXT, PRIMARY KEY(`puzzleid`))");
  }
}
