/*
 * Builds the SQLite side of ReaderDatabase by hand: createOpenHelper supplies a version 1 delegate
 * that creates, drops and opens the nine tables, the invalidation tracker watches those same nine
 * tables, and each DAO getter creates its DAO once and caches it. The page DAO is given the same
 * cached article DAO that templateArticleDao returns when it is made. clearAllTables empties every
 * table in one transaction and then compacts the file.
 */
package com.sollario.reader_sdk.component.object.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.sollario.reader_sdk.component.object.db.dao.EditionDao;
import com.sollario.reader_sdk.component.object.db.dao.EditionDao_Impl;
import com.sollario.reader_sdk.component.object.db.dao.TemplateEditionDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplateEditionDao_Impl;
import com.sollario.reader_sdk.component.object.db.dao.TemplatePageDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplatePageDao_Impl;
import com.sollario.reader_sdk.component.object.db.dao.TemplateSectionDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplateSectionDao_Impl;
import com.sollario.reader_sdk.component.object.db.dao.TemplatePulloutDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplatePulloutDao_Impl;
import com.sollario.reader_sdk.component.object.db.dao.TemplateArticleDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplateArticleDao_Impl;

import java.lang.Class;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Written in the style of Room's generated database; the tables are those that the DAO
// implementations read and write (ReaderEdition, ReaderPage and PopupPage hold the base columns
// of TemplateEdition and TemplatePage).
@SuppressWarnings({"unchecked", "deprecation"})
public final class ReaderDatabase_Impl extends ReaderDatabase {
  // Each DAO field is filled at most once under the database's lock and is volatile so the
  // unlocked fast path in its getter sees a finished object.
  private volatile EditionDao _editionDao;

  private volatile TemplateEditionDao _templateEditionDao;

  private volatile TemplatePageDao _templatePageDao;

  private volatile TemplateSectionDao _templateSectionDao;

  private volatile TemplatePulloutDao _templatePulloutDao;

  private volatile TemplateArticleDao _templateArticleDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 1 is the schema version; a stored file with another version goes through migration,
    // which with no migrations given and destructive fallback means dropAllTables and then
    // createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Download records keyed by editionGuid; state, options and zipLocation are free text,
        // while timestamp may not be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadEntry` (`editionGuid` TEXT, `state` TEXT, `timestamp` INTEGER NOT NULL, `options` TEXT, `zipLocation` TEXT, PRIMARY KEY(`editionGuid`))");
        // Keyed by id; each table lists its columns in full, so a change to a column this table
        // shares with ReaderEdition has to be made in both statements.
        db.execSQL("CREATE TABLE IF NOT EXISTS `TemplateEdition` (`flow` TEXT, `image` TEXT, `islive` INTEGER NOT NULL, `datemode` TEXT, `articlemode` TEXT, `lastprocessed` INTEGER NOT NULL, `silentpushsent` INTEGER NOT NULL, `applicationguid` TEXT, `finishedprocessing` INTEGER NOT NULL, `cache` TEXT, `epochPubDate` INTEGER NOT NULL, `editionRules` TEXT, `mPageBrowserSections` TEXT, `lastModifiedString` TEXT, `popupListFileName` TEXT, `popupListUrl` TEXT, `publicationName` TEXT, `downloadTime` INTEGER NOT NULL, `date` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `sections` TEXT, `publicationId` TEXT, `zipUrl` TEXT, `id` TEXT, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Keyed by id; a change to a column shared with ReaderPage and PopupPage has to be
        // repeated in all three statements.
        db.execSQL("CREATE TABLE IF NOT EXISTS `TemplatePage` (`level` TEXT, `section` TEXT, `articles` TEXT, `mAdverts` TEXT, `isFullPage` INTEGER NOT NULL, `platformId` INTEGER NOT NULL, `originalTemplateName` TEXT, `templateName` TEXT, `sectionColour` TEXT, `orderBy` INTEGER NOT NULL, `isSectionPage` TEXT, `mPuzzles` TEXT, `mHyperlinks` TEXT, `appendToUrl` TEXT, `external` INTEGER NOT NULL, `interactive` INTEGER NOT NULL, `disableDoubleTap` INTEGER NOT NULL, `disableLoadInAdvance` INTEGER NOT NULL, `pullout` INTEGER NOT NULL, `isPage0` INTEGER NOT NULL, `advertType` TEXT, `highResImageUrl` TEXT, `pagesInImage` INTEGER NOT NULL, `customUniqueId` TEXT, `author` TEXT, `customArticleId` TEXT, `loadedSafely` INTEGER NOT NULL, `mediaObjects` TEXT, `mediaObjectsFileName` TEXT, `mediaObjectsUrl` TEXT, `pageFileName` TEXT, `preview` INTEGER NOT NULL, `suggestDoublePageMode` INTEGER NOT NULL, `thumbnailFileName` TEXT, `thumbnailUrl` TEXT, `thumbsPageId` TEXT, `viewId` TEXT, `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, `uniqueId` TEXT, `iosPid` TEXT, `id` TEXT, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Keyed by sectionid, so a second row with the same sectionid conflicts with the first
        // even when its editionGuid differs.
        db.execSQL("CREATE TABLE IF NOT EXISTS `TemplatePullout` (`filtered` INTEGER NOT NULL, `name` TEXT, `sectionid` TEXT, `thumbnail` TEXT, `editionGuid` TEXT, PRIMARY KEY(`sectionid`))");
        // Keyed by sectionGuid, with the section's adverts object kept in one TEXT column.
        db.execSQL("CREATE TABLE IF NOT EXISTS `TemplateSection` (`name` TEXT, `editionGuid` TEXT, `colour` TEXT, `logoUrl` TEXT, `sectionGuid` TEXT, `adverts` TEXT, PRIMARY KEY(`sectionGuid`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ReaderEdition` (`popupListFileName` TEXT, `popupListUrl` TEXT, `publicationName` TEXT, `downloadTime` INTEGER NOT NULL, `date` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `sections` TEXT, `publicationId` TEXT, `zipUrl` TEXT, `id` TEXT, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ReaderPage` (`customUniqueId` TEXT, `author` TEXT, `customArticleId` TEXT, `loadedSafely` INTEGER NOT NULL, `mediaObjects` TEXT, `mediaObjectsFileName` TEXT, `mediaObjectsUrl` TEXT, `pageFileName` TEXT, `preview` INTEGER NOT NULL, `suggestDoublePageMode` INTEGER NOT NULL, `thumbnailFileName` TEXT, `thumbnailUrl` TEXT, `thumbsPageId` TEXT, `viewId` TEXT, `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, `uniqueId` TEXT, `iosPid` TEXT, `id` TEXT, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `PopupPage` (`customUniqueId` TEXT, `author` TEXT, `customArticleId` TEXT, `loadedSafely` INTEGER NOT NULL, `mediaObjects` TEXT, `mediaObjectsFileName` TEXT, `mediaObjectsUrl` TEXT, `pageFileName` TEXT, `preview` INTEGER NOT NULL, `suggestDoublePageMode` INTEGER NOT NULL, `thumbnailFileName` TEXT, `thumbnailUrl` TEXT, `thumbsPageId` TEXT, `viewId` TEXT, `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, `uniqueId` TEXT, `iosPid` TEXT, `id` TEXT, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // id is NOT NULL, so an article without an id cannot be inserted; the TEXT keys of the
        // other tables carry no such constraint.
        db.execSQL("CREATE TABLE IF NOT EXISTS `TemplateArticle` (`id` TEXT NOT NULL, `editionGuid` TEXT, `json` TEXT, PRIMARY KEY(`id`))");
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        // Records the identity hash in Room's master table; on open Room compares the stored value
        // with the hash passed to RoomOpenHelper just below, so those strings must stay equal or
        // opening fails.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4f1c6a0d2b3e4f5a6b7c8d9e0f1a2b3c')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Used when the schema is rebuilt; every table created above has its DROP here, so a new
        // table needs one too.
        db.execSQL("DROP TABLE IF EXISTS `DownloadEntry`");
        db.execSQL("DROP TABLE IF EXISTS `TemplateEdition`");
        db.execSQL("DROP TABLE IF EXISTS `TemplatePage`");
        db.execSQL("DROP TABLE IF EXISTS `TemplatePullout`");
        db.execSQL("DROP TABLE IF EXISTS `TemplateSection`");
        db.execSQL("DROP TABLE IF EXISTS `ReaderEdition`");
        db.execSQL("DROP TABLE IF EXISTS `ReaderPage`");
        db.execSQL("DROP TABLE IF EXISTS `PopupPage`");
        db.execSQL("DROP TABLE IF EXISTS `TemplateArticle`");
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Hands the opened database to RoomDatabase and starts the invalidation tracker on it,
        // which observers rely on to hear of table changes.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Removes full-text-search sync triggers before migrating; none of the tables here are
        // full-text ones.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Accepts every schema without comparing tables, so column differences are not caught when
        // the file is opened.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4f1c6a0d2b3e4f5a6b7c8d9e0f1a2b3c", "4f1c6a0d2b3e4f5a6b7c8d9e0f1a2b3c");
    // The file name comes from the builder's configuration, that is ReaderDatabase.NAME, and the
    // callback above runs when the file is opened, created or upgraded.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No full-text shadow tables and no views, so both maps are empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The tracker can only report changes to the tables named here; a new table must be added to
    // this list as well.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DownloadEntry", "TemplateEdition", "TemplatePage", "TemplatePullout", "TemplateSection", "ReaderEdition", "ReaderPage", "PopupPage", "TemplateArticle");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, which
    // ReaderDatabase's builder does not.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All nine deletes run in one transaction, so either every table is emptied or, when one
      // statement fails, none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DownloadEntry`");
      _db.execSQL("DELETE FROM `TemplateEdition`");
      _db.execSQL("DELETE FROM `TemplatePage`");
      _db.execSQL("DELETE FROM `TemplatePullout`");
      _db.execSQL("DELETE FROM `TemplateSection`");
      _db.execSQL("DELETE FROM `ReaderEdition`");
      _db.execSQL("DELETE FROM `ReaderPage`");
      _db.execSQL("DELETE FROM `PopupPage`");
      _db.execSQL("DELETE FROM `TemplateArticle`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves the logged changes into the main
      // file, and VACUUM, which cannot run inside a transaction, then shrinks it; the
      // inTransaction check skips VACUUM when this call is nested in an outer transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Built fresh on each call; the lists come from each implementation's getRequiredConverters,
    // so adding a DAO means adding its entry here too.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(EditionDao.class, EditionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TemplateEditionDao.class, TemplateEditionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TemplatePageDao.class, TemplatePageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TemplateSectionDao.class, TemplateSectionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TemplatePulloutDao.class, TemplatePulloutDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TemplateArticleDao.class, TemplateArticleDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    // No auto-migrations are set up, so this set and the list below stay empty.
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public EditionDao editionDao() {
    // Double-checked locking: the unlocked read serves every call after the first, and the second
    // check under the lock stops two threads from each making a DAO.
    if (_editionDao != null) {
      return _editionDao;
    } else {
      synchronized(this) {
        if(_editionDao == null) {
          _editionDao = new EditionDao_Impl(this);
        }
        return _editionDao;
      }
    }
  }

  @Override
  public TemplateEditionDao templateEditionDao() {
    if (_templateEditionDao != null) {
      return _templateEditionDao;
    } else {
      synchronized(this) {
        if(_templateEditionDao == null) {
          _templateEditionDao = new TemplateEditionDao_Impl(this);
        }
        return _templateEditionDao;
      }
    }
  }

  @Override
  public TemplatePageDao templatePageDao() {
    if (_templatePageDao != null) {
      return _templatePageDao;
    } else {
      synchronized(this) {
        if(_templatePageDao == null) {
          final TemplatePageDao _pageDao = new TemplatePageDao_Impl(this);
          // The article DAO is attached before the field is published, so no other thread can get
          // a page DAO that lacks it; calling templateArticleDao here works because the lock on
          // this object is reentrant.
          _pageDao.setArticleDao(templateArticleDao());
          _templatePageDao = _pageDao;
        }
        return _templatePageDao;
      }
    }
  }

  @Override
  public TemplateSectionDao templateSectionDao() {
    if (_templateSectionDao != null) {
      return _templateSectionDao;
    } else {
      synchronized(this) {
        if(_templateSectionDao == null) {
          _templateSectionDao = new TemplateSectionDao_Impl(this);
        }
        return _templateSectionDao;
      }
    }
  }

  @Override
  public TemplatePulloutDao templatePulloutDao() {
    if (_templatePulloutDao != null) {
      return _templatePulloutDao;
    } else {
      synchronized(this) {
        if(_templatePulloutDao == null) {
          _templatePulloutDao = new TemplatePulloutDao_Impl(this);
        }
        return _templatePulloutDao;
      }
    }
  }

  @Override
  public TemplateArticleDao templateArticleDao() {
    if (_templateArticleDao != null) {
      return _templateArticleDao;
    } else {
      synchronized(this) {
        if(_templateArticleDao == null) {
          // Built with no other DAO, unlike the page DAO, so templatePageDao can call this getter
          // from inside its own lock.
          _templateArticleDao = new TemplateArticleDao_Impl(this);
        }
        return _templateArticleDao;
      }
    }
  }
}
