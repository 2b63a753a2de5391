package com.sollario.livesdk.data;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration code for auto-migrations found in {@link LiveSdkDatabase}.
 */
final class LiveSdkDatabase_AutoMigration_8_9_Impl extends Migration {
  public LiveSdkDatabase_AutoMigration_8_9_Impl() {
    super(8, 9);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    // The primary key moves from articleId to `unique`, so the table is copied into a new one;
    // existing rows take their articleId as their unique key.
    db.execSQL("CREATE TABLE IF NOT EXISTS `_new_article` (`unique` TEXT NOT NULL, `articleId` TEXT, `articleFeedGuid` TEXT, `articleHeadline` TEXT, `imageURL` TEXT, `publishedDate` TEXT, `audio` TEXT, `audioLength` REAL, `author` TEXT, `byline` TEXT, `itemIndex` INTEGER, `videos` TEXT, `entitlements` TEXT, `shareLink` TEXT, `contentAccessLevel` TEXT, `textDescription` TEXT, `description` TEXT, `bookmarkStatus` INTEGER NOT NULL, `images` TEXT, `cardInfo` TEXT, PRIMARY KEY(`unique`))");
    db.execSQL("INSERT INTO `_new_article` (`unique`,`articleId`,`articleFeedGuid`,`articleHeadline`,`imageURL`,`publishedDate`,`audio`,`audioLength`,`author`,`byline`,`itemIndex`,`videos`,`entitlements`,`shareLink`,`contentAccessLevel`,`textDescription`,`description`,`bookmarkStatus`,`images`,`cardInfo`) SELECT `articleId`,`articleId`,`articleFeedGuid`,`articleHeadline`,`imageURL`,`publishedDate`,`audio`,`audioLength`,`author`,`byline`,`itemIndex`,`videos`,`entitlements`,`shareLink`,`contentAccessLevel`,`textDescription`,`description`,`bookmarkStatus`,`images`,`cardInfo` FROM `article`");
    db.execSQL("DROP TABLE `article`");
    db.execSQL("ALTER TABLE `_new_article` RENAME TO `article`");
  }
}
