/*
 * Upgrades the schema from version 4 to 5 by adding nullable columns to appConfig and article and
 * by creating the downloads, puzzles and receipt tables.
 */
package com.sollario.livesdk.data;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration code for auto-migrations found in {@link LiveSdkDatabase}.
 */
final class LiveSdkDatabase_AutoMigration_4_5_Impl extends Migration {
  public LiveSdkDatabase_AutoMigration_4_5_Impl() {
    super(4, 5);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    // configId and cardInfo are nullable, so existing appConfig and article rows simply read null.
    db.execSQL("ALTER TABLE `appConfig` ADD COLUMN `configId` TEXT DEFAULT NULL");
    db.execSQL("ALTER TABLE `article` ADD COLUMN `cardInfo` TEXT DEFAULT NULL");
    // id is an AUTOINCREMENT primary key that SQLite assigns, and status is the only other NOT
    // NULL column.
    db.execSQL("CREATE TABLE IF NOT EXISTS `downloads` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uri` TEXT, `fileName` TEXT, `description` TEXT, `status` INTEGER NOT NULL, `downloadType` TEXT, `author` TEXT)");
    // The puzzles table is keyed by key, and only key and bookmarkStatus are required.
    db.execSQL("CREATE TABLE IF NOT EXISTS `puzzles` (`name` TEXT, `key` TEXT NOT NULL, `contentType` TEXT, `shortDescription` TEXT, `longDescription` TEXT, `platform` TEXT, `images` TEXT, `screenshots` TEXT, `categories` TEXT, `technologies` TEXT, `bookmarkStatus` INTEGER NOT NULL, `date` TEXT, PRIMARY KEY(`key`))");
    // Every receipt column is NOT NULL and receiptId is the primary key, so each row must supply
    // all eleven fields.
    db.execSQL("CREATE TABLE IF NOT EXISTS `receipt` (`receiptId` TEXT NOT NULL, `orderId` TEXT NOT NULL, `packageName` TEXT NOT NULL, `productId` TEXT NOT NULL, `purchaseTime` INTEGER NOT NULL, `purchaseState` INTEGER NOT NULL, `purchaseToken` TEXT NOT NULL, `obfuscatedAccountId` TEXT NOT NULL, `quantity` INTEGER NOT NULL, `autoRenewing` INTEGER NOT NULL, `acknowledged` INTEGER NOT NULL, PRIMARY KEY(`receiptId`))");
  }
}
