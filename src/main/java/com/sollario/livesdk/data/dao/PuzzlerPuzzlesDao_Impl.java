/*
 * Implements the puzzle DAO on top of a RoomDatabase, reading and writing rows of the
 * puzzlerPuzzles table. The constructor builds one upsertion adapter from an INSERT statement and
 * an UPDATE statement keyed by puzzleid, and both write methods go through it. The three read
 * methods turn cursor rows back into objects. Every method passes a Callable and the caller's
 * continuation to CoroutinesRoom.execute, so the caller suspends while the work runs. Each
 * Callable opens a transaction and marks it successful only after its work has finished.
 */
package com.sollario.livesdk.data.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollario.livesdk.data.entity.PuzzlerPuzzlesEntity;
import com.sollario.livesdk.data.model.PuzzleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PuzzlerPuzzlesDao_Impl implements PuzzlerPuzzlesDao {
  // The database shared by the adapters and every query, and the source of the transactions each
  // method begins and ends.
  private final RoomDatabase db;

  // Upsert helper built once per DAO: it tries the INSERT first and, when that fails on a
  // unique-constraint conflict, runs the UPDATE for the same entity.
  private final EntityUpsertionAdapter<PuzzlerPuzzlesEntity> __upsertionAdapterOfPuzzlerPuzzlesEntity;

  // Both inner adapters are bound to the same database passed in here, so inserts, updates and
  // queries all share one connection source.
  public PuzzlerPuzzlesDao_Impl(@NonNull final RoomDatabase __db) {
    this.db = __db;
    this.__upsertionAdapterOfPuzzlerPuzzlesEntity = new EntityUpsertionAdapter<PuzzlerPuzzlesEntity>(new EntityInsertionAdapter<PuzzlerPuzzlesEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The seven placeholders follow the column list, so the bind indexes 1 to 7 below must
        // stay in exactly this order; reordering a column here without reordering its bind call
        // would store values in the wrong columns.
        return "INSERT INTO `puzzlerPuzzles` (`name`,`puzzleid`,`url`,`zipname`,`thumbnail`,`bookmarkStatus`,`date`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PuzzlerPuzzlesEntity entity) {
        // Null fields are bound with bindNull because SupportSQLiteStatement.bindString does not
        // accept null, so a puzzle with no name is stored as SQL NULL rather than failing.
        if (entity.getName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getName());
        }
        if (entity.getPuzzleid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPuzzleid());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getUrl());
        }
        if (entity.getZipname() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getZipname());
        }
        if (entity.getThumbnail() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getThumbnail());
        }
        // SQLite has no boolean type, so the flag is stored as an integer: true becomes 1 and
        // false becomes 0.
        final int _tmp = entity.getBookmarkStatus() ? 1 : 0;
        statement.bindLong(6, _tmp);
        if (entity.getDate() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getDate());
        }
      }
    }, new EntityDeletionOrUpdateAdapter<PuzzlerPuzzlesEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Eight placeholders: the first seven rewrite every column, and the eighth selects the row
        // by puzzleid, so a row is found and rewritten only when its puzzleid matches the
        // entity's.
        return "UPDATE `puzzlerPuzzles` SET `name` = ?,`puzzleid` = ?,`url` = ?,`zipname` = ?,`thumbnail` = ?,`bookmarkStatus` = ?,`date` = ? WHERE `puzzleid` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PuzzlerPuzzlesEntity entity) {
        if (entity.getName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getName());
        }
        if (entity.getPuzzleid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPuzzleid());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getUrl());
        }
        if (entity.getZipname() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getZipname());
        }
        if (entity.getThumbnail() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getThumbnail());
        }
        final int _tmp = entity.getBookmarkStatus() ? 1 : 0;
        statement.bindLong(6, _tmp);
        if (entity.getDate() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getDate());
        }
        // Binds the WHERE key with the same puzzleid as parameter 2. If it is null, `puzzleid =
        // NULL` is never true in SQL, so the update touches no row.
        if (entity.getPuzzleid() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getPuzzleid());
        }
      }
    });
  }

  // Upserts the whole iterable inside one transaction, so the writes commit together. If any
  // entity throws, setTransactionSuccessful is skipped and endTransaction rolls back every row
  // written so far.
  @Override
  public Object bulkUpsertPuzzles(final Iterable<PuzzlerPuzzlesEntity> puzzles,
      final Continuation<? super Unit> $completion) {
    // The true flag tells CoroutinesRoom that the block runs in a transaction, so the work goes to
    // the database's transaction executor instead of the caller's thread.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          __upsertionAdapterOfPuzzlerPuzzlesEntity.upsert(puzzles);
          db.setTransactionSuccessful();
          // Unit.INSTANCE is the Kotlin no-value result that resumes the suspended caller.
          return Unit.INSTANCE;
        } finally {
          // In the finally block so the transaction always ends. Without a prior
          // setTransactionSuccessful it rolls back instead of committing.
          db.endTransaction();
        }
      }
    }, $completion);
  }

  // Single-entity form of bulkUpsertPuzzles, with the same transaction and rollback behaviour. An
  // existing row with the same puzzleid is replaced column by column.
  @Override
  public Object upsertPuzzle(final PuzzlerPuzzlesEntity puzzle,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          __upsertionAdapterOfPuzzlerPuzzlesEntity.upsert(puzzle);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  // Loads every row of puzzlerPuzzles as entities in table scan order; an empty table yields an
  // empty list, never null.
  @Override
  public Object getPuzzles(
      final Continuation<? super List<PuzzlerPuzzlesEntity>> $completion) {
    final String _sql = "SELECT * FROM puzzlerPuzzles";
    // Takes a pooled query object with zero bind arguments; it must be released after use, which
    // the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Links the query to coroutine cancellation, so cancelling the caller can abort a running
    // query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, true, _cancellationSignal, new Callable<List<PuzzlerPuzzlesEntity>>() {
      @Override
      @NonNull
      public List<PuzzlerPuzzlesEntity> call() throws Exception {
        db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(db, _statement, false, null);
          try {
            // Column positions are looked up once by name, so the mapping does not depend on the
            // table's column order, and a missing column throws before any row is read.
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPuzzleid = CursorUtil.getColumnIndexOrThrow(_cursor, "puzzleid");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfZipname = CursorUtil.getColumnIndexOrThrow(_cursor, "zipname");
            final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
            final int _cursorIndexOfBookmarkStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmarkStatus");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            // Sized to the row count so the list does not grow while rows are added.
            final List<PuzzlerPuzzlesEntity> _result = new ArrayList<PuzzlerPuzzlesEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final PuzzlerPuzzlesEntity _item;
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              final String _tmpPuzzleid;
              if (_cursor.isNull(_cursorIndexOfPuzzleid)) {
                _tmpPuzzleid = null;
              } else {
                _tmpPuzzleid = _cursor.getString(_cursorIndexOfPuzzleid);
              }
              final String _tmpUrl;
              if (_cursor.isNull(_cursorIndexOfUrl)) {
                _tmpUrl = null;
              } else {
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
              }
              final String _tmpZipname;
              if (_cursor.isNull(_cursorIndexOfZipname)) {
                _tmpZipname = null;
              } else {
                _tmpZipname = _cursor.getString(_cursorIndexOfZipname);
              }
              final String _tmpThumbnail;
              if (_cursor.isNull(_cursorIndexOfThumbnail)) {
                _tmpThumbnail = null;
              } else {
                _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
              }
              final boolean _tmpBookmarkStatus;
              final int _tmp;
              // Reads the stored integer back as a flag: 1 gives true, 0 gives false, and any
              // nonzero value counts as true.
              _tmp = _cursor.getInt(_cursorIndexOfBookmarkStatus);
              _tmpBookmarkStatus = _tmp != 0;
              final String _tmpDate;
              if (_cursor.isNull(_cursorIndexOfDate)) {
                _tmpDate = null;
              } else {
                _tmpDate = _cursor.getString(_cursorIndexOfDate);
              }
              // Constructor arguments follow the same column order as the INSERT: name, puzzleid,
              // url, zipname, thumbnail, bookmarkStatus, date.
              _item = new PuzzlerPuzzlesEntity(_tmpName,_tmpPuzzleid,_tmpUrl,_tmpZipname,_tmpThumbnail,_tmpBookmarkStatus,_tmpDate);
              _result.add(_item);
            }
            // Marked successful only after every row has been read, so a mapping exception ends
            // the transaction without success.
            db.setTransactionSuccessful();
            return _result;
          } finally {
            // The cursor is closed before the pooled statement is released; both run even if
            // mapping throws, so neither leaks.
            _cursor.close();
            _statement.release();
          }
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  // Looks up one puzzle by id and maps it to a PuzzleItem rather than an entity. The result is
  // null when no row matches.
  @Override
  public Object getPuzzle(final String puzzleId,
      final Continuation<? super PuzzleItem> $completion) {
    final String _sql = "SELECT * FROM puzzlerPuzzles WHERE `puzzleid` = ?";
    // One bind slot, for the puzzleid in the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL, and `= NULL` matches nothing, so a null puzzleId always resolves
    // to a null result.
    if (puzzleId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, puzzleId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The arguments are bound before execute, so the Callable only runs the already-prepared
    // statement.
    return CoroutinesRoom.execute(db, true, _cancellationSignal, new Callable<PuzzleItem>() {
      @Override
      @Nullable
      public PuzzleItem call() throws Exception {
        db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(db, _statement, false, null);
          try {
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPuzzleid = CursorUtil.getColumnIndexOrThrow(_cursor, "puzzleid");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfZipname = CursorUtil.getColumnIndexOrThrow(_cursor, "zipname");
            final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
            final int _cursorIndexOfBookmarkStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmarkStatus");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final PuzzleItem _result;
            // Only the first row is used, so if several rows share the puzzleid, the rest are
            // ignored.
            if (_cursor.moveToFirst()) {
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              final String _tmpPuzzleid;
              if (_cursor.isNull(_cursorIndexOfPuzzleid)) {
                _tmpPuzzleid = null;
              } else {
                _tmpPuzzleid = _cursor.getString(_cursorIndexOfPuzzleid);
              }
              final String _tmpUrl;
              if (_cursor.isNull(_cursorIndexOfUrl)) {
                _tmpUrl = null;
              } else {
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
              }
              final String _tmpZipname;
              if (_cursor.isNull(_cursorIndexOfZipname)) {
                _tmpZipname = null;
              } else {
                _tmpZipname = _cursor.getString(_cursorIndexOfZipname);
              }
              final String _tmpThumbnail;
              if (_cursor.isNull(_cursorIndexOfThumbnail)) {
                _tmpThumbnail = null;
              } else {
                _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
              }
              final boolean _tmpBookmarkStatus;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfBookmarkStatus);
              _tmpBookmarkStatus = _tmp != 0;
              final String _tmpDate;
              if (_cursor.isNull(_cursorIndexOfDate)) {
                _tmpDate = null;
              } else {
                _tmpDate = _cursor.getString(_cursorIndexOfDate);
              }
              _result = new PuzzleItem(_tmpName,_tmpPuzzleid,_tmpUrl,_tmpZipname,_tmpThumbnail,_tmpBookmarkStatus,_tmpDate);
            } else {
              // No matching row: the continuation resumes with null, which the @Nullable on call()
              // allows.
              _result = null;
            }
            db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns only puzzles that have a bookmark row whose articleId equals their puzzleid. The WHERE
  // clause removes every unmatched row, so the LEFT JOIN behaves like an inner join.
  @Override
  public Object getBookmarkedPuzzles(
      final Continuation<? super List<PuzzlerPuzzlesEntity>> $completion) {
    // The CASE expression yields 1 for every row that survives the WHERE. Because the join is row
    // by row, a puzzle with two bookmark rows sharing its articleId appears twice in the result.
    final String _sql = "SELECT puzzlerPuzzles.*, CASE WHEN bookmark.articleId IS NOT NULL THEN 1 ELSE 0 END as bookmarkStatus FROM puzzlerPuzzles LEFT JOIN bookmark ON puzzlerPuzzles.`puzzleid` = bookmark.articleId WHERE bookmark.articleId IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, true, _cancellationSignal, new Callable<List<PuzzlerPuzzlesEntity>>() {
      @Override
      @NonNull
      public List<PuzzlerPuzzlesEntity> call() throws Exception {
        db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(db, _statement, false, null);
          try {
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPuzzleid = CursorUtil.getColumnIndexOrThrow(_cursor, "puzzleid");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfZipname = CursorUtil.getColumnIndexOrThrow(_cursor, "zipname");
            final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
            // The flag read here comes from a column named bookmarkStatus, and that name appears
            // both through puzzlerPuzzles.* and through the CASE alias.
            final int _cursorIndexOfBookmarkStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmarkStatus");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            // The list starts empty and stays empty when no puzzle is bookmarked.
            final List<PuzzlerPuzzlesEntity> _result = new ArrayList<PuzzlerPuzzlesEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final PuzzlerPuzzlesEntity _item;
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              final String _tmpPuzzleid;
              if (_cursor.isNull(_cursorIndexOfPuzzleid)) {
                _tmpPuzzleid = null;
              } else {
                _tmpPuzzleid = _cursor.getString(_cursorIndexOfPuzzleid);
              }
              final String _tmpUrl;
              if (_cursor.isNull(_cursorIndexOfUrl)) {
                _tmpUrl = null;
              } else {
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
              }
              final String _tmpZipname;
              if (_cursor.isNull(_cursorIndexOfZipname)) {
                _tmpZipname = null;
              } else {
                _tmpZipname = _cursor.getString(_cursorIndexOfZipname);
              }
              final String _tmpThumbnail;
              if (_cursor.isNull(_cursorIndexOfThumbnail)) {
                _tmpThumbnail = null;
              } else {
                _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
              }
              final boolean _tmpBookmarkStatus;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfBookmarkStatus);
              _tmpBookmarkStatus = _tmp != 0;
              final String _tmpDate;
              if (_cursor.isNull(_cursorIndexOfDate)) {
                _tmpDate = null;
              } else {
                _tmpDate = _cursor.getString(_cursorIndexOfDate);
              }
              _item = new PuzzlerPuzzlesEntity(_tmpName,_tmpPuzzleid,_tmpUrl,_tmpZipname,_tmpThumbnail,_tmpBookmarkStatus,_tmpDate);
              _result.add(_item);
            }
            // The read runs in a transaction like the others, so the join sees one consistent
            // state of both tables.
            db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  // No type converters are needed, because every mapped field is a String or a boolean that the
  // code above converts itself.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
