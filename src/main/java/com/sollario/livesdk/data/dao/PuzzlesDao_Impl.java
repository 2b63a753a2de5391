/*
 * Stores and loads rows of the puzzles table through a Room database, with each operation a
 * suspend function that hands a Callable to CoroutinesRoom. Both upserts share one insertion
 * adapter that builds an INSERT OR REPLACE statement and binds twelve columns, turning list fields
 * into strings with Converters and the bookmark flag into 1 or 0. The three reads reverse that
 * mapping column by column. The writer and the readers use the same lazily fetched Converters
 * instance, so each writing converter has to stay the inverse of the reader used for the same
 * column. Writes run inside a database transaction; reads do not.
 */
package com.sollario.livesdk.data.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollario.livesdk.data.entity.PuzzleEntity;
import com.sollario.livesdk.data.entity.typeConverters.Converters;
import com.sollario.livesdk.data.model.Puzzle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Written in the style of Room's generated DAOs. The queries read and write the tables of the
 * database schema (LiveSdkDatabase_Impl), binding every value as a parameter.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PuzzlesDao_Impl implements PuzzlesDao {
  // Supplies every statement, transaction and type converter this DAO uses, and is also handed to
  // the insertion adapter.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by both upsert methods. The column order in its
  // INSERT statement has to match the bind indexes 1 to 12 in bind().
  private final EntityInsertionAdapter<PuzzleEntity> __insertionAdapterOfPuzzleEntity;

  // Stays null until __converters() first runs; every use goes through that method, not this field
  // directly.
  private Converters __converters;


  // Only wires up the insertion adapter. No query runs here, and the Converters instance is not
  // fetched until the first bind or read needs it.
  public PuzzlesDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPuzzleEntity = new EntityInsertionAdapter<PuzzleEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE turns every insert into an upsert. If the new row clashes with an existing
        // row on a primary-key or unique column, SQLite deletes the old row and inserts this one.
        // Saving the same puzzle twice therefore leaves one row holding the later values,
        // including its bookmark flag.
        return "INSERT OR REPLACE INTO `puzzles` (`name`,`key`,`contentType`,`shortDescription`,`longDescription`,`platform`,`images`,`screenshots`,`categories`,`technologies`,`bookmarkStatus`,`date`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PuzzleEntity entity) {
        // Each nullable text column binds SQL NULL when its getter returns null, because
        // bindString does not accept null.
        if (entity.getName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getName());
        }
        // The key is bound with no null check, so every entity given to the adapter must carry a
        // non-null key.
        statement.bindString(2, entity.getKey());
        if (entity.getContentType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getContentType());
        }
        if (entity.getShortDescription() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getShortDescription());
        }
        if (entity.getLongDescription() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getLongDescription());
        }
        if (entity.getPlatform() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getPlatform());
        }
        // Images and screenshots share one converter, so both columns hold the same string format.
        // A null result from the converter is stored as SQL NULL, not as text.
        final String _tmpImages = __converters().puzzleImagesListToString(entity.getImages());
        if (_tmpImages == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmpImages);
        }
        final String _tmpScreenshots = __converters().puzzleImagesListToString(entity.getScreenshots());
        if (_tmpScreenshots == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmpScreenshots);
        }
        // Categories and technologies each use their own converter. The reads below must decode
        // them with the matching readers, jsonToListOfStrings and jsonToTechnologyList, or the
        // stored strings will not round-trip.
        final String _tmpCategories = __converters().listOfStringsToJson(entity.getCategories());
        if (_tmpCategories == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmpCategories);
        }
        final String _tmpTechnologies = __converters().technologyListToString(entity.getTechnologies());
        if (_tmpTechnologies == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmpTechnologies);
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0. getBookmarkedPuzzles
        // depends on true being stored as exactly 1.
        final int _tmpBookmarkStatus = entity.getBookmarkStatus() ? 1 : 0;
        statement.bindLong(11, _tmpBookmarkStatus);
        // The date is stored as text. ORDER BY date in the queries below therefore compares
        // strings, not parsed dates.
        if (entity.getDate() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getDate());
        }
      }
    };
  }

  // Runs the single-row upsert through CoroutinesRoom with its transaction flag set, and the
  // caller suspends until the write is done.
  @Override
  public Object upsertPuzzle(final PuzzleEntity entity,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // setTransactionSuccessful has to come after insert and before endTransaction. If insert
        // throws, the commit mark is skipped and endTransaction in the finally block rolls the
        // write back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfPuzzleEntity.insert(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Inserts every item in one transaction, so the batch is all or nothing. An exception on the
  // third of five items also rolls back the first two. An empty iterable commits an empty
  // transaction and changes nothing.
  @Override
  public Object bulkUpsertPuzzles(final Iterable<PuzzleEntity> items,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfPuzzleEntity.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns every puzzle, sorted by date string with the greatest first. An empty table gives an
  // empty list, never null.
  @Override
  public Object getPuzzles(final Continuation<? super List<PuzzleEntity>> $completion) {
    // Dates compare as text in DESC order, so "9" comes before "10". Rows with a NULL date come
    // last, because SQLite sorts NULL below every string.
    final String _sql = "SELECT * FROM puzzles ORDER BY date DESC";
    // acquire borrows a pooled query object sized for zero bind arguments. The release call in the
    // finally block hands it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    // CoroutinesRoom uses this signal to cancel the running query when the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PuzzleEntity>>() {
      @Override
      @Nullable
      public List<PuzzleEntity> call() throws Exception {
        // Column positions are looked up by name once per query, not once per row.
        // getColumnIndexOrThrow throws if any of the twelve columns is missing from the result.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
          final int _cursorIndexOfShortDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "shortDescription");
          final int _cursorIndexOfLongDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "longDescription");
          final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "platform");
          final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
          final int _cursorIndexOfScreenshots = CursorUtil.getColumnIndexOrThrow(_cursor, "screenshots");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
          final int _cursorIndexOfTechnologies = CursorUtil.getColumnIndexOrThrow(_cursor, "technologies");
          final int _cursorIndexOfBookmarkStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmarkStatus");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          // The cursor's row count is used only to presize the list.
          final List<PuzzleEntity> _result = new ArrayList<PuzzleEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PuzzleEntity _item;
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpKey;
            if (_cursor.isNull(_cursorIndexOfKey)) {
              _tmpKey = null;
            } else {
              _tmpKey = _cursor.getString(_cursorIndexOfKey);
            }
            final String _tmpContentType;
            if (_cursor.isNull(_cursorIndexOfContentType)) {
              _tmpContentType = null;
            } else {
              _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            }
            final String _tmpShortDescription;
            if (_cursor.isNull(_cursorIndexOfShortDescription)) {
              _tmpShortDescription = null;
            } else {
              _tmpShortDescription = _cursor.getString(_cursorIndexOfShortDescription);
            }
            final String _tmpLongDescription;
            if (_cursor.isNull(_cursorIndexOfLongDescription)) {
              _tmpLongDescription = null;
            } else {
              _tmpLongDescription = _cursor.getString(_cursorIndexOfLongDescription);
            }
            final String _tmpPlatform;
            if (_cursor.isNull(_cursorIndexOfPlatform)) {
              _tmpPlatform = null;
            } else {
              _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
            }
            final String _tmpJsonImages;
            if (_cursor.isNull(_cursorIndexOfImages)) {
              _tmpJsonImages = null;
            } else {
              _tmpJsonImages = _cursor.getString(_cursorIndexOfImages);
            }
            // A NULL column skips the converter and becomes a null list, so the converter only
            // ever receives non-null text.
            final List _tmpImages = _tmpJsonImages == null ? null : __converters().jsonToPuzzleImagesList(_tmpJsonImages);
            final String _tmpJsonScreenshots;
            if (_cursor.isNull(_cursorIndexOfScreenshots)) {
              _tmpJsonScreenshots = null;
            } else {
              _tmpJsonScreenshots = _cursor.getString(_cursorIndexOfScreenshots);
            }
            final List _tmpScreenshots = _tmpJsonScreenshots == null ? null : __converters().jsonToPuzzleImagesList(_tmpJsonScreenshots);
            final String _tmpJsonCategories;
            if (_cursor.isNull(_cursorIndexOfCategories)) {
              _tmpJsonCategories = null;
            } else {
              _tmpJsonCategories = _cursor.getString(_cursorIndexOfCategories);
            }
            final List _tmpCategories = _tmpJsonCategories == null ? null : __converters().jsonToListOfStrings(_tmpJsonCategories);
            final String _tmpJsonTechnologies;
            if (_cursor.isNull(_cursorIndexOfTechnologies)) {
              _tmpJsonTechnologies = null;
            } else {
              _tmpJsonTechnologies = _cursor.getString(_cursorIndexOfTechnologies);
            }
            final List _tmpTechnologies = _tmpJsonTechnologies == null ? null : __converters().jsonToTechnologyList(_tmpJsonTechnologies);
            final boolean _tmpBookmarkStatus;
            // Any non-zero integer reads back as true, although writes only ever store 0 or 1.
            _tmpBookmarkStatus = _cursor.getInt(_cursorIndexOfBookmarkStatus) != 0;
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            // Arguments are matched to the PuzzleEntity constructor by position, not by name, so
            // their order must follow the constructor's parameter order.
            _item = new PuzzleEntity(_tmpName,_tmpKey,_tmpContentType,_tmpShortDescription,_tmpLongDescription,_tmpPlatform,_tmpImages,_tmpScreenshots,_tmpCategories,_tmpTechnologies,_tmpBookmarkStatus,_tmpDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the pooled statement is released. Both calls run even when
          // mapping a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Uses the same mapping and date ordering as getPuzzles, but keeps only rows whose stored flag
  // is exactly 1, meaning those written with a true bookmark status. With no bookmarked puzzles it
  // returns an empty list.
  @Override
  public Object getBookmarkedPuzzles(final Continuation<? super List<PuzzleEntity>> $completion) {
    final String _sql = "SELECT * FROM puzzles WHERE bookmarkStatus = 1 ORDER BY date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PuzzleEntity>>() {
      @Override
      @Nullable
      public List<PuzzleEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
          final int _cursorIndexOfShortDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "shortDescription");
          final int _cursorIndexOfLongDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "longDescription");
          final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "platform");
          final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
          final int _cursorIndexOfScreenshots = CursorUtil.getColumnIndexOrThrow(_cursor, "screenshots");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
          final int _cursorIndexOfTechnologies = CursorUtil.getColumnIndexOrThrow(_cursor, "technologies");
          final int _cursorIndexOfBookmarkStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmarkStatus");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final List<PuzzleEntity> _result = new ArrayList<PuzzleEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PuzzleEntity _item;
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpKey;
            if (_cursor.isNull(_cursorIndexOfKey)) {
              _tmpKey = null;
            } else {
              _tmpKey = _cursor.getString(_cursorIndexOfKey);
            }
            final String _tmpContentType;
            if (_cursor.isNull(_cursorIndexOfContentType)) {
              _tmpContentType = null;
            } else {
              _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            }
            final String _tmpShortDescription;
            if (_cursor.isNull(_cursorIndexOfShortDescription)) {
              _tmpShortDescription = null;
            } else {
              _tmpShortDescription = _cursor.getString(_cursorIndexOfShortDescription);
            }
            final String _tmpLongDescription;
            if (_cursor.isNull(_cursorIndexOfLongDescription)) {
              _tmpLongDescription = null;
            } else {
              _tmpLongDescription = _cursor.getString(_cursorIndexOfLongDescription);
            }
            final String _tmpPlatform;
            if (_cursor.isNull(_cursorIndexOfPlatform)) {
              _tmpPlatform = null;
            } else {
              _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
            }
            final String _tmpJsonImages;
            if (_cursor.isNull(_cursorIndexOfImages)) {
              _tmpJsonImages = null;
            } else {
              _tmpJsonImages = _cursor.getString(_cursorIndexOfImages);
            }
            final List _tmpImages = _tmpJsonImages == null ? null : __converters().jsonToPuzzleImagesList(_tmpJsonImages);
            final String _tmpJsonScreenshots;
            if (_cursor.isNull(_cursorIndexOfScreenshots)) {
              _tmpJsonScreenshots = null;
            } else {
              _tmpJsonScreenshots = _cursor.getString(_cursorIndexOfScreenshots);
            }
            final List _tmpScreenshots = _tmpJsonScreenshots == null ? null : __converters().jsonToPuzzleImagesList(_tmpJsonScreenshots);
            final String _tmpJsonCategories;
            if (_cursor.isNull(_cursorIndexOfCategories)) {
              _tmpJsonCategories = null;
            } else {
              _tmpJsonCategories = _cursor.getString(_cursorIndexOfCategories);
            }
            final List _tmpCategories = _tmpJsonCategories == null ? null : __converters().jsonToListOfStrings(_tmpJsonCategories);
            final String _tmpJsonTechnologies;
            if (_cursor.isNull(_cursorIndexOfTechnologies)) {
              _tmpJsonTechnologies = null;
            } else {
              _tmpJsonTechnologies = _cursor.getString(_cursorIndexOfTechnologies);
            }
            final List _tmpTechnologies = _tmpJsonTechnologies == null ? null : __converters().jsonToTechnologyList(_tmpJsonTechnologies);
            final boolean _tmpBookmarkStatus;
            _tmpBookmarkStatus = _cursor.getInt(_cursorIndexOfBookmarkStatus) != 0;
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            _item = new PuzzleEntity(_tmpName,_tmpKey,_tmpContentType,_tmpShortDescription,_tmpLongDescription,_tmpPlatform,_tmpImages,_tmpScreenshots,_tmpCategories,_tmpTechnologies,_tmpBookmarkStatus,_tmpDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Maps rows to the Puzzle model instead of PuzzleEntity, and returns only the first matching
  // row, or null when no row has this key.
  @Override
  public Object getPuzzle(final String key, final Continuation<? super Puzzle> $completion) {
    final String _sql = "SELECT * FROM puzzles WHERE `key` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The key is bound as a parameter, not spliced into the SQL. A null key binds SQL NULL, and
    // `key` = NULL is never true in SQL, so the result is then null.
    if (key == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, key);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Puzzle>() {
      @Override
      @Nullable
      public Puzzle call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
          final int _cursorIndexOfShortDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "shortDescription");
          final int _cursorIndexOfLongDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "longDescription");
          final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "platform");
          final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
          final int _cursorIndexOfScreenshots = CursorUtil.getColumnIndexOrThrow(_cursor, "screenshots");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
          final int _cursorIndexOfTechnologies = CursorUtil.getColumnIndexOrThrow(_cursor, "technologies");
          final int _cursorIndexOfBookmarkStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmarkStatus");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          // Every matching row is mapped and collected, even though only the first one is
          // returned.
          final List<Puzzle> _result = new ArrayList<Puzzle>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Puzzle _item;
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpKey;
            if (_cursor.isNull(_cursorIndexOfKey)) {
              _tmpKey = null;
            } else {
              _tmpKey = _cursor.getString(_cursorIndexOfKey);
            }
            final String _tmpContentType;
            if (_cursor.isNull(_cursorIndexOfContentType)) {
              _tmpContentType = null;
            } else {
              _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            }
            final String _tmpShortDescription;
            if (_cursor.isNull(_cursorIndexOfShortDescription)) {
              _tmpShortDescription = null;
            } else {
              _tmpShortDescription = _cursor.getString(_cursorIndexOfShortDescription);
            }
            final String _tmpLongDescription;
            if (_cursor.isNull(_cursorIndexOfLongDescription)) {
              _tmpLongDescription = null;
            } else {
              _tmpLongDescription = _cursor.getString(_cursorIndexOfLongDescription);
            }
            final String _tmpPlatform;
            if (_cursor.isNull(_cursorIndexOfPlatform)) {
              _tmpPlatform = null;
            } else {
              _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
            }
            final String _tmpJsonImages;
            if (_cursor.isNull(_cursorIndexOfImages)) {
              _tmpJsonImages = null;
            } else {
              _tmpJsonImages = _cursor.getString(_cursorIndexOfImages);
            }
            final List _tmpImages = _tmpJsonImages == null ? null : __converters().jsonToPuzzleImagesList(_tmpJsonImages);
            final String _tmpJsonScreenshots;
            if (_cursor.isNull(_cursorIndexOfScreenshots)) {
              _tmpJsonScreenshots = null;
            } else {
              _tmpJsonScreenshots = _cursor.getString(_cursorIndexOfScreenshots);
            }
            final List _tmpScreenshots = _tmpJsonScreenshots == null ? null : __converters().jsonToPuzzleImagesList(_tmpJsonScreenshots);
            final String _tmpJsonCategories;
            if (_cursor.isNull(_cursorIndexOfCategories)) {
              _tmpJsonCategories = null;
            } else {
              _tmpJsonCategories = _cursor.getString(_cursorIndexOfCategories);
            }
            final List _tmpCategories = _tmpJsonCategories == null ? null : __converters().jsonToListOfStrings(_tmpJsonCategories);
            final String _tmpJsonTechnologies;
            if (_cursor.isNull(_cursorIndexOfTechnologies)) {
              _tmpJsonTechnologies = null;
            } else {
              _tmpJsonTechnologies = _cursor.getString(_cursorIndexOfTechnologies);
            }
            final List _tmpTechnologies = _tmpJsonTechnologies == null ? null : __converters().jsonToTechnologyList(_tmpJsonTechnologies);
            final boolean _tmpBookmarkStatus;
            _tmpBookmarkStatus = _cursor.getInt(_cursorIndexOfBookmarkStatus) != 0;
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            // Puzzle takes the same twelve values in the same positional order as PuzzleEntity.
            _item = new Puzzle(_tmpName,_tmpKey,_tmpContentType,_tmpShortDescription,_tmpLongDescription,_tmpPlatform,_tmpImages,_tmpScreenshots,_tmpCategories,_tmpTechnologies,_tmpBookmarkStatus,_tmpDate);
            _result.add(_item);
          }
          // With no rows the suspend caller receives null. Otherwise it receives the first row the
          // cursor produced.
          final Puzzle _single = _result.isEmpty() ? null : _result.get(0);
          return _single;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Names Converters as the type converter class this DAO later fetches from the database in
  // __converters().
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Arrays.asList(Converters.class);
  }

  // Asks the database for its Converters instance on first use and keeps it in the field. The
  // method is synchronized, so threads racing on the first bind or read all end up using the one
  // cached instance.
  private synchronized Converters __converters() {
    if (__converters == null) {
      __converters = __db.getTypeConverter(Converters.class);
    }
    return __converters;
  }
}
