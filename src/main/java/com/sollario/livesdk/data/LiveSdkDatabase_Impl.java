/*
 * A Room database with eleven tables at schema version 36. createOpenHelper gives Room a
 * RoomOpenHelper delegate that creates, drops and validates those tables and records the identity
 * hash, then builds the SQLite helper from the configuration's factory. When an older file opens,
 * Room applies the steps from getAutoMigrations, and onValidateSchema must then find every table
 * exactly as createAllTables would make it. The invalidation tracker and clearAllTables name the
 * same eleven tables. Each DAO is built on its first request and shared after that.
 */
package com.sollario.livesdk.data;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.sollario.livesdk.data.dao.AppConfigDao;
import com.sollario.livesdk.data.dao.AppConfigDao_Impl;
import com.sollario.livesdk.data.dao.ArticleDao;
import com.sollario.livesdk.data.dao.ArticleDao_Impl;
import com.sollario.livesdk.data.dao.BookmarkDao;
import com.sollario.livesdk.data.dao.BookmarkDao_Impl;
import com.sollario.livesdk.data.dao.DownloadsDao;
import com.sollario.livesdk.data.dao.DownloadsDao_Impl;
import com.sollario.livesdk.data.dao.PodcastDao;
import com.sollario.livesdk.data.dao.PodcastDao_Impl;
import com.sollario.livesdk.data.dao.PuzzlerPuzzlesDao;
import com.sollario.livesdk.data.dao.PuzzlerPuzzlesDao_Impl;
import com.sollario.livesdk.data.dao.PuzzlesDao;
import com.sollario.livesdk.data.dao.PuzzlesDao_Impl;
import com.sollario.livesdk.data.dao.ReceiptDao;
import com.sollario.livesdk.data.dao.ReceiptDao_Impl;
import com.sollario.livesdk.data.dao.WebviewPuzzleDao;
import com.sollario.livesdk.data.dao.WebviewPuzzleDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Written in the style of Room's generated database class. The schema (version 36) is the one that
 * the migrations build: the fresh tables below and the chain 1 -> 36 must give the same columns,
 * which onValidateSchema checks whenever the database is created or migrated.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LiveSdkDatabase_Impl extends LiveSdkDatabase {
  // The cached ArticleDao, set once by articleDao(). volatile lets the getter's unlocked null
  // check see an instance that another thread published inside the synchronized block, fully
  // constructed.
  private volatile ArticleDao _articleDao;

  // Filled lazily by puzzlerPuzzlesDao(), under the same lock on this as the other DAO fields.
  private volatile PuzzlerPuzzlesDao _puzzlerPuzzlesDao;

  // Filled lazily by puzzlesDao(), and read without the lock after the first call.
  private volatile PuzzlesDao _puzzlesDao;

  // Filled lazily by webviewPuzzleDao(), with the same volatile publication as the other DAO
  // fields.
  private volatile WebviewPuzzleDao _webviewPuzzleDao;

  // Filled lazily by bookmarkDao().
  private volatile BookmarkDao _bookmarkDao;

  // Filled lazily by downloadDao(). The field and getter say download, while the type says
  // DownloadsDao.
  private volatile DownloadsDao _downloadDao;

  // Filled lazily by podcastDao().
  private volatile PodcastDao _podcastDao;

  // Filled lazily by receiptDao().
  private volatile ReceiptDao _receiptDao;

  // Filled lazily by appConfigDao().
  private volatile AppConfigDao _appConfigDao;


  // Builds the SupportSQLiteOpenHelper through which Room reaches the file. Nothing opens here:
  // the helper opens the database on first access, and the callback built below then chooses
  // between creating, migrating and plainly opening it.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Version 36 is both what a new file receives and the target of every migration path. The hash
    // passed after the delegate serves as both identity and legacy hash. It is written into new
    // files, and on later opens Room compares it with the row stored in room_master_table and
    // rejects the file when they differ.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(36) {
      // Runs for a new file, and again after dropAllTables during a destructive reset. Every table
      // uses IF NOT EXISTS and the hash row uses INSERT OR REPLACE, so running it over existing
      // tables changes nothing but that row.
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Has 33 columns, with `unique` as the sole primary-key column. bookmarkType and
        // isLoadArticleUrl are NOT NULL with defaults, so an INSERT that omits them gets the
        // default value. bookmarkStatus is NOT NULL without a default and must always be supplied.
        db.execSQL("CREATE TABLE IF NOT EXISTS `article` (`unique` TEXT NOT NULL, `articleId` TEXT, `articleFeedGuid` TEXT, `articleHeadline` TEXT, `imageURL` TEXT, `publishedDate` TEXT, `audio` TEXT, `audioLength` REAL, `author` TEXT, `byline` TEXT, `itemIndex` INTEGER, `videos` TEXT, `entitlements` TEXT, `shareLink` TEXT, `contentAccessLevel` TEXT, `textDescription` TEXT, `description` TEXT, `bookmarkStatus` INTEGER NOT NULL, `images` TEXT, `cardInfo` TEXT, `category` TEXT, `bookmarkType` TEXT NOT NULL DEFAULT '', `authorImage` TEXT, `twitterHandle` TEXT, `authorEmail` TEXT, `label` TEXT, `subheadline` TEXT, `isLoadArticleUrl` INTEGER NOT NULL DEFAULT false, `region` TEXT, `memberPlus` TEXT, `buzzword` TEXT, `contentType` TEXT, `summary` TEXT, PRIMARY KEY(`unique`))");
        // puzzleid is the primary key, and apart from bookmarkStatus it is the only NOT NULL
        // column. A second row with the same puzzleid violates the key instead of adding a row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `puzzlerPuzzles` (`name` TEXT, `puzzleid` TEXT NOT NULL, `url` TEXT, `zipname` TEXT, `thumbnail` TEXT, `bookmarkStatus` INTEGER NOT NULL, `date` TEXT, PRIMARY KEY(`puzzleid`))");
        // Keyed by `key`; every other column except bookmarkStatus may be NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `puzzles` (`name` TEXT, `key` TEXT NOT NULL, `contentType` TEXT, `shortDescription` TEXT, `longDescription` TEXT, `platform` TEXT, `images` TEXT, `screenshots` TEXT, `categories` TEXT, `technologies` TEXT, `bookmarkStatus` INTEGER NOT NULL, `date` TEXT, PRIMARY KEY(`key`))");
        // url is the primary key, so there is one row per URL. All five columns are NOT NULL,
        // unlike the two other puzzle tables, where most columns may be NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `webviewPuzzle` (`name` TEXT NOT NULL, `url` TEXT NOT NULL, `thumbnail` TEXT NOT NULL, `bookmarkStatus` INTEGER NOT NULL, `date` TEXT NOT NULL, PRIMARY KEY(`url`))");
        // One row per articleId. json, timestamp and headline are NOT NULL but default to '', 0
        // and '', so rows inserted without them are still accepted. bookmarkType alone may be
        // NULL, matching the column that the 5→6 step added.
        db.execSQL("CREATE TABLE IF NOT EXISTS `bookmark` (`articleId` TEXT NOT NULL, `bookmarkType` TEXT, `json` TEXT NOT NULL DEFAULT '', `timestamp` INTEGER NOT NULL DEFAULT 0, `headline` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`articleId`))");
        // id is an AUTOINCREMENT rowid alias. An insert that omits it gets one more than the
        // largest id ever used in this table, so deleted ids never come back. status is the only
        // other NOT NULL column.
        db.execSQL("CREATE TABLE IF NOT EXISTS `downloads` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uri` TEXT, `fileName` TEXT, `description` TEXT, `status` INTEGER NOT NULL, `downloadType` TEXT, `author` TEXT, `downloadUrl` TEXT, `metadata` TEXT)");
        // podcastId is an AUTOINCREMENT rowid alias declared without NOT NULL, which is why
        // validation expects it to be nullable. name, feed and guid must be present.
        db.execSQL("CREATE TABLE IF NOT EXISTS `podcast` (`podcastId` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL, `feed` TEXT NOT NULL, `guid` TEXT NOT NULL)");
        // Episodes link to a podcast only through the plain podcastId column. No foreign key is
        // declared, so the database neither checks that the podcast exists nor removes episodes
        // along with it. modelId is the AUTOINCREMENT key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `podcastEpisodes` (`modelId` INTEGER PRIMARY KEY AUTOINCREMENT, `podcastId` INTEGER, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `time` TEXT NOT NULL, `publishDate` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `formattedDate` TEXT NOT NULL, `enclosure` TEXT, `itunesAuthor` TEXT, `itunesSubtitle` TEXT, `itunesSummary` TEXT, `guid` TEXT, `episodeShareLink` TEXT)");
        // Has the same episode columns as podcastEpisodes, except that the key is called id and
        // there is no guid column.
        db.execSQL("CREATE TABLE IF NOT EXISTS `downloadPodcastEpisodes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `podcastId` INTEGER, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `time` TEXT NOT NULL, `publishDate` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `formattedDate` TEXT NOT NULL, `enclosure` TEXT, `itunesAuthor` TEXT, `itunesSubtitle` TEXT, `itunesSummary` TEXT, `episodeShareLink` TEXT)");
        // Every column is NOT NULL with no default, so each insert must carry all eleven values;
        // receiptId is the key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `receipt` (`receiptId` TEXT NOT NULL, `orderId` TEXT NOT NULL, `packageName` TEXT NOT NULL, `productId` TEXT NOT NULL, `purchaseTime` INTEGER NOT NULL, `purchaseState` INTEGER NOT NULL, `purchaseToken` TEXT NOT NULL, `obfuscatedAccountId` TEXT NOT NULL, `quantity` INTEGER NOT NULL, `autoRenewing` INTEGER NOT NULL, `acknowledged` INTEGER NOT NULL, PRIMARY KEY(`receiptId`))");
        // One nullable TEXT column per configuration section, plus an AUTOINCREMENT id that may be
        // omitted; 27 columns in all, matching the map built for this table in onValidateSchema.
        db.execSQL("CREATE TABLE IF NOT EXISTS `appConfig` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `configId` TEXT, `app` TEXT, `settings` TEXT, `subscriptions` TEXT, `puzzles` TEXT, `replica` TEXT, `footer` TEXT, `tabs` TEXT, `archive` TEXT, `language` TEXT, `media` TEXT, `video` TEXT, `advertising` TEXT, `menu` TEXT, `sections` TEXT, `tabspwa` TEXT, `podcasts` TEXT, `fonts` TEXT, `editionrules` TEXT, `masthead` TEXT, `header` TEXT, `kiosk` TEXT, `apprating` TEXT, `mycontent` TEXT, `localisation` TEXT, `searchOptionsOverride` TEXT)");
        // Room's own bookkeeping table. It is not an entity, so dropAllTables, clearAllTables and
        // the invalidation tracker all leave it alone.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the same hash that was given to RoomOpenHelper. OR REPLACE overwrites the single
        // row at id 42, so rerunning after a destructive reset still leaves exactly one current
        // hash.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '81fdffe236627a01d492e16bf7b794cc')");
      }

      // Room calls this when destructive fallback is allowed and no migration path reaches version
      // 36. Each table is dropped with IF EXISTS, so a file missing some of them is still cleared.
      // room_master_table stays, and the createAllTables run that follows overwrites its hash.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `article`");
        db.execSQL("DROP TABLE IF EXISTS `puzzlerPuzzles`");
        db.execSQL("DROP TABLE IF EXISTS `puzzles`");
        db.execSQL("DROP TABLE IF EXISTS `webviewPuzzle`");
        db.execSQL("DROP TABLE IF EXISTS `bookmark`");
        db.execSQL("DROP TABLE IF EXISTS `downloads`");
        db.execSQL("DROP TABLE IF EXISTS `podcast`");
        db.execSQL("DROP TABLE IF EXISTS `podcastEpisodes`");
        db.execSQL("DROP TABLE IF EXISTS `downloadPodcastEpisodes`");
        db.execSQL("DROP TABLE IF EXISTS `receipt`");
        db.execSQL("DROP TABLE IF EXISTS `appConfig`");
        // mCallbacks holds the callbacks from the database builder and may be null, hence the
        // check. It is read into a local once so that the loop works on a single reference.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            // Callbacks hear of the reset after the tables are gone and before createAllTables
            // builds them again.
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Runs after createAllTables on a new file, so the callbacks below already see the full
      // version-36 schema.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      // Runs on every open, after any create or migration.
      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase is set first so that RoomDatabase's own methods, and any callback below that
        // queries, use this open connection.
        mDatabase = db;
        // Sets up the invalidation tracker on this connection. Without it, writes to the tables
        // listed in createInvalidationTracker would never reach observers.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            // User callbacks come last, once the database and tracker are ready.
            _callback.onOpen(db);
          }
        }
      }

      // Before any migration step runs, DBUtil drops the sync triggers Room keeps for FTS tables,
      // so a step may alter those tables. This schema declares no FTS table.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Left empty because, with no FTS tables, no sync triggers need recreating after migration.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Decides whether the file matches version 36. Tables are checked in the same order as
      // createAllTables, and the first mismatch returns at once, leaving later tables unchecked;
      // Room then throws with that message. For example, a migration that forgot `summary` shows
      // it under Expected but not under Found.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // The expected article columns, with the map sized to its 33 entries. Each Column gives
        // the name, type affinity, NOT NULL flag, position in the primary key (1 for the key
        // column, 0 otherwise), default value and origin. The default is null throughout this
        // method.
        final HashMap<String, TableInfo.Column> _columnsArticle = new HashMap<String, TableInfo.Column>(33);
        // `unique` is the only column at key position 1, so a file whose key is still articleId
        // fails here.
        _columnsArticle.put("unique", new TableInfo.Column("unique", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticle.put("articleId", new TableInfo.Column("articleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticle.put("articleFeedGuid", new TableInfo.Column("articleFeedGuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticle.put("articleHeadline", new TableInfo.Column("articleHeadline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticle.put("imageURL", new TableInfo.Column("imageURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticle.put("publishedDate", new TableInfo.Column("publishedDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticle.put("audio", new TableInfo.Column("audio", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticle.put("audioLength", new TableInfo.Column("audioLength", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticle.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticle.put("byline", new TableInfo.Column("byline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticle.put("itemIndex", new TableInfo.Column("itemIndex", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticle.put("videos", new TableInfo.Column("videos", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticle.put("entitlements", new TableInfo.Column("entitlements", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticle.put("shareLink", new TableInfo.Column("shareLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticle.put("contentAccessLevel", new TableInfo.Column("contentAccessLevel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticle.put("textDescription", new TableInfo.Column("textDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticle.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // This NOT NULL flag must agree with the CREATE statement, or the comparison fails.
        _columnsArticle.put("bookmarkStatus", new TableInfo.Column("bookmarkStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticle.put("images", new TableInfo.Column("images", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticle.put("cardInfo", new TableInfo.Column("cardInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticle.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // bookmarkType is NOT NULL in article but nullable in bookmark; each expectation follows
        // its own table's DDL.
        _columnsArticle.put("bookmarkType", new TableInfo.Column("bookmarkType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticle.put("authorImage", new TableInfo.Column("authorImage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticle.put("twitterHandle", new TableInfo.Column("twitterHandle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticle.put("authorEmail", new TableInfo.Column("authorEmail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticle.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticle.put("subheadline", new TableInfo.Column("subheadline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // isLoadArticleUrl is stored as INTEGER; the boolean DEFAULT in the DDL is not part of
        // this expectation.
        _columnsArticle.put("isLoadArticleUrl", new TableInfo.Column("isLoadArticleUrl", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticle.put("region", new TableInfo.Column("region", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticle.put("memberPlus", new TableInfo.Column("memberPlus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticle.put("buzzword", new TableInfo.Column("buzzword", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticle.put("contentType", new TableInfo.Column("contentType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticle.put("summary", new TableInfo.Column("summary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets: the table is expected to have no foreign keys and no indices. One created by
        // a migration but not listed here makes the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysArticle = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesArticle = new HashSet<TableInfo.Index>(0);
        // Bundles name, columns, foreign keys and indices; the equals call below compares all of
        // them.
        final TableInfo _infoArticle = new TableInfo("article", _columnsArticle, _foreignKeysArticle, _indicesArticle);
        final TableInfo _existingArticle = TableInfo.read(db, "article");
        if (!_infoArticle.equals(_existingArticle)) {
          // false stops validation at this table. The message starts with the table name and an
          // entity class string, followed by both descriptions.
          return new RoomOpenHelper.ValidationResult(false, "article(com.sollario.livesdk.data.entity.ArticleEntity).\n"
                  + " Expected:\n" + _infoArticle + "\n"
                  + " Found:\n" + _existingArticle);
        }
        // The same check for puzzlerPuzzles: seven columns, keyed by puzzleid.
        final HashMap<String, TableInfo.Column> _columnsPuzzlerPuzzles = new HashMap<String, TableInfo.Column>(7);
        _columnsPuzzlerPuzzles.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPuzzlerPuzzles.put("puzzleid", new TableInfo.Column("puzzleid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPuzzlerPuzzles.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPuzzlerPuzzles.put("zipname", new TableInfo.Column("zipname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPuzzlerPuzzles.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPuzzlerPuzzles.put("bookmarkStatus", new TableInfo.Column("bookmarkStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPuzzlerPuzzles.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPuzzlerPuzzles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPuzzlerPuzzles = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPuzzlerPuzzles = new TableInfo("puzzlerPuzzles", _columnsPuzzlerPuzzles, _foreignKeysPuzzlerPuzzles, _indicesPuzzlerPuzzles);
        final TableInfo _existingPuzzlerPuzzles = TableInfo.read(db, "puzzlerPuzzles");
        if (!_infoPuzzlerPuzzles.equals(_existingPuzzlerPuzzles)) {
          return new RoomOpenHelper.ValidationResult(false, "puzzlerPuzzles(com.sollario.livesdk.data.entity.PuzzlerPuzzlesEntity).\n"
                  + " Expected:\n" + _infoPuzzlerPuzzles + "\n"
                  + " Found:\n" + _existingPuzzlerPuzzles);
        }
        // puzzles has twelve columns keyed by `key`, with only key and bookmarkStatus NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsPuzzles = new HashMap<String, TableInfo.Column>(12);
        _columnsPuzzles.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPuzzles.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPuzzles.put("contentType", new TableInfo.Column("contentType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPuzzles.put("shortDescription", new TableInfo.Column("shortDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPuzzles.put("longDescription", new TableInfo.Column("longDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPuzzles.put("platform", new TableInfo.Column("platform", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPuzzles.put("images", new TableInfo.Column("images", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPuzzles.put("screenshots", new TableInfo.Column("screenshots", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPuzzles.put("categories", new TableInfo.Column("categories", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPuzzles.put("technologies", new TableInfo.Column("technologies", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPuzzles.put("bookmarkStatus", new TableInfo.Column("bookmarkStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPuzzles.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPuzzles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPuzzles = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPuzzles = new TableInfo("puzzles", _columnsPuzzles, _foreignKeysPuzzles, _indicesPuzzles);
        final TableInfo _existingPuzzles = TableInfo.read(db, "puzzles");
        if (!_infoPuzzles.equals(_existingPuzzles)) {
          return new RoomOpenHelper.ValidationResult(false, "puzzles(com.sollario.livesdk.data.entity.PuzzleEntity).\n"
                  + " Expected:\n" + _infoPuzzles + "\n"
                  + " Found:\n" + _existingPuzzles);
        }
        // In webviewPuzzle every column is NOT NULL, as in its DDL, with url at key position 1.
        final HashMap<String, TableInfo.Column> _columnsWebviewPuzzle = new HashMap<String, TableInfo.Column>(5);
        _columnsWebviewPuzzle.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWebviewPuzzle.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWebviewPuzzle.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWebviewPuzzle.put("bookmarkStatus", new TableInfo.Column("bookmarkStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWebviewPuzzle.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWebviewPuzzle = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWebviewPuzzle = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWebviewPuzzle = new TableInfo("webviewPuzzle", _columnsWebviewPuzzle, _foreignKeysWebviewPuzzle, _indicesWebviewPuzzle);
        final TableInfo _existingWebviewPuzzle = TableInfo.read(db, "webviewPuzzle");
        if (!_infoWebviewPuzzle.equals(_existingWebviewPuzzle)) {
          return new RoomOpenHelper.ValidationResult(false, "webviewPuzzle(com.sollario.livesdk.data.entity.WebviewPuzzleEntity).\n"
                  + " Expected:\n" + _infoWebviewPuzzle + "\n"
                  + " Found:\n" + _existingWebviewPuzzle);
        }
        // In bookmark the NOT NULL flags on json, timestamp and headline match the DDL; their
        // DEFAULTs are not part of the expectation.
        final HashMap<String, TableInfo.Column> _columnsBookmark = new HashMap<String, TableInfo.Column>(5);
        _columnsBookmark.put("articleId", new TableInfo.Column("articleId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("bookmarkType", new TableInfo.Column("bookmarkType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("json", new TableInfo.Column("json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("headline", new TableInfo.Column("headline", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmark = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookmark = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookmark = new TableInfo("bookmark", _columnsBookmark, _foreignKeysBookmark, _indicesBookmark);
        final TableInfo _existingBookmark = TableInfo.read(db, "bookmark");
        if (!_infoBookmark.equals(_existingBookmark)) {
          return new RoomOpenHelper.ValidationResult(false, "bookmark(com.sollario.livesdk.data.entity.BookmarkEntity).\n"
                  + " Expected:\n" + _infoBookmark + "\n"
                  + " Found:\n" + _existingBookmark);
        }
        // downloads has nine columns. id is NOT NULL here because its DDL says so, unlike the
        // other AUTOINCREMENT keys in this schema.
        final HashMap<String, TableInfo.Column> _columnsDownloads = new HashMap<String, TableInfo.Column>(9);
        _columnsDownloads.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("downloadType", new TableInfo.Column("downloadType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("downloadUrl", new TableInfo.Column("downloadUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("metadata", new TableInfo.Column("metadata", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloads = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloads = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloads = new TableInfo("downloads", _columnsDownloads, _foreignKeysDownloads, _indicesDownloads);
        final TableInfo _existingDownloads = TableInfo.read(db, "downloads");
        if (!_infoDownloads.equals(_existingDownloads)) {
          return new RoomOpenHelper.ValidationResult(false, "downloads(com.sollario.livesdk.data.entity.DownloadEntity).\n"
                  + " Expected:\n" + _infoDownloads + "\n"
                  + " Found:\n" + _existingDownloads);
        }
        // podcast expects podcastId to be nullable at key position 1, matching INTEGER PRIMARY KEY
        // AUTOINCREMENT without NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsPodcast = new HashMap<String, TableInfo.Column>(4);
        _columnsPodcast.put("podcastId", new TableInfo.Column("podcastId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcast.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcast.put("feed", new TableInfo.Column("feed", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcast.put("guid", new TableInfo.Column("guid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPodcast = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPodcast = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPodcast = new TableInfo("podcast", _columnsPodcast, _foreignKeysPodcast, _indicesPodcast);
        final TableInfo _existingPodcast = TableInfo.read(db, "podcast");
        if (!_infoPodcast.equals(_existingPodcast)) {
          return new RoomOpenHelper.ValidationResult(false, "podcast(com.sollario.livesdk.data.entity.PodcastEntity).\n"
                  + " Expected:\n" + _infoPodcast + "\n"
                  + " Found:\n" + _existingPodcast);
        }
        // podcastEpisodes has 14 columns, including guid. podcastId is a plain nullable column,
        // and no foreign key is expected.
        final HashMap<String, TableInfo.Column> _columnsPodcastEpisodes = new HashMap<String, TableInfo.Column>(14);
        _columnsPodcastEpisodes.put("modelId", new TableInfo.Column("modelId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcastEpisodes.put("podcastId", new TableInfo.Column("podcastId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcastEpisodes.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcastEpisodes.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcastEpisodes.put("time", new TableInfo.Column("time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcastEpisodes.put("publishDate", new TableInfo.Column("publishDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcastEpisodes.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcastEpisodes.put("formattedDate", new TableInfo.Column("formattedDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcastEpisodes.put("enclosure", new TableInfo.Column("enclosure", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcastEpisodes.put("itunesAuthor", new TableInfo.Column("itunesAuthor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcastEpisodes.put("itunesSubtitle", new TableInfo.Column("itunesSubtitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcastEpisodes.put("itunesSummary", new TableInfo.Column("itunesSummary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcastEpisodes.put("guid", new TableInfo.Column("guid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcastEpisodes.put("episodeShareLink", new TableInfo.Column("episodeShareLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPodcastEpisodes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPodcastEpisodes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPodcastEpisodes = new TableInfo("podcastEpisodes", _columnsPodcastEpisodes, _foreignKeysPodcastEpisodes, _indicesPodcastEpisodes);
        final TableInfo _existingPodcastEpisodes = TableInfo.read(db, "podcastEpisodes");
        if (!_infoPodcastEpisodes.equals(_existingPodcastEpisodes)) {
          return new RoomOpenHelper.ValidationResult(false, "podcastEpisodes(com.sollario.livesdk.data.entity.PodcastEpisodeEntity).\n"
                  + " Expected:\n" + _infoPodcastEpisodes + "\n"
                  + " Found:\n" + _existingPodcastEpisodes);
        }
        // downloadPodcastEpisodes has 13 columns, one fewer than podcastEpisodes because there is
        // no guid.
        final HashMap<String, TableInfo.Column> _columnsDownloadPodcastEpisodes = new HashMap<String, TableInfo.Column>(13);
        _columnsDownloadPodcastEpisodes.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadPodcastEpisodes.put("podcastId", new TableInfo.Column("podcastId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadPodcastEpisodes.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadPodcastEpisodes.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadPodcastEpisodes.put("time", new TableInfo.Column("time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadPodcastEpisodes.put("publishDate", new TableInfo.Column("publishDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadPodcastEpisodes.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadPodcastEpisodes.put("formattedDate", new TableInfo.Column("formattedDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadPodcastEpisodes.put("enclosure", new TableInfo.Column("enclosure", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadPodcastEpisodes.put("itunesAuthor", new TableInfo.Column("itunesAuthor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadPodcastEpisodes.put("itunesSubtitle", new TableInfo.Column("itunesSubtitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadPodcastEpisodes.put("itunesSummary", new TableInfo.Column("itunesSummary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadPodcastEpisodes.put("episodeShareLink", new TableInfo.Column("episodeShareLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadPodcastEpisodes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadPodcastEpisodes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadPodcastEpisodes = new TableInfo("downloadPodcastEpisodes", _columnsDownloadPodcastEpisodes, _foreignKeysDownloadPodcastEpisodes, _indicesDownloadPodcastEpisodes);
        final TableInfo _existingDownloadPodcastEpisodes = TableInfo.read(db, "downloadPodcastEpisodes");
        if (!_infoDownloadPodcastEpisodes.equals(_existingDownloadPodcastEpisodes)) {
          return new RoomOpenHelper.ValidationResult(false, "downloadPodcastEpisodes(com.sollario.livesdk.data.entity.DownloadPodcastEpisodeEntity).\n"
                  + " Expected:\n" + _infoDownloadPodcastEpisodes + "\n"
                  + " Found:\n" + _existingDownloadPodcastEpisodes);
        }
        // In receipt all eleven columns are NOT NULL, with receiptId as the key.
        final HashMap<String, TableInfo.Column> _columnsReceipt = new HashMap<String, TableInfo.Column>(11);
        _columnsReceipt.put("receiptId", new TableInfo.Column("receiptId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceipt.put("orderId", new TableInfo.Column("orderId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceipt.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceipt.put("productId", new TableInfo.Column("productId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceipt.put("purchaseTime", new TableInfo.Column("purchaseTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceipt.put("purchaseState", new TableInfo.Column("purchaseState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceipt.put("purchaseToken", new TableInfo.Column("purchaseToken", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceipt.put("obfuscatedAccountId", new TableInfo.Column("obfuscatedAccountId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceipt.put("quantity", new TableInfo.Column("quantity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceipt.put("autoRenewing", new TableInfo.Column("autoRenewing", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceipt.put("acknowledged", new TableInfo.Column("acknowledged", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReceipt = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReceipt = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReceipt = new TableInfo("receipt", _columnsReceipt, _foreignKeysReceipt, _indicesReceipt);
        final TableInfo _existingReceipt = TableInfo.read(db, "receipt");
        if (!_infoReceipt.equals(_existingReceipt)) {
          return new RoomOpenHelper.ValidationResult(false, "receipt(com.sollario.livesdk.data.entity.ReceiptEntity).\n"
                  + " Expected:\n" + _infoReceipt + "\n"
                  + " Found:\n" + _existingReceipt);
        }
        // appConfig has 27 columns, all nullable, and id at key position 1.
        final HashMap<String, TableInfo.Column> _columnsAppConfig = new HashMap<String, TableInfo.Column>(27);
        _columnsAppConfig.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppConfig.put("configId", new TableInfo.Column("configId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppConfig.put("app", new TableInfo.Column("app", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppConfig.put("settings", new TableInfo.Column("settings", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppConfig.put("subscriptions", new TableInfo.Column("subscriptions", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppConfig.put("puzzles", new TableInfo.Column("puzzles", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppConfig.put("replica", new TableInfo.Column("replica", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppConfig.put("footer", new TableInfo.Column("footer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppConfig.put("tabs", new TableInfo.Column("tabs", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppConfig.put("archive", new TableInfo.Column("archive", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppConfig.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppConfig.put("media", new TableInfo.Column("media", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppConfig.put("video", new TableInfo.Column("video", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppConfig.put("advertising", new TableInfo.Column("advertising", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppConfig.put("menu", new TableInfo.Column("menu", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppConfig.put("sections", new TableInfo.Column("sections", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppConfig.put("tabspwa", new TableInfo.Column("tabspwa", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppConfig.put("podcasts", new TableInfo.Column("podcasts", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppConfig.put("fonts", new TableInfo.Column("fonts", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppConfig.put("editionrules", new TableInfo.Column("editionrules", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppConfig.put("masthead", new TableInfo.Column("masthead", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppConfig.put("header", new TableInfo.Column("header", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppConfig.put("kiosk", new TableInfo.Column("kiosk", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppConfig.put("apprating", new TableInfo.Column("apprating", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppConfig.put("mycontent", new TableInfo.Column("mycontent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppConfig.put("localisation", new TableInfo.Column("localisation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppConfig.put("searchOptionsOverride", new TableInfo.Column("searchOptionsOverride", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppConfig = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppConfig = new TableInfo("appConfig", _columnsAppConfig, _foreignKeysAppConfig, _indicesAppConfig);
        final TableInfo _existingAppConfig = TableInfo.read(db, "appConfig");
        if (!_infoAppConfig.equals(_existingAppConfig)) {
          return new RoomOpenHelper.ValidationResult(false, "appConfig(com.sollario.livesdk.data.entity.AppConfigEntity).\n"
                  + " Expected:\n" + _infoAppConfig + "\n"
                  + " Found:\n" + _existingAppConfig);
        }
        // Reached only when all eleven tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "81fdffe236627a01d492e16bf7b794cc", "81fdffe236627a01d492e16bf7b794cc");
    // config.name becomes the file name; a null name makes SupportSQLiteOpenHelper keep the
    // database in memory. The callback is the RoomOpenHelper built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory comes from the database builder; when none was set, Room uses the framework
    // SQLite helper factory.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // The tracker watches these eleven tables by name. A write to any of them marks it changed, and
  // observers of queries that read it are notified. A table left off this list would never notify.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "article", "puzzlerPuzzles", "puzzles", "webviewPuzzle", "bookmark", "downloads", "podcast", "podcastEpisodes", "downloadPodcastEpisodes", "receipt", "appConfig");
  }

  // Deletes every row of the eleven tables in one transaction, but keeps the tables themselves and
  // room_master_table with its hash. DELETE leaves SQLite's AUTOINCREMENT counters alone. If
  // downloads held ids up to 7 before clearing, the next insert there still gets 8.
  @Override
  public void clearAllTables() {
    // Room throws here when called on the main thread, unless the builder allowed main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction goes through RoomDatabase, so the invalidation tracker learns of the
      // deletes once it ends.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `article`");
      _db.execSQL("DELETE FROM `puzzlerPuzzles`");
      _db.execSQL("DELETE FROM `puzzles`");
      _db.execSQL("DELETE FROM `webviewPuzzle`");
      _db.execSQL("DELETE FROM `bookmark`");
      _db.execSQL("DELETE FROM `downloads`");
      _db.execSQL("DELETE FROM `podcast`");
      _db.execSQL("DELETE FROM `podcastEpisodes`");
      _db.execSQL("DELETE FROM `downloadPodcastEpisodes`");
      _db.execSQL("DELETE FROM `receipt`");
      _db.execSQL("DELETE FROM `appConfig`");
      // Reached only after all eleven deletes. An exception from any of them skips it, and
      // endTransaction then rolls back every delete.
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs on both success and failure. On failure the exception still propagates
      // once this block finishes.
      super.endTransaction();
      // A FULL checkpoint copies write-ahead-log pages into the main file. The cursor is closed at
      // once, because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. One is still open when clearAllTables was
      // called within an outer transaction, and in that case the file is not compacted.
      if (!_db.inTransaction()) {
        // VACUUM rebuilds the file, returning the space of the deleted rows to the file system.
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the converter classes its implementation reports needing. Room
  // checks these against converters supplied to the builder when the database is set up. All nine
  // DAOs that have getters below appear here.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ArticleDao.class, ArticleDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PuzzlerPuzzlesDao.class, PuzzlerPuzzlesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PuzzlesDao.class, PuzzlesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WebviewPuzzleDao.class, WebviewPuzzleDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BookmarkDao.class, BookmarkDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DownloadsDao.class, DownloadsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PodcastDao.class, PodcastDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReceiptDao.class, ReceiptDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AppConfigDao.class, AppConfigDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Empty, because none of the auto-migrations below needs an AutoMigrationSpec. This is also why
  // getAutoMigrations ignores the map it receives.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Room adds these steps to the migrations it searches for a path from a file's version to 36. It
  // picks steps by their start and end versions, not by list position. A file at version 20, for
  // example, runs 20→21 and each following step up to 35→36.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    _autoMigrations.add(new LiveSdkDatabase_AutoMigration_2_3_Impl());
    _autoMigrations.add(new LiveSdkDatabase_AutoMigration_3_4_Impl());
    _autoMigrations.add(new LiveSdkDatabase_AutoMigration_4_5_Impl());
    _autoMigrations.add(new LiveSdkDatabase_AutoMigration_5_6_Impl());
    _autoMigrations.add(new LiveSdkDatabase_AutoMigration_6_7_Impl());
    _autoMigrations.add(new LiveSdkDatabase_AutoMigration_7_8_Impl());
    _autoMigrations.add(new LiveSdkDatabase_AutoMigration_8_9_Impl());
    // 9→10 runs no SQL, so this step only moves the version number.
    _autoMigrations.add(new LiveSdkDatabase_AutoMigration_9_10_Impl());
    _autoMigrations.add(new LiveSdkDatabase_AutoMigration_10_11_Impl());
    _autoMigrations.add(new LiveSdkDatabase_AutoMigration_11_12_Impl());
    _autoMigrations.add(new LiveSdkDatabase_AutoMigration_12_13_Impl());
    _autoMigrations.add(new LiveSdkDatabase_AutoMigration_13_14_Impl());
    _autoMigrations.add(new LiveSdkDatabase_AutoMigration_14_15_Impl());
    _autoMigrations.add(new LiveSdkDatabase_AutoMigration_15_16_Impl());
    _autoMigrations.add(new LiveSdkDatabase_AutoMigration_16_17_Impl());
    _autoMigrations.add(new LiveSdkDatabase_AutoMigration_17_18_Impl());
    _autoMigrations.add(new LiveSdkDatabase_AutoMigration_18_19_Impl());
    _autoMigrations.add(new LiveSdkDatabase_AutoMigration_19_20_Impl());
    _autoMigrations.add(new LiveSdkDatabase_AutoMigration_20_21_Impl());
    _autoMigrations.add(new LiveSdkDatabase_AutoMigration_21_22_Impl());
    _autoMigrations.add(new LiveSdkDatabase_AutoMigration_22_23_Impl());
    _autoMigrations.add(new LiveSdkDatabase_AutoMigration_23_24_Impl());
    _autoMigrations.add(new LiveSdkDatabase_AutoMigration_24_25_Impl());
    _autoMigrations.add(new LiveSdkDatabase_AutoMigration_25_26_Impl());
    _autoMigrations.add(new LiveSdkDatabase_AutoMigration_26_27_Impl());
    _autoMigrations.add(new LiveSdkDatabase_AutoMigration_27_28_Impl());
    _autoMigrations.add(new LiveSdkDatabase_AutoMigration_28_29_Impl());
    _autoMigrations.add(new LiveSdkDatabase_AutoMigration_29_30_Impl());
    _autoMigrations.add(new LiveSdkDatabase_AutoMigration_30_31_Impl());
    _autoMigrations.add(new LiveSdkDatabase_AutoMigration_31_32_Impl());
    _autoMigrations.add(new LiveSdkDatabase_AutoMigration_32_33_Impl());
    _autoMigrations.add(new LiveSdkDatabase_AutoMigration_33_34_Impl());
    _autoMigrations.add(new LiveSdkDatabase_AutoMigration_34_35_Impl());
    // The last step ends at 36, the version given to RoomOpenHelper.Delegate; the two must agree
    // for a path to reach the current schema.
    _autoMigrations.add(new LiveSdkDatabase_AutoMigration_35_36_Impl());
    return _autoMigrations;
  }

  // Double-checked lazy creation. The unlocked read returns the cached DAO on every call after the
  // first, and only the earliest callers take the lock.
  @Override
  public ArticleDao articleDao() {
    if (_articleDao != null) {
      return _articleDao;
    } else {
      // The lock is the database object itself, shared by all nine getters, so building one DAO
      // briefly holds up the first calls of the others.
      synchronized(this) {
        // Checking again inside the lock means two threads that both saw null build one
        // ArticleDao_Impl, not two.
        if(_articleDao == null) {
          // The DAO receives this database at construction.
          _articleDao = new ArticleDao_Impl(this);
        }
        return _articleDao;
      }
    }
  }

  // Uses the same double-checked pattern as articleDao(), guarding _puzzlerPuzzlesDao.
  @Override
  public PuzzlerPuzzlesDao puzzlerPuzzlesDao() {
    if (_puzzlerPuzzlesDao != null) {
      return _puzzlerPuzzlesDao;
    } else {
      synchronized(this) {
        if(_puzzlerPuzzlesDao == null) {
          _puzzlerPuzzlesDao = new PuzzlerPuzzlesDao_Impl(this);
        }
        return _puzzlerPuzzlesDao;
      }
    }
  }

  // Uses the same double-checked pattern, guarding _puzzlesDao.
  @Override
  public PuzzlesDao puzzlesDao() {
    if (_puzzlesDao != null) {
      return _puzzlesDao;
    } else {
      synchronized(this) {
        if(_puzzlesDao == null) {
          _puzzlesDao = new PuzzlesDao_Impl(this);
        }
        return _puzzlesDao;
      }
    }
  }

  // Uses the same double-checked pattern, guarding _webviewPuzzleDao.
  @Override
  public WebviewPuzzleDao webviewPuzzleDao() {
    if (_webviewPuzzleDao != null) {
      return _webviewPuzzleDao;
    } else {
      synchronized(this) {
        if(_webviewPuzzleDao == null) {
          _webviewPuzzleDao = new WebviewPuzzleDao_Impl(this);
        }
        return _webviewPuzzleDao;
      }
    }
  }

  // Uses the same double-checked pattern, guarding _bookmarkDao.
  @Override
  public BookmarkDao bookmarkDao() {
    if (_bookmarkDao != null) {
      return _bookmarkDao;
    } else {
      synchronized(this) {
        if(_bookmarkDao == null) {
          _bookmarkDao = new BookmarkDao_Impl(this);
        }
        return _bookmarkDao;
      }
    }
  }

  // Uses the same double-checked pattern, guarding _downloadDao, which holds a DownloadsDao_Impl.
  @Override
  public DownloadsDao downloadDao() {
    if (_downloadDao != null) {
      return _downloadDao;
    } else {
      synchronized(this) {
        if(_downloadDao == null) {
          _downloadDao = new DownloadsDao_Impl(this);
        }
        return _downloadDao;
      }
    }
  }

  // Uses the same double-checked pattern, guarding _podcastDao.
  @Override
  public PodcastDao podcastDao() {
    if (_podcastDao != null) {
      return _podcastDao;
    } else {
      synchronized(this) {
        if(_podcastDao == null) {
          _podcastDao = new PodcastDao_Impl(this);
        }
        return _podcastDao;
      }
    }
  }

  // Uses the same double-checked pattern, guarding _receiptDao.
  @Override
  public ReceiptDao receiptDao() {
    if (_receiptDao != null) {
      return _receiptDao;
    } else {
      synchronized(this) {
        if(_receiptDao == null) {
          _receiptDao = new ReceiptDao_Impl(this);
        }
        return _receiptDao;
      }
    }
  }

  // Uses the same double-checked pattern, guarding _appConfigDao.
  @Override
  public AppConfigDao appConfigDao() {
    if (_appConfigDao != null) {
      return _appConfigDao;
    } else {
      synchronized(this) {
        if(_appConfigDao == null) {
          _appConfigDao = new AppConfigDao_Impl(this);
        }
        return _appConfigDao;
      }
    }
  }
}
