/*
 * Keeps download records in the `downloads` table, keyed by a numeric id. On insert, the adapter
 * stores DownloadType as its enum name and the metadata map as a string produced by the Converters
 * type converter; getAllDownloads reverses both conversions. The converter is fetched from the
 * database on first use and cached by a synchronized accessor, which both the insert binding and
 * the read path call. Writes run inside transactions on Room's coroutine executor, and the list
 * read returns rows with the highest id first.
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

import com.sollario.livesdk.data.entity.DownloadEntity;
import com.sollario.livesdk.data.entity.typeConverters.Converters;
import com.sollario.livesdk.managers.download.DownloadType;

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
public final class DownloadsDao_Impl implements DownloadsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DownloadEntity> __insertionAdapterOfDownloadEntity;

  private final EntityDeletionOrUpdateAdapter<DownloadEntity> __deletionAdapterOfDownloadEntity;

  // A cached type converter that stays null until the first call to __converters(), which is why
  // it is not final.
  private Converters __converters;


  public DownloadsDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadEntity = new EntityInsertionAdapter<DownloadEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `downloads` (`id`,`uri`,`fileName`,`description`,`status`,`downloadType`,`author`,`downloadUrl`,`metadata`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DownloadEntity entity) {
        // id is always bound as a number; with OR REPLACE, inserting an entity whose id already
        // exists overwrites that row.
        statement.bindLong(1, entity.getId());
        if (entity.getUri() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUri());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getFileName());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDescription());
        }
        // The int status is stored in an integer column and read back with getInt.
        statement.bindLong(5, entity.getStatus());
        if (entity.getDownloadType() == null) {
          statement.bindNull(6);
        } else {
          // The enum is stored by name(), so the stored text must stay a valid constant name for
          // valueOf to read it back later.
          statement.bindString(6, entity.getDownloadType().name());
        }
        if (entity.getAuthor() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getAuthor());
        }
        if (entity.getDownloadUrl() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getDownloadUrl());
        }
        // The metadata map is turned into a string by the cached converter; a null result is
        // written as SQL NULL.
        final String _tmpMetadata = __converters().fromHashMap(entity.getMetadata());
        if (_tmpMetadata == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmpMetadata);
        }
      }
    };
    this.__deletionAdapterOfDownloadEntity = new EntityDeletionOrUpdateAdapter<DownloadEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Matches rows on id alone, so the other fields of the entity are ignored when deleting.
        return "DELETE FROM `downloads` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DownloadEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
  }

  @Override
  public Object addDownload(final DownloadEntity entity,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfDownloadEntity.insert(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getAllDownloads(final Continuation<? super List<DownloadEntity>> $completion) {
    // Sorting by id descending means rows with ids 3, 7 and 5 come back as 7, 5, 3.
    final String _sql = "SELECT * FROM downloads ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DownloadEntity>>() {
      @Override
      @Nullable
      public List<DownloadEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadType");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
          final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
          final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
          final List<DownloadEntity> _result = new ArrayList<DownloadEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DownloadEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpUri;
            if (_cursor.isNull(_cursorIndexOfUri)) {
              _tmpUri = null;
            } else {
              _tmpUri = _cursor.getString(_cursorIndexOfUri);
            }
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final int _tmpStatus;
            // status has no NULL check and is read directly as an int.
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final DownloadType _tmpDownloadType;
            if (_cursor.isNull(_cursorIndexOfDownloadType)) {
              _tmpDownloadType = null;
            } else {
              // valueOf throws IllegalArgumentException when the stored name matches no
              // DownloadType constant, and that failure aborts the whole list read.
              _tmpDownloadType = DownloadType.valueOf(_cursor.getString(_cursorIndexOfDownloadType));
            }
            final String _tmpAuthor;
            if (_cursor.isNull(_cursorIndexOfAuthor)) {
              _tmpAuthor = null;
            } else {
              _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
            }
            final String _tmpDownloadUrl;
            if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
              _tmpDownloadUrl = null;
            } else {
              _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
            }
            final String _tmpJsonMetadata;
            if (_cursor.isNull(_cursorIndexOfMetadata)) {
              _tmpJsonMetadata = null;
            } else {
              _tmpJsonMetadata = _cursor.getString(_cursorIndexOfMetadata);
            }
            // The converter runs only for non-NULL text, so a NULL column becomes a null map
            // without calling toHashMap.
            final java.util.HashMap<String, String> _tmpMetadata = _tmpJsonMetadata == null ? null : __converters().toHashMap(_tmpJsonMetadata);
            _item = new DownloadEntity(_tmpId,_tmpUri,_tmpFileName,_tmpDescription,_tmpStatus,_tmpDownloadType,_tmpAuthor,_tmpDownloadUrl,_tmpMetadata);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the pooled query here frees both even when mapping
          // throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final DownloadEntity entity,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Deletes the row with the entity's id; a missing row is not an error.
          __deletionAdapterOfDownloadEntity.handle(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object removeAllDownloads(
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The statement is compiled for this one call and closed in the nested finally block
        // below.
        final SupportSQLiteStatement statement = __db.compileStatement("DELETE FROM downloads");

        __db.beginTransaction();
        try {
          statement.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // The nested finally closes the statement even if endTransaction itself throws.
          try {
            __db.endTransaction();
          } finally {
            statement.close();
          }
        }
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Declares Converters as required, so the database has to supply it through getTypeConverter
    // when __converters() asks for it.
    return Arrays.asList(Converters.class);
  }

  // Synchronized so that threads making their first calls at the same time all see the one cached
  // instance. The lookup happens once, and later calls return the stored field.
  private synchronized Converters __converters() {
    if (__converters == null) {
      __converters = __db.getTypeConverter(Converters.class);
    }
    return __converters;
  }
}
