package com.sollario.livesdk.data;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration code for auto-migrations found in {@link LiveSdkDatabase}.
 */
final class LiveSdkDatabase_AutoMigration_34_35_Impl extends Migration {
  /**
   * Runs no statements; the stored tables are left unchanged at this step.
   */
  public LiveSdkDatabase_AutoMigration_34_35_Impl() {
    super(34, 35);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
  }
}
