package com.sollario.livesdk.data;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration code for auto-migrations found in {@link LiveSdkDatabase}.
 */
final class LiveSdkDatabase_AutoMigration_30_31_Impl extends Migration {
  /**
   * Runs no statements; the stored tables are left unchanged at this step.
   */
  public LiveSdkDatabase_AutoMigration_30_31_Impl() {
    super(30, 31);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
  }
}
