/*
 * Upgrades the schema from version 2 to 3 by creating the article table, keyed by articleId.
 */
package com.sollario.livesdk.data;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration code for auto-migrations found in {@link LiveSdkDatabase}.
 */
final class LiveSdkDatabase_AutoMigration_2_3_Impl extends Migration {
  public LiveSdkDatabase_AutoMigration_2_3_Impl() {
    super(2, 3);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    // Only articleId, articleFeedGuid, articleHeadline and bookmarkStatus are NOT NULL, so the
    // other fields, including images and videos, may be null.
    db.execSQL("CREATE TABLE IF NOT EXISTS `article` (`articleId` TEXT NOT NULL, `articleFeedGuid` TEXT NOT NULL, `articleHeadline` TEXT NOT NULL, `imageURL` TEXT, `publishedDate` TEXT, `audio` TEXT, `author` TEXT, `videos` TEXT, `entitlements` TEXT, `shareLink` TEXT, `contentAccessLevel` TEXT, `textDescription` TEXT, `description` TEXT, `bookmarkStatus` INTEGER NOT NULL, `images` TEXT, PRIMARY KEY(`articleId`))");
  }
}
