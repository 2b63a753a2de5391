/*
 * Keeps article bookmarks in the `bookmark` table of a Room database, one row per articleId.
 * Single-entity writes go through two adapters built once in the constructor: an INSERT OR REPLACE
 * and a DELETE that matches articleId. Bulk and by-id deletes compile a statement on each call.
 * Every write runs inside a transaction on Room's coroutine executor. All three reads map cursor
 * rows into BookmarkEntity the same way; the suspend reads release their pooled query when they
 * finish, while the LiveData read keeps its query and reruns it whenever the `bookmark` table is
 * invalidated.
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

import com.sollario.livesdk.data.entity.BookmarkEntity;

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
public final class BookmarkDao_Impl implements BookmarkDao {
  // The one database handle shared by every query, transaction and adapter in this class.
  private final RoomDatabase __db;

  // Because of OR REPLACE, inserting a row that conflicts on a unique key replaces the old row
  // instead of failing, so adding the same bookmark twice leaves one updated row.
  private final EntityInsertionAdapter<BookmarkEntity> __insertionAdapterOfBookmarkEntity;

  // Matches rows on articleId alone, so the other fields of the entity passed for deletion are
  // never compared.
  private final EntityDeletionOrUpdateAdapter<BookmarkEntity> __deletionAdapterOfBookmarkEntity;


  public BookmarkDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookmarkEntity = new EntityInsertionAdapter<BookmarkEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The column order here fixes the parameter indices 1 to 5 that bind() uses below.
        return "INSERT OR REPLACE INTO `bookmark` (`articleId`,`bookmarkType`,`json`,`timestamp`,`headline`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final BookmarkEntity entity) {
        // articleId, json and headline are bound with bindString and no null check, so they must
        // be non-null here; only bookmarkType can be written as SQL NULL.
        statement.bindString(1, entity.getArticleId());
        if (entity.getBookmarkType() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getBookmarkType());
        }
        statement.bindString(3, entity.getCardJson());
        // The timestamp is stored as an integer column, read back with getLong.
        statement.bindLong(4, entity.getTimestamp());
        statement.bindString(5, entity.getHeadline());
      }
    };
    this.__deletionAdapterOfBookmarkEntity = new EntityDeletionOrUpdateAdapter<BookmarkEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `bookmark` WHERE `articleId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final BookmarkEntity entity) {
        statement.bindString(1, entity.getArticleId());
      }
    };
  }

  @Override
  public Object addBookmark(final BookmarkEntity entity,
      final Continuation<? super Unit> $completion) {
    // The true flag runs the callable as a transaction on Room's executor, and the Continuation
    // makes this a suspend call that returns once the write completes.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped, so endTransaction in the finally
        // block rolls the insert back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfBookmarkEntity.insert(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getAllBookmarks(final Continuation<? super List<BookmarkEntity>> $completion) {
    // There is no ORDER BY, so rows come back in whatever order SQLite yields.
    final String _sql = "SELECT * FROM bookmark";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    // This signal lets cancelling the calling coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<BookmarkEntity>>() {
      @Override
      @Nullable
      public List<BookmarkEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query and throw if a column is
          // missing, so the order of columns in SELECT * does not matter.
          final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "articleId");
          final int _cursorIndexOfBookmarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmarkType");
          final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "headline");
          // The list is presized from the row count; an empty table gives an empty list, never
          // null.
          final List<BookmarkEntity> _result = new ArrayList<BookmarkEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final BookmarkEntity _item;
            final String _tmpArticleId;
            // Each text column is checked for NULL before reading, and a NULL is passed to the
            // entity constructor as a Java null.
            if (_cursor.isNull(_cursorIndexOfArticleId)) {
              _tmpArticleId = null;
            } else {
              _tmpArticleId = _cursor.getString(_cursorIndexOfArticleId);
            }
            final String _tmpBookmarkType;
            if (_cursor.isNull(_cursorIndexOfBookmarkType)) {
              _tmpBookmarkType = null;
            } else {
              _tmpBookmarkType = _cursor.getString(_cursorIndexOfBookmarkType);
            }
            final String _tmpJson;
            if (_cursor.isNull(_cursorIndexOfJson)) {
              _tmpJson = null;
            } else {
              _tmpJson = _cursor.getString(_cursorIndexOfJson);
            }
            final long _tmpTimestamp;
            // timestamp has no NULL check; a NULL stored there would be read by the Android cursor
            // as 0.
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpHeadline;
            if (_cursor.isNull(_cursorIndexOfHeadline)) {
              _tmpHeadline = null;
            } else {
              _tmpHeadline = _cursor.getString(_cursorIndexOfHeadline);
            }
            _item = new BookmarkEntity(_tmpArticleId,_tmpBookmarkType,_tmpJson,_tmpTimestamp,_tmpHeadline);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the pooled query in finally returns them even when
          // mapping throws; the query is used for this one call only.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public LiveData<List<BookmarkEntity>> getLiveAllBookmarks() {
    final String _sql = "SELECT * FROM bookmark";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData watches the `bookmark` table and reruns this callable whenever that table is
    // invalidated while the LiveData has active observers; false means the query runs outside a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"bookmark"}, false, new Callable<List<BookmarkEntity>>() {
      @Override
      @Nullable
      public List<BookmarkEntity> call() throws Exception {
        // The row mapping below is the same as in getAllBookmarks.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "articleId");
          final int _cursorIndexOfBookmarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmarkType");
          final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "headline");
          final List<BookmarkEntity> _result = new ArrayList<BookmarkEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final BookmarkEntity _item;
            final String _tmpArticleId;
            if (_cursor.isNull(_cursorIndexOfArticleId)) {
              _tmpArticleId = null;
            } else {
              _tmpArticleId = _cursor.getString(_cursorIndexOfArticleId);
            }
            final String _tmpBookmarkType;
            if (_cursor.isNull(_cursorIndexOfBookmarkType)) {
              _tmpBookmarkType = null;
            } else {
              _tmpBookmarkType = _cursor.getString(_cursorIndexOfBookmarkType);
            }
            final String _tmpJson;
            if (_cursor.isNull(_cursorIndexOfJson)) {
              _tmpJson = null;
            } else {
              _tmpJson = _cursor.getString(_cursorIndexOfJson);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpHeadline;
            if (_cursor.isNull(_cursorIndexOfHeadline)) {
              _tmpHeadline = null;
            } else {
              _tmpHeadline = _cursor.getString(_cursorIndexOfHeadline);
            }
            _item = new BookmarkEntity(_tmpArticleId,_tmpBookmarkType,_tmpJson,_tmpTimestamp,_tmpHeadline);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the query must stay alive because the callable runs
          // again after every table change.
          _cursor.close();
        }
      }

      // The pooled query is released only when this callable object is garbage collected, which
      // ends its reuse across reruns.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getBookmarkViaID(final String articleId, final Continuation<? super BookmarkEntity> $completion) {
    final String _sql = "SELECT * FROM bookmark WHERE articleId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null articleId is bound as NULL, and `articleId = NULL` matches no row in SQL, so the
    // result is then null.
    if (articleId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, articleId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<BookmarkEntity>() {
      @Override
      @Nullable
      public BookmarkEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "articleId");
          final int _cursorIndexOfBookmarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmarkType");
          final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "headline");
          // Every matching row is mapped into a list, and only the first is returned below.
          final List<BookmarkEntity> _result = new ArrayList<BookmarkEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final BookmarkEntity _item;
            final String _tmpArticleId;
            if (_cursor.isNull(_cursorIndexOfArticleId)) {
              _tmpArticleId = null;
            } else {
              _tmpArticleId = _cursor.getString(_cursorIndexOfArticleId);
            }
            final String _tmpBookmarkType;
            if (_cursor.isNull(_cursorIndexOfBookmarkType)) {
              _tmpBookmarkType = null;
            } else {
              _tmpBookmarkType = _cursor.getString(_cursorIndexOfBookmarkType);
            }
            final String _tmpJson;
            if (_cursor.isNull(_cursorIndexOfJson)) {
              _tmpJson = null;
            } else {
              _tmpJson = _cursor.getString(_cursorIndexOfJson);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpHeadline;
            if (_cursor.isNull(_cursorIndexOfHeadline)) {
              _tmpHeadline = null;
            } else {
              _tmpHeadline = _cursor.getString(_cursorIndexOfHeadline);
            }
            _item = new BookmarkEntity(_tmpArticleId,_tmpBookmarkType,_tmpJson,_tmpTimestamp,_tmpHeadline);
            _result.add(_item);
          }
          // No rows gives null; if several rows match, only the first one returned by the cursor
          // is kept.
          final BookmarkEntity _single = _result.isEmpty() ? null : _result.get(0);
          return _single;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object removeBookmark(final BookmarkEntity entity,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Deletes by the entity's articleId; if no row matches, nothing changes and no error is
          // raised.
          __deletionAdapterOfBookmarkEntity.handle(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object removeAllBookmarks(
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The statement is compiled fresh on each call and closed in the finally block after the
        // transaction ends.
        final SupportSQLiteStatement statement = __db.compileStatement("DELETE FROM bookmark");

        __db.beginTransaction();
        try {
          // Removes every row. The committed change is what the invalidation tracker detects
          // before it reruns the getLiveAllBookmarks query.
          statement.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          statement.close();
        }
      }
    }, $completion);
  }

  @Override
  public Object removeBookmarkViaID(final String articleId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement statement = __db.compileStatement("DELETE FROM bookmark WHERE articleId = ?");
        // A null articleId binds NULL, which matches no row, so nothing is deleted.
        if (articleId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, articleId);
        }
        __db.beginTransaction();
        try {
          statement.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          statement.close();
        }
      }
    }, $completion);
  }

  // The bookmark columns need no type converter, so this list is empty.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
