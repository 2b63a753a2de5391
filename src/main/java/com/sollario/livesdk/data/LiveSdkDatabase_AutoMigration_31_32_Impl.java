/*
 * Upgrades the schema from version 31 to 32 by adding four text columns to article: region,
 * memberPlus, buzzword and contentType.
 */
package com.sollario.livesdk.data;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration code for auto-migrations found in {@link LiveSdkDatabase}.
 */
final class LiveSdkDatabase_AutoMigration_31_32_Impl extends Migration {
  public LiveSdkDatabase_AutoMigration_31_32_Impl() {
    super(31, 32);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `article` ADD COLUMN `region` TEXT DEFAULT ''");
    // The other three columns default to '', but memberPlus defaults to the text '0' for existing
    // rows.
    db.execSQL("ALTER TABLE `article` ADD COLUMN `memberPlus` TEXT DEFAULT '0'");
    db.execSQL("ALTER TABLE `article` ADD COLUMN `buzzword` TEXT DEFAULT ''");
    db.execSQL("ALTER TABLE `article` ADD COLUMN `contentType` TEXT DEFAULT ''");
  }
}
