/*
 * Defines Room schema upgrades as Migration objects, each running raw SQL when Room moves the
 * stored database from the migration's start version to its end version.
 */
package com.sollario.livesdk.data.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object DatabaseMigrations {
    val MIGRATION_1_2 = object : Migration(1, 2) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // IF NOT EXISTS lets this succeed even when the table is already present.
            db.execSQL("CREATE TABLE IF NOT EXISTS `podcast`" +
                "(`podcastId` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`name` TEXT NOT NULL, `feed` TEXT NOT NULL, " +
                "`guid` TEXT NOT NULL)")

            // podcastId is nullable and has no foreign key, so the schema does not require an
            // episode to match a podcast row.
            db.execSQL("CREATE TABLE IF NOT EXISTS `podcastEpisodes` (" +
                    "`modelId` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "`podcastId` INTEGER, " +
                    "`title` TEXT NOT NULL, " +
                    "`description` TEXT NOT NULL, " +
                    "`time` TEXT NOT NULL, " +
                    "`publishDate` TEXT NOT NULL, " +
                    "`imageUrl` TEXT NOT NULL, " +
                    "`formattedDate` TEXT NOT NULL)")
        }
    }

    val MIGRATION_33_34 = object : Migration(33, 34) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // SQLite needs a default to add a NOT NULL column, and the DEFAULT fills headline for
            // bookmarks already stored.
            db.execSQL("ALTER TABLE bookmark " +
                    "ADD COLUMN headline TEXT NOT NULL DEFAULT ''")
        }
    }
}
