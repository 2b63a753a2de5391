/*
 * Stores and reads the app configuration in the SQLite table appConfig through Room, with one row
 * per AppConfigEntity and each nested configuration object kept in its own text column. On writes,
 * the upsertion adapter binds the entity's id, configId and 25 converter-produced strings into an
 * INSERT; on a unique-constraint conflict it falls back to an UPDATE keyed by id. getAppConfig
 * turns each row back into an AppConfigEntity by running the matching converters in reverse.
 * deleteConfig empties the table. All three methods are suspend functions run by
 * CoroutinesRoom.execute inside a database transaction. The Converters instance is fetched once
 * from the database and shared by every bind and read.
 */
package com.sollario.livesdk.data.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollario.configlib.model.Archive;
import com.sollario.livesdk.appconfig.Advertising;
import com.sollario.livesdk.appconfig.App;
import com.sollario.livesdk.appconfig.Apprating;
import com.sollario.livesdk.appconfig.Editionrules;
import com.sollario.livesdk.appconfig.Fonts;
import com.sollario.livesdk.appconfig.Footer;
import com.sollario.livesdk.appconfig.Header;
import com.sollario.livesdk.appconfig.Kiosk;
import com.sollario.livesdk.appconfig.Language;
import com.sollario.livesdk.appconfig.Localisation;
import com.sollario.livesdk.appconfig.Masthead;
import com.sollario.livesdk.appconfig.MediaItem;
import com.sollario.livesdk.appconfig.Menu;
import com.sollario.livesdk.appconfig.Mycontent;
import com.sollario.livesdk.appconfig.Podcasts;
import com.sollario.livesdk.appconfig.Puzzles;
import com.sollario.livesdk.appconfig.Replica;
import com.sollario.livesdk.appconfig.SectionsItem;
import com.sollario.livesdk.appconfig.Settings;
import com.sollario.livesdk.appconfig.Subscriptions;
import com.sollario.livesdk.appconfig.TabsItem;
import com.sollario.livesdk.appconfig.TabspwaItem;
import com.sollario.livesdk.appconfig.Video;
import com.sollario.livesdk.data.entity.AppConfigEntity;
import com.sollario.livesdk.data.entity.typeConverters.Converters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppConfigDao_Impl implements AppConfigDao {
  // Database that owns every statement here; all transactions begin and end on it, and it supplies
  // the Converters instance.
  private final RoomDatabase __db;

  // One compiled DELETE statement, reused across calls through acquire and release instead of
  // being compiled on every delete.
  private final SharedSQLiteStatement __preparedStmtOfDeleteConfig;

  // Pairs an insert adapter with an update adapter. upsert tries the insert first and runs the
  // update only when the insert hits a unique-constraint conflict.
  private final EntityUpsertionAdapter<AppConfigEntity> __upsertionAdapterOfAppConfigEntity;

  // Cached type converter, null until the first call to __converters(); volatile so a value
  // written by one thread is seen by others.
  private volatile Converters __converters;

  // Only builds the statement holders; no SQL is compiled or run until a DAO method first uses
  // them.
  @SuppressWarnings("this-escape")
  public AppConfigDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // SharedSQLiteStatement compiles createQuery once and hands the same statement back while it
    // is free; a caller that arrives while it is in use gets a fresh one.
    this.__preparedStmtOfDeleteConfig = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Has no WHERE clause, so every row in appConfig is removed, whatever its id or configId.
        final String _query = "DELETE FROM appConfig";
        return _query;
      }
    };
    // Both adapters below must bind the same fields in the same order, or an upsert that falls
    // back to UPDATE would store columns in different slots than an INSERT.
    this.__upsertionAdapterOfAppConfigEntity = new EntityUpsertionAdapter<AppConfigEntity>(new EntityInsertionAdapter<AppConfigEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The 27 column names and 27 placeholders are matched by position to bind indices 1 to 27
        // below. Adding a column means changing this list, both bind methods and the reader in
        // getAppConfig together.
        return "INSERT INTO `appConfig` (`id`,`configId`,`app`,`settings`,`subscriptions`,`puzzles`,`replica`,`footer`,`tabs`,`archive`,`language`,`media`,`video`,`advertising`,`menu`,`sections`,`tabspwa`,`podcasts`,`fonts`,`editionrules`,`masthead`,`header`,`kiosk`,`apprating`,`mycontent`,`localisation`,`searchOptionsOverride`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills placeholders 1 to 27. A null id or configId is bound as SQL NULL rather than
      // skipped, so every placeholder always receives a value.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AppConfigEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getConfigId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getConfigId());
        }
        // Each object field goes through its own Converters method; a null result becomes SQL
        // NULL, any other result is stored as text. The same pattern repeats for indices 3 to 27.
        final String _tmp = __converters().appToString(entity.getApp());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        final String _tmp_1 = __converters().settingsToString(entity.getSettings());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_1);
        }
        final String _tmp_2 = __converters().subscriptionsToString(entity.getSubscriptions());
        if (_tmp_2 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_2);
        }
        final String _tmp_3 = __converters().puzzlesToString(entity.getPuzzles());
        if (_tmp_3 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_3);
        }
        final String _tmp_4 = __converters().replicaToString(entity.getReplica());
        if (_tmp_4 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_4);
        }
        final String _tmp_5 = __converters().footerToString(entity.getFooter());
        if (_tmp_5 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_5);
        }
        // Tabs, archive, media, sections, tabspwa and mycontent are lists; each list is turned
        // into one string and stored in a single column.
        final String _tmp_6 = __converters().tabsItemsToString(entity.getTabs());
        if (_tmp_6 == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp_6);
        }
        final String _tmp_7 = __converters().archiveItemsToString(entity.getArchive());
        if (_tmp_7 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp_7);
        }
        final String _tmp_8 = __converters().languageToString(entity.getLanguage());
        if (_tmp_8 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_8);
        }
        final String _tmp_9 = __converters().mediaItemsToString(entity.getMedia());
        if (_tmp_9 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_9);
        }
        final String _tmp_10 = __converters().videoToString(entity.getVideo());
        if (_tmp_10 == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp_10);
        }
        final String _tmp_11 = __converters().advertisingToString(entity.getAdvertising());
        if (_tmp_11 == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, _tmp_11);
        }
        final String _tmp_12 = __converters().menuToString(entity.getMenu());
        if (_tmp_12 == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, _tmp_12);
        }
        final String _tmp_13 = __converters().sectionsListToString(entity.getSections());
        if (_tmp_13 == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, _tmp_13);
        }
        final String _tmp_14 = __converters().tabsPwaListToString(entity.getTabspwa());
        if (_tmp_14 == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, _tmp_14);
        }
        final String _tmp_15 = __converters().podcastsToString(entity.getPodcasts());
        if (_tmp_15 == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, _tmp_15);
        }
        final String _tmp_16 = __converters().fontsToString(entity.getFonts());
        if (_tmp_16 == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, _tmp_16);
        }
        final String _tmp_17 = __converters().editionRulesToString(entity.getEditionrules());
        if (_tmp_17 == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, _tmp_17);
        }
        final String _tmp_18 = __converters().mastheadToString(entity.getMasthead());
        if (_tmp_18 == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, _tmp_18);
        }
        final String _tmp_19 = __converters().headerToString(entity.getHeader());
        if (_tmp_19 == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, _tmp_19);
        }
        final String _tmp_20 = __converters().kioskToString(entity.getKiosk());
        if (_tmp_20 == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, _tmp_20);
        }
        final String _tmp_21 = __converters().appratingToString(entity.getApprating());
        if (_tmp_21 == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, _tmp_21);
        }
        final String _tmp_22 = __converters().myContentToString(entity.getMycontent());
        if (_tmp_22 == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, _tmp_22);
        }
        final String _tmp_23 = __converters().localisationToString(entity.getLocalisation());
        if (_tmp_23 == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, _tmp_23);
        }
        // Index 27 is the last INSERT placeholder; it stores the list of strings returned by
        // getSearchOptionsOverride as one text value.
        final String _tmp_24 = __converters().listOfStringsToJson(entity.getSearchOptionsOverride());
        if (_tmp_24 == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, _tmp_24);
        }
      }
    }, new EntityDeletionOrUpdateAdapter<AppConfigEntity>(__db) {
      // Used by upsert only after the INSERT has conflicted, so it runs against a row that already
      // holds this id.
      @Override
      @NonNull
      protected String createQuery() {
        // Holds 28 placeholders: 27 for the SET list and one for WHERE. Setting id to the same
        // value leaves the key unchanged. If id is null, WHERE id = NULL is never true in SQL, so
        // the update changes no rows.
        return "UPDATE `appConfig` SET `id` = ?,`configId` = ?,`app` = ?,`settings` = ?,`subscriptions` = ?,`puzzles` = ?,`replica` = ?,`footer` = ?,`tabs` = ?,`archive` = ?,`language` = ?,`media` = ?,`video` = ?,`advertising` = ?,`menu` = ?,`sections` = ?,`tabspwa` = ?,`podcasts` = ?,`fonts` = ?,`editionrules` = ?,`masthead` = ?,`header` = ?,`kiosk` = ?,`apprating` = ?,`mycontent` = ?,`localisation` = ?,`searchOptionsOverride` = ? WHERE `id` = ?";
      }

      // Binds indices 1 to 27 exactly as the insert adapter does; the extra step at the end fills
      // the WHERE placeholder.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AppConfigEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getConfigId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getConfigId());
        }
        final String _tmp = __converters().appToString(entity.getApp());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        final String _tmp_1 = __converters().settingsToString(entity.getSettings());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_1);
        }
        final String _tmp_2 = __converters().subscriptionsToString(entity.getSubscriptions());
        if (_tmp_2 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_2);
        }
        final String _tmp_3 = __converters().puzzlesToString(entity.getPuzzles());
        if (_tmp_3 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_3);
        }
        final String _tmp_4 = __converters().replicaToString(entity.getReplica());
        if (_tmp_4 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_4);
        }
        final String _tmp_5 = __converters().footerToString(entity.getFooter());
        if (_tmp_5 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_5);
        }
        final String _tmp_6 = __converters().tabsItemsToString(entity.getTabs());
        if (_tmp_6 == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp_6);
        }
        final String _tmp_7 = __converters().archiveItemsToString(entity.getArchive());
        if (_tmp_7 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp_7);
        }
        final String _tmp_8 = __converters().languageToString(entity.getLanguage());
        if (_tmp_8 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_8);
        }
        final String _tmp_9 = __converters().mediaItemsToString(entity.getMedia());
        if (_tmp_9 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_9);
        }
        final String _tmp_10 = __converters().videoToString(entity.getVideo());
        if (_tmp_10 == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp_10);
        }
        final String _tmp_11 = __converters().advertisingToString(entity.getAdvertising());
        if (_tmp_11 == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, _tmp_11);
        }
        final String _tmp_12 = __converters().menuToString(entity.getMenu());
        if (_tmp_12 == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, _tmp_12);
        }
        final String _tmp_13 = __converters().sectionsListToString(entity.getSections());
        if (_tmp_13 == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, _tmp_13);
        }
        final String _tmp_14 = __converters().tabsPwaListToString(entity.getTabspwa());
        if (_tmp_14 == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, _tmp_14);
        }
        final String _tmp_15 = __converters().podcastsToString(entity.getPodcasts());
        if (_tmp_15 == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, _tmp_15);
        }
        final String _tmp_16 = __converters().fontsToString(entity.getFonts());
        if (_tmp_16 == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, _tmp_16);
        }
        final String _tmp_17 = __converters().editionRulesToString(entity.getEditionrules());
        if (_tmp_17 == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, _tmp_17);
        }
        final String _tmp_18 = __converters().mastheadToString(entity.getMasthead());
        if (_tmp_18 == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, _tmp_18);
        }
        final String _tmp_19 = __converters().headerToString(entity.getHeader());
        if (_tmp_19 == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, _tmp_19);
        }
        final String _tmp_20 = __converters().kioskToString(entity.getKiosk());
        if (_tmp_20 == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, _tmp_20);
        }
        final String _tmp_21 = __converters().appratingToString(entity.getApprating());
        if (_tmp_21 == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, _tmp_21);
        }
        final String _tmp_22 = __converters().myContentToString(entity.getMycontent());
        if (_tmp_22 == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, _tmp_22);
        }
        final String _tmp_23 = __converters().localisationToString(entity.getLocalisation());
        if (_tmp_23 == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, _tmp_23);
        }
        final String _tmp_24 = __converters().listOfStringsToJson(entity.getSearchOptionsOverride());
        if (_tmp_24 == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, _tmp_24);
        }
        // Index 28 is the WHERE id value. It repeats index 1, so the row whose id matches is
        // overwritten in place.
        if (entity.getId() == null) {
          statement.bindNull(28);
        } else {
          statement.bindLong(28, entity.getId());
        }
      }
    });
  }

  // Clears every stored configuration. The caller suspends until the delete commits and gets Unit
  // back.
  @Override
  public Object deleteConfig(final Continuation<? super Unit> $completion) {
    // The true argument makes Room run the Callable on its transaction executor.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The statement is acquired outside the transaction and released in the outer finally, so
        // it goes back to the shared holder even if beginTransaction or the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteConfig.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            // Marking the transaction successful before endTransaction makes the delete commit. If
            // executeUpdateDelete throws, this line is skipped and endTransaction rolls the delete
            // back.
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteConfig.release(_stmt);
        }
      }
    }, $completion);
  }

  // Inserts confg, or replaces the stored row with the same id when the insert conflicts. Both
  // paths run in one transaction.
  @Override
  public Object upsertAppConfig(final AppConfigEntity confg,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // A conflict caused by anything other than a unique constraint is not handled by the
          // fallback, so it propagates and the transaction rolls back.
          __upsertionAdapterOfAppConfigEntity.upsert(confg);
          // Reached only when upsert returns normally; otherwise endTransaction below undoes any
          // partial write.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns every stored row as a new list, or an empty list when the table has no rows. Callers
  // that expect a single configuration must pick from the list themselves.
  @Override
  public Object getAppConfig(final Continuation<? super List<AppConfigEntity>> $completion) {
    // No ORDER BY, so SQLite decides the order of the returned rows.
    final String _sql = "Select * FROM appConfig";
    // Takes a pooled query object with zero bind arguments; it is returned to the pool in the
    // finally block after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // CoroutinesRoom.execute cancels this signal when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Runs the read inside a transaction so all rows come from one consistent view of the table,
    // even if a write is queued at the same time.
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<AppConfigEntity>>() {
      @Override
      @NonNull
      public List<AppConfigEntity> call() throws Exception {
        __db.beginTransaction();
        try {
          // The false argument asks DBUtil not to copy the cursor into memory, so rows are read
          // straight from the open cursor.
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws if a column is absent, so a mismatched table fails before any row is built.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfConfigId = CursorUtil.getColumnIndexOrThrow(_cursor, "configId");
            final int _cursorIndexOfApp = CursorUtil.getColumnIndexOrThrow(_cursor, "app");
            final int _cursorIndexOfSettings = CursorUtil.getColumnIndexOrThrow(_cursor, "settings");
            final int _cursorIndexOfSubscriptions = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptions");
            final int _cursorIndexOfPuzzles = CursorUtil.getColumnIndexOrThrow(_cursor, "puzzles");
            final int _cursorIndexOfReplica = CursorUtil.getColumnIndexOrThrow(_cursor, "replica");
            final int _cursorIndexOfFooter = CursorUtil.getColumnIndexOrThrow(_cursor, "footer");
            final int _cursorIndexOfTabs = CursorUtil.getColumnIndexOrThrow(_cursor, "tabs");
            final int _cursorIndexOfArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "archive");
            final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
            final int _cursorIndexOfMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "media");
            final int _cursorIndexOfVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "video");
            final int _cursorIndexOfAdvertising = CursorUtil.getColumnIndexOrThrow(_cursor, "advertising");
            final int _cursorIndexOfMenu = CursorUtil.getColumnIndexOrThrow(_cursor, "menu");
            final int _cursorIndexOfSections = CursorUtil.getColumnIndexOrThrow(_cursor, "sections");
            final int _cursorIndexOfTabspwa = CursorUtil.getColumnIndexOrThrow(_cursor, "tabspwa");
            final int _cursorIndexOfPodcasts = CursorUtil.getColumnIndexOrThrow(_cursor, "podcasts");
            final int _cursorIndexOfFonts = CursorUtil.getColumnIndexOrThrow(_cursor, "fonts");
            final int _cursorIndexOfEditionrules = CursorUtil.getColumnIndexOrThrow(_cursor, "editionrules");
            final int _cursorIndexOfMasthead = CursorUtil.getColumnIndexOrThrow(_cursor, "masthead");
            final int _cursorIndexOfHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "header");
            final int _cursorIndexOfKiosk = CursorUtil.getColumnIndexOrThrow(_cursor, "kiosk");
            final int _cursorIndexOfApprating = CursorUtil.getColumnIndexOrThrow(_cursor, "apprating");
            final int _cursorIndexOfMycontent = CursorUtil.getColumnIndexOrThrow(_cursor, "mycontent");
            final int _cursorIndexOfLocalisation = CursorUtil.getColumnIndexOrThrow(_cursor, "localisation");
            final int _cursorIndexOfSearchOptionsOverride = CursorUtil.getColumnIndexOrThrow(_cursor, "searchOptionsOverride");
            // getCount fixes the initial capacity; with an empty table the loop never runs and the
            // empty list is returned.
            final List<AppConfigEntity> _result = new ArrayList<AppConfigEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              // The isNull check keeps a NULL id as a null Long instead of the number getLong
              // would return for it.
              final Long _tmpId;
              if (_cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = _cursor.getLong(_cursorIndexOfId);
              }
              final String _tmpConfigId;
              if (_cursor.isNull(_cursorIndexOfConfigId)) {
                _tmpConfigId = null;
              } else {
                _tmpConfigId = _cursor.getString(_cursorIndexOfConfigId);
              }
              // Each object column is read the same way: the raw text, or null when the column is
              // NULL, is handed to the matching converter. What a null turns into depends on that
              // Converters method.
              final App _tmpApp;
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfApp)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfApp);
              }
              _tmpApp = __converters().jsonToApp(_tmp);
              final Settings _tmpSettings;
              final String _tmp_1;
              if (_cursor.isNull(_cursorIndexOfSettings)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getString(_cursorIndexOfSettings);
              }
              _tmpSettings = __converters().jsonToSettings(_tmp_1);
              final Subscriptions _tmpSubscriptions;
              final String _tmp_2;
              if (_cursor.isNull(_cursorIndexOfSubscriptions)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getString(_cursorIndexOfSubscriptions);
              }
              _tmpSubscriptions = __converters().jsonToSubscriptions(_tmp_2);
              final Puzzles _tmpPuzzles;
              final String _tmp_3;
              if (_cursor.isNull(_cursorIndexOfPuzzles)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getString(_cursorIndexOfPuzzles);
              }
              _tmpPuzzles = __converters().jsonToPuzzles(_tmp_3);
              final Replica _tmpReplica;
              final String _tmp_4;
              if (_cursor.isNull(_cursorIndexOfReplica)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getString(_cursorIndexOfReplica);
              }
              _tmpReplica = __converters().jsonToReplica(_tmp_4);
              final Footer _tmpFooter;
              final String _tmp_5;
              if (_cursor.isNull(_cursorIndexOfFooter)) {
                _tmp_5 = null;
              } else {
                _tmp_5 = _cursor.getString(_cursorIndexOfFooter);
              }
              _tmpFooter = __converters().jsonToFooter(_tmp_5);
              final List<TabsItem> _tmpTabs;
              final String _tmp_6;
              if (_cursor.isNull(_cursorIndexOfTabs)) {
                _tmp_6 = null;
              } else {
                _tmp_6 = _cursor.getString(_cursorIndexOfTabs);
              }
              // List columns are rebuilt from one stored string each, mirroring tabsItemsToString
              // on the write side.
              _tmpTabs = __converters().jsonToTabsItemsList(_tmp_6);
              final List<Archive> _tmpArchive;
              final String _tmp_7;
              if (_cursor.isNull(_cursorIndexOfArchive)) {
                _tmp_7 = null;
              } else {
                _tmp_7 = _cursor.getString(_cursorIndexOfArchive);
              }
              // Rebuilds the archive list with Archive elements from the configlib model package,
              // unlike the other list columns.
              _tmpArchive = __converters().jsonToArchiveItemsList(_tmp_7);
              final Language _tmpLanguage;
              final String _tmp_8;
              if (_cursor.isNull(_cursorIndexOfLanguage)) {
                _tmp_8 = null;
              } else {
                _tmp_8 = _cursor.getString(_cursorIndexOfLanguage);
              }
              _tmpLanguage = __converters().jsonToLanguage(_tmp_8);
              final List<MediaItem> _tmpMedia;
              final String _tmp_9;
              if (_cursor.isNull(_cursorIndexOfMedia)) {
                _tmp_9 = null;
              } else {
                _tmp_9 = _cursor.getString(_cursorIndexOfMedia);
              }
              _tmpMedia = __converters().jsonToMediaItemsList(_tmp_9);
              final Video _tmpVideo;
              final String _tmp_10;
              if (_cursor.isNull(_cursorIndexOfVideo)) {
                _tmp_10 = null;
              } else {
                _tmp_10 = _cursor.getString(_cursorIndexOfVideo);
              }
              _tmpVideo = __converters().jsonToVideo(_tmp_10);
              final Advertising _tmpAdvertising;
              final String _tmp_11;
              if (_cursor.isNull(_cursorIndexOfAdvertising)) {
                _tmp_11 = null;
              } else {
                _tmp_11 = _cursor.getString(_cursorIndexOfAdvertising);
              }
              _tmpAdvertising = __converters().jsonToAdvertising(_tmp_11);
              final Menu _tmpMenu;
              final String _tmp_12;
              if (_cursor.isNull(_cursorIndexOfMenu)) {
                _tmp_12 = null;
              } else {
                _tmp_12 = _cursor.getString(_cursorIndexOfMenu);
              }
              _tmpMenu = __converters().jsonToMenu(_tmp_12);
              final List<SectionsItem> _tmpSections;
              final String _tmp_13;
              if (_cursor.isNull(_cursorIndexOfSections)) {
                _tmp_13 = null;
              } else {
                _tmp_13 = _cursor.getString(_cursorIndexOfSections);
              }
              _tmpSections = __converters().jsonToSectionsList(_tmp_13);
              final List<TabspwaItem> _tmpTabspwa;
              final String _tmp_14;
              if (_cursor.isNull(_cursorIndexOfTabspwa)) {
                _tmp_14 = null;
              } else {
                _tmp_14 = _cursor.getString(_cursorIndexOfTabspwa);
              }
              _tmpTabspwa = __converters().jsonToTabspwaList(_tmp_14);
              final Podcasts _tmpPodcasts;
              final String _tmp_15;
              if (_cursor.isNull(_cursorIndexOfPodcasts)) {
                _tmp_15 = null;
              } else {
                _tmp_15 = _cursor.getString(_cursorIndexOfPodcasts);
              }
              _tmpPodcasts = __converters().jsonToPodcasts(_tmp_15);
              final Fonts _tmpFonts;
              final String _tmp_16;
              if (_cursor.isNull(_cursorIndexOfFonts)) {
                _tmp_16 = null;
              } else {
                _tmp_16 = _cursor.getString(_cursorIndexOfFonts);
              }
              _tmpFonts = __converters().jsonToFonts(_tmp_16);
              final Editionrules _tmpEditionrules;
              final String _tmp_17;
              if (_cursor.isNull(_cursorIndexOfEditionrules)) {
                _tmp_17 = null;
              } else {
                _tmp_17 = _cursor.getString(_cursorIndexOfEditionrules);
              }
              _tmpEditionrules = __converters().jsonToEditionRules(_tmp_17);
              final Masthead _tmpMasthead;
              final String _tmp_18;
              if (_cursor.isNull(_cursorIndexOfMasthead)) {
                _tmp_18 = null;
              } else {
                _tmp_18 = _cursor.getString(_cursorIndexOfMasthead);
              }
              _tmpMasthead = __converters().jsonToMasthead(_tmp_18);
              final Header _tmpHeader;
              final String _tmp_19;
              if (_cursor.isNull(_cursorIndexOfHeader)) {
                _tmp_19 = null;
              } else {
                _tmp_19 = _cursor.getString(_cursorIndexOfHeader);
              }
              _tmpHeader = __converters().jsonToHeader(_tmp_19);
              final Kiosk _tmpKiosk;
              final String _tmp_20;
              if (_cursor.isNull(_cursorIndexOfKiosk)) {
                _tmp_20 = null;
              } else {
                _tmp_20 = _cursor.getString(_cursorIndexOfKiosk);
              }
              _tmpKiosk = __converters().jsonToKiosk(_tmp_20);
              final Apprating _tmpApprating;
              final String _tmp_21;
              if (_cursor.isNull(_cursorIndexOfApprating)) {
                _tmp_21 = null;
              } else {
                _tmp_21 = _cursor.getString(_cursorIndexOfApprating);
              }
              _tmpApprating = __converters().jsonToApprating(_tmp_21);
              final List<Mycontent> _tmpMycontent;
              final String _tmp_22;
              if (_cursor.isNull(_cursorIndexOfMycontent)) {
                _tmp_22 = null;
              } else {
                _tmp_22 = _cursor.getString(_cursorIndexOfMycontent);
              }
              // The mycontent column is rebuilt as a List of Mycontent, mirroring
              // myContentToString on the write side.
              _tmpMycontent = __converters().jsonToMyContent(_tmp_22);
              final Localisation _tmpLocalisation;
              final String _tmp_23;
              if (_cursor.isNull(_cursorIndexOfLocalisation)) {
                _tmp_23 = null;
              } else {
                _tmp_23 = _cursor.getString(_cursorIndexOfLocalisation);
              }
              // The converter method name here is jsonTolocalisation with a lowercase l; it is the
              // reverse of localisationToString.
              _tmpLocalisation = __converters().jsonTolocalisation(_tmp_23);
              final List<String> _tmpSearchOptionsOverride;
              final String _tmp_24;
              if (_cursor.isNull(_cursorIndexOfSearchOptionsOverride)) {
                _tmp_24 = null;
              } else {
                _tmp_24 = _cursor.getString(_cursorIndexOfSearchOptionsOverride);
              }
              // The final column, searchOptionsOverride, is rebuilt as a List of String, the
              // reverse of listOfStringsToJson.
              _tmpSearchOptionsOverride = __converters().jsonToListOfStrings(_tmp_24);
              // The 27 values are passed by position, so their order must match the
              // AppConfigEntity constructor; a swap of two values of the same type would compile
              // but put data in the wrong field.
              _result.add(new AppConfigEntity(_tmpId,_tmpConfigId,_tmpApp,_tmpSettings,_tmpSubscriptions,_tmpPuzzles,_tmpReplica,_tmpFooter,_tmpTabs,_tmpArchive,_tmpLanguage,_tmpMedia,_tmpVideo,_tmpAdvertising,_tmpMenu,_tmpSections,_tmpTabspwa,_tmpPodcasts,_tmpFonts,_tmpEditionrules,_tmpMasthead,_tmpHeader,_tmpKiosk,_tmpApprating,_tmpMycontent,_tmpLocalisation,_tmpSearchOptionsOverride));
            }
            // Set only after every row has been converted; if any converter throws, the
            // transaction ends without being marked successful.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // The cursor is closed and the query returned to its pool whether or not conversion
            // succeeded; this runs before endTransaction in the outer finally.
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Lists the converter classes this DAO needs, so the database must be able to supply a
  // Converters instance to getTypeConverter.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Arrays.asList(Converters.class);
  }

  // Looks up the converter on first use and caches it. synchronized lets only one thread do the
  // lookup at a time and fill the field; every bind and read calls this once per column.
  private synchronized Converters __converters() {
    if (__converters == null) {
      __converters = __db.getTypeConverter(Converters.class);
    }
    return __converters;
  }
}
