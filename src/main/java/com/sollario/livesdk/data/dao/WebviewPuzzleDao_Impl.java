/*
 * Stores and reads web-view puzzle rows in the webviewPuzzle table through Room. The constructor
 * builds one insertion adapter whose INSERT OR REPLACE statement binds the five entity fields, and
 * upsertWebviewPuzzleEntity runs it inside a write transaction on Room's coroutine executor. The
 * two readers acquire a parameterless query, run it through CoroutinesRoom with a cancellation
 * signal, and map each cursor row to a WebviewPuzzleEntity by column name, turning the integer
 * bookmark column back into a boolean. Each reader closes its cursor and releases its pooled
 * statement in a finally block, so every call acquires a fresh query object.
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

import com.sollario.livesdk.data.entity.WebviewPuzzleEntity;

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
public final class WebviewPuzzleDao_Impl implements WebviewPuzzleDao {
  // The database that every query and transaction here runs against; the insertion adapter is
  // built on the same instance.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by each upsert call, so the INSERT text is written in
  // one place only.
  private final EntityInsertionAdapter<WebviewPuzzleEntity> __insertionAdapterOfWebviewPuzzleEntity;


  public WebviewPuzzleDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWebviewPuzzleEntity = new EntityInsertionAdapter<WebviewPuzzleEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE makes this an upsert: when the new row conflicts on the primary key or a
        // unique column, the old row is removed and the new values stored, so saving the same
        // puzzle twice leaves one row holding the later values.
        return "INSERT OR REPLACE INTO `webviewPuzzle` (`name`,`url`,`thumbnail`,`bookmarkStatus`,`date`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final WebviewPuzzleEntity entity) {
        // Parameter indexes start at 1 and follow the column order of the INSERT above, so adding
        // a column means shifting these indexes too.
        statement.bindString(1, entity.getName());
        statement.bindString(2, entity.getUrl());
        statement.bindString(3, entity.getThumbnail());
        // SQLite has no boolean type, so the flag is stored as 1 or 0; getBookmarkedPuzzles
        // filters on bookmarkStatus = 1 and relies on this encoding.
        final int _tmpBookmarkStatus = entity.getBookmarkStatus() ? 1 : 0;
        statement.bindLong(4, _tmpBookmarkStatus);
        statement.bindString(5, entity.getDate());
      }
    };
  }

  @Override
  public Object upsertWebviewPuzzleEntity(final WebviewPuzzleEntity entity,
      final Continuation<? super Unit> $completion) {
    // Passing true asks Room to run the callable as a transactional write, suspending the caller
    // until the insert finishes.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The commit happens only if insert returns normally; an exception skips
        // setTransactionSuccessful, so endTransaction rolls the insert back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfWebviewPuzzleEntity.insert(entity);
          __db.setTransactionSuccessful();
          // A Kotlin suspend function returning Unit must be completed from Java with
          // Unit.INSTANCE.
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getWebviewPuzzle(final Continuation<? super List<WebviewPuzzleEntity>> $completion) {
    final String _sql = "SELECT * FROM webviewPuzzle";
    // Zero bind arguments; the query comes from Room's pool and has to be released once read,
    // which the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    // Lets cancelling the calling coroutine reach the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<WebviewPuzzleEntity>>() {
      @Override
      @Nullable
      public List<WebviewPuzzleEntity> call() throws Exception {
        // Passing false reads the cursor directly instead of first copying it into memory.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so SELECT * maps correctly whatever the column order,
          // and a missing column throws rather than filling the wrong field.
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
          final int _cursorIndexOfBookmarkStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmarkStatus");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          // Presized to the row count; an empty table gives an empty list, never null.
          final List<WebviewPuzzleEntity> _result = new ArrayList<WebviewPuzzleEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final WebviewPuzzleEntity _item;
            final String _tmpName;
            // Each text column is checked for SQL NULL first, so a NULL value becomes a null
            // field.
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpThumbnail;
            if (_cursor.isNull(_cursorIndexOfThumbnail)) {
              _tmpThumbnail = null;
            } else {
              _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            }
            final boolean _tmpBookmarkStatus;
            // Any nonzero value reads as true, so a stored 1 comes back as the flag the insert
            // adapter wrote.
            _tmpBookmarkStatus = _cursor.getInt(_cursorIndexOfBookmarkStatus) != 0;
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            // Argument order must match the entity constructor's parameter order.
            _item = new WebviewPuzzleEntity(_tmpName,_tmpUrl,_tmpThumbnail,_tmpBookmarkStatus,_tmpDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Both steps run even when mapping throws, so the cursor is closed and the pooled query
          // returned on every path.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getBookmarkedPuzzles(final Continuation<? super List<WebviewPuzzleEntity>> $completion) {
    // Uses the same 1/0 encoding as the insert adapter, so only rows saved with the flag true
    // match; the row mapping below is identical to getWebviewPuzzle.
    final String _sql = "SELECT * FROM webviewPuzzle WHERE bookmarkStatus = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<WebviewPuzzleEntity>>() {
      @Override
      @Nullable
      public List<WebviewPuzzleEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
          final int _cursorIndexOfBookmarkStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmarkStatus");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final List<WebviewPuzzleEntity> _result = new ArrayList<WebviewPuzzleEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final WebviewPuzzleEntity _item;
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpThumbnail;
            if (_cursor.isNull(_cursorIndexOfThumbnail)) {
              _tmpThumbnail = null;
            } else {
              _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            }
            final boolean _tmpBookmarkStatus;
            _tmpBookmarkStatus = _cursor.getInt(_cursorIndexOfBookmarkStatus) != 0;
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            _item = new WebviewPuzzleEntity(_tmpName,_tmpUrl,_tmpThumbnail,_tmpBookmarkStatus,_tmpDate);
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

  // Empty because every column is a String or a boolean stored as an integer, which need no type
  // converter.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
