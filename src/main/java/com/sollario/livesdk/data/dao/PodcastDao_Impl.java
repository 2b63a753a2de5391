/*
 * Implements the podcast data-access interface over a Room database. It stores podcasts, podcast
 * episodes and downloaded episodes in three tables and reads them back as entity objects. Writes
 * go through three insertion adapters built once in the constructor; each pairs an INSERT OR
 * REPLACE statement with a bind routine that maps entity getters to numbered parameters. Every
 * write method wraps its adapter call in its own transaction and runs it as a suspending call
 * through CoroutinesRoom. Reads acquire a pooled RoomSQLiteQuery, bind the argument and map each
 * cursor row column by column inside a Callable. The cursor and statement are then released in a
 * finally block.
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

import com.sollario.livesdk.data.entity.DownloadPodcastEpisodeEntity;
import com.sollario.livesdk.data.entity.PodcastEntity;
import com.sollario.livesdk.data.entity.PodcastEpisodeEntity;
import com.sollario.livesdk.data.entity.relationships.PodcastWithEpisodes;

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
public final class PodcastDao_Impl implements PodcastDao {
  // Database shared by every adapter and query. All transactions begin and end on it, and every
  // read opens its cursor through it.
  private final RoomDatabase __db;

  // Writes rows of the podcast table. Bound parameters 1 to 4 follow the order of the column list
  // in its SQL.
  private final EntityInsertionAdapter<PodcastEntity> __insertionAdapterOfPodcastEntity;

  // Writes rows of podcastEpisodes through a fourteen-parameter statement.
  private final EntityInsertionAdapter<PodcastEpisodeEntity> __insertionAdapterOfPodcastEpisodeEntity;

  // Writes rows of downloadPodcastEpisodes through a thirteen-parameter statement with no guid
  // column.
  private final EntityInsertionAdapter<DownloadPodcastEpisodeEntity> __insertionAdapterOfDownloadPodcastEpisodeEntity;


  // Builds the three insertion adapters against the given database once. Each write method then
  // reuses the matching adapter instead of holding its own SQL.
  public PodcastDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPodcastEntity = new EntityInsertionAdapter<PodcastEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE makes this an upsert. When a new row collides with an existing one on a
        // primary key or unique constraint, SQLite deletes the old row and inserts the new one
        // instead of failing.
        return "INSERT OR REPLACE INTO `podcast` (`podcastId`,`name`,`feed`,`guid`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PodcastEntity entity) {
        // The key is a nullable Long, so a missing id is bound as SQL NULL. Passing null to
        // bindLong would unbox it and throw a NullPointerException.
        if (entity.getPodcastId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getPodcastId());
        }
        // name, feed and guid are bound with no null check, so the entity must supply non-null
        // strings for them. The read methods still map NULL columns back to null.
        statement.bindString(2, entity.getName());
        statement.bindString(3, entity.getFeed());
        statement.bindString(4, entity.getGuid());
      }
    };
    this.__insertionAdapterOfPodcastEpisodeEntity = new EntityInsertionAdapter<PodcastEpisodeEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Fourteen placeholders, one per listed column. Bind index n must match the n-th column,
        // for example index 9 is enclosure and index 13 is guid.
        return "INSERT OR REPLACE INTO `podcastEpisodes` (`modelId`,`podcastId`,`title`,`description`,`time`,`publishDate`,`imageUrl`,`formattedDate`,`enclosure`,`itunesAuthor`,`itunesSubtitle`,`itunesSummary`,`guid`,`episodeShareLink`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PodcastEpisodeEntity entity) {
        // modelId and podcastId are nullable Longs. Each is bound as NULL when absent, so bindLong
        // never unboxes a null.
        if (entity.getModelId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getModelId());
        }
        if (entity.getPodcastId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getPodcastId());
        }
        // Columns 3 to 8 (title through formattedDate) are bound without null checks, so these six
        // getters must return non-null values. Columns 9 to 14 are optional and bind NULL when
        // missing.
        statement.bindString(3, entity.getTitle());
        statement.bindString(4, entity.getDescription());
        statement.bindString(5, entity.getTime());
        statement.bindString(6, entity.getPublishDate());
        statement.bindString(7, entity.getImageUrl());
        statement.bindString(8, entity.getFormattedDate());
        // enclosure and every later column may be null; each one checks before choosing bindNull
        // or bindString.
        if (entity.getEnclosure() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getEnclosure());
        }
        if (entity.getItunesAuthor() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getItunesAuthor());
        }
        if (entity.getItunesSubtitle() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getItunesSubtitle());
        }
        if (entity.getItunesSummary() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getItunesSummary());
        }
        if (entity.getGuid() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getGuid());
        }
        if (entity.getEpisodeShareLink() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getEpisodeShareLink());
        }
      }
    };
    this.__insertionAdapterOfDownloadPodcastEpisodeEntity = new EntityInsertionAdapter<DownloadPodcastEpisodeEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Same shape as the episode insert but with thirteen columns. There is no guid, so
        // episodeShareLink moves from index 14 to index 13.
        return "INSERT OR REPLACE INTO `downloadPodcastEpisodes` (`id`,`podcastId`,`title`,`description`,`time`,`publishDate`,`imageUrl`,`formattedDate`,`enclosure`,`itunesAuthor`,`itunesSubtitle`,`itunesSummary`,`episodeShareLink`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DownloadPodcastEpisodeEntity entity) {
        // id and podcastId go in as NULL when missing, which avoids unboxing a null Long.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getPodcastId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getPodcastId());
        }
        // title through formattedDate (indexes 3 to 8) carry no null checks; enclosure and the
        // later columns are optional.
        statement.bindString(3, entity.getTitle());
        statement.bindString(4, entity.getDescription());
        statement.bindString(5, entity.getTime());
        statement.bindString(6, entity.getPublishDate());
        statement.bindString(7, entity.getImageUrl());
        statement.bindString(8, entity.getFormattedDate());
        // enclosure is the column getDownloadedPodcastEpisodes matches on. A row stored with NULL
        // here is never found by that lookup, because SQL's = never matches NULL.
        if (entity.getEnclosure() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getEnclosure());
        }
        if (entity.getItunesAuthor() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getItunesAuthor());
        }
        if (entity.getItunesSubtitle() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getItunesSubtitle());
        }
        if (entity.getItunesSummary() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getItunesSummary());
        }
        if (entity.getEpisodeShareLink() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getEpisodeShareLink());
        }
      }
    };
  }

  // Inserts or replaces one podcast and resumes the caller with the row ID SQLite reports for the
  // inserted row. The true flag asks CoroutinesRoom for Room's transaction context. The callable
  // also opens its own transaction, so the insert commits only if it returns normally.
  @Override
  public Object upsertPodcast(final PodcastEntity entity,
      final Continuation<? super Long> $completion) {
    // execute suspends the caller and resumes $completion with the callable's result. The Object
    // return follows the Kotlin suspend convention as seen from Java.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // insertAndReturnId executes the adapter's statement once and yields the new row ID. An
          // exception here skips setTransactionSuccessful, so endTransaction rolls the insert
          // back.
          final Long _result = __insertionAdapterOfPodcastEntity.insertAndReturnId(entity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // endTransaction in finally always pairs with beginTransaction. Without a preceding
          // setTransactionSuccessful, it rolls back instead of committing.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Upserts every podcast in items inside one transaction. Either all rows are written, or none
  // are if any insert throws. An empty iterable commits a transaction that changed nothing.
  @Override
  public Object bulkUpsertPodcasts(final Iterable<PodcastEntity> items,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The adapter binds and executes its statement once per element, in iteration order.
          // Because of OR REPLACE, two items with the same key leave only the later one.
          __insertionAdapterOfPodcastEntity.insert(items);
          __db.setTransactionSuccessful();
          // Unit.INSTANCE is returned because the suspend signature's result type is Unit.
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // All-or-nothing batch upsert into podcastEpisodes, following the same steps as
  // bulkUpsertPodcasts. It resumes with Unit because no row IDs are collected.
  @Override
  public Object bulkUpsertPodcastEpisodes(final Iterable<PodcastEpisodeEntity> items,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfPodcastEpisodeEntity.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Upserts a single episode. Unlike upsertPodcast, it discards the row ID and resumes with Unit.
  @Override
  public Object upsertEpisode(final PodcastEpisodeEntity entity,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfPodcastEpisodeEntity.insert(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Writes one row into downloadPodcastEpisodes. Because the statement is INSERT OR REPLACE,
  // adding an episode whose key already exists replaces the stored row rather than failing.
  @Override
  public Object addDownloadedPodcastEpisode(final DownloadPodcastEpisodeEntity entity,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfDownloadPodcastEpisodeEntity.insert(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Looks up one podcast by key and resumes with it, or with null when no row matches. The false
  // flag runs the read without a Room transaction. The statement is bound before the callable is
  // built, so the callable only executes it.
  @Override
  public Object getPodcastById(final long podcastId, final Continuation<? super PodcastEntity> $completion) {
    final String _sql = "SELECT * FROM podcast WHERE podcastId = ?";
    // acquire takes a pooled query sized for one argument. The finally block below hands it back
    // with release, so the statement must not be used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, podcastId);
    // The signal is handed to CoroutinesRoom.execute, which cancels it if the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PodcastEntity>() {
      @Override
      @Nullable
      public PodcastEntity call() throws Exception {
        // Runs the bound statement with cursor copying off; the last argument is null, so no
        // cancellation signal is passed to the query itself.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are resolved once, before iterating. getColumnIndexOrThrow throws if
          // the result lacks a named column, so a schema change fails here instead of reading the
          // wrong column.
          final int _cursorIndexOfPodcastId = CursorUtil.getColumnIndexOrThrow(_cursor, "podcastId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfFeed = CursorUtil.getColumnIndexOrThrow(_cursor, "feed");
          final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
          // Every matching row is mapped into the list even though only the first is returned.
          // getCount sizes the list up front.
          final List<PodcastEntity> _result = new ArrayList<PodcastEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PodcastEntity _item;
            final Long _tmpPodcastId;
            // isNull is checked before getLong, so a NULL key becomes a null Long instead of the 0
            // that getLong may return for NULL.
            if (_cursor.isNull(_cursorIndexOfPodcastId)) {
              _tmpPodcastId = null;
            } else {
              _tmpPodcastId = _cursor.getLong(_cursorIndexOfPodcastId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpFeed;
            if (_cursor.isNull(_cursorIndexOfFeed)) {
              _tmpFeed = null;
            } else {
              _tmpFeed = _cursor.getString(_cursorIndexOfFeed);
            }
            final String _tmpGuid;
            if (_cursor.isNull(_cursorIndexOfGuid)) {
              _tmpGuid = null;
            } else {
              _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            }
            _item = new PodcastEntity(_tmpPodcastId,_tmpName,_tmpFeed,_tmpGuid);
            _result.add(_item);
          }
          // An empty result gives null; with several matching rows, the first one the cursor
          // yields wins. Example: no podcast with id 7 gives null, and one such podcast gives that
          // entity.
          final PodcastEntity _single = _result.isEmpty() ? null : _result.get(0);
          return _single;
        } finally {
          // The cursor is closed before the pooled query is released, so nothing still reads from
          // the statement when it goes back to the pool.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Same read pattern as getPodcastById, but it matches podcastEpisodes.modelId and maps all
  // fourteen columns into a PodcastEpisodeEntity. It resumes with null when nothing matches.
  @Override
  public Object getPodcastEpisodeById(final long episodeId, final Continuation<? super PodcastEpisodeEntity> $completion) {
    final String _sql = "SELECT * FROM podcastEpisodes WHERE modelId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, episodeId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PodcastEpisodeEntity>() {
      @Override
      @Nullable
      public PodcastEpisodeEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each index is looked up by name, so column order in the table does not matter here.
          // The insert binding, by contrast, depends on position.
          final int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelId");
          final int _cursorIndexOfPodcastId = CursorUtil.getColumnIndexOrThrow(_cursor, "podcastId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfPublishDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publishDate");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfFormattedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "formattedDate");
          final int _cursorIndexOfEnclosure = CursorUtil.getColumnIndexOrThrow(_cursor, "enclosure");
          final int _cursorIndexOfItunesAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "itunesAuthor");
          final int _cursorIndexOfItunesSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "itunesSubtitle");
          final int _cursorIndexOfItunesSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "itunesSummary");
          final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
          final int _cursorIndexOfEpisodeShareLink = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeShareLink");
          // Sized from the cursor's row count, which for a key lookup is usually zero or one.
          final List<PodcastEpisodeEntity> _result = new ArrayList<PodcastEpisodeEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PodcastEpisodeEntity _item;
            final Long _tmpModelId;
            if (_cursor.isNull(_cursorIndexOfModelId)) {
              _tmpModelId = null;
            } else {
              _tmpModelId = _cursor.getLong(_cursorIndexOfModelId);
            }
            final Long _tmpPodcastId;
            if (_cursor.isNull(_cursorIndexOfPodcastId)) {
              _tmpPodcastId = null;
            } else {
              _tmpPodcastId = _cursor.getLong(_cursorIndexOfPodcastId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpTime;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmpTime = null;
            } else {
              _tmpTime = _cursor.getString(_cursorIndexOfTime);
            }
            final String _tmpPublishDate;
            if (_cursor.isNull(_cursorIndexOfPublishDate)) {
              _tmpPublishDate = null;
            } else {
              _tmpPublishDate = _cursor.getString(_cursorIndexOfPublishDate);
            }
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            final String _tmpFormattedDate;
            if (_cursor.isNull(_cursorIndexOfFormattedDate)) {
              _tmpFormattedDate = null;
            } else {
              _tmpFormattedDate = _cursor.getString(_cursorIndexOfFormattedDate);
            }
            final String _tmpEnclosure;
            if (_cursor.isNull(_cursorIndexOfEnclosure)) {
              _tmpEnclosure = null;
            } else {
              _tmpEnclosure = _cursor.getString(_cursorIndexOfEnclosure);
            }
            final String _tmpItunesAuthor;
            if (_cursor.isNull(_cursorIndexOfItunesAuthor)) {
              _tmpItunesAuthor = null;
            } else {
              _tmpItunesAuthor = _cursor.getString(_cursorIndexOfItunesAuthor);
            }
            final String _tmpItunesSubtitle;
            if (_cursor.isNull(_cursorIndexOfItunesSubtitle)) {
              _tmpItunesSubtitle = null;
            } else {
              _tmpItunesSubtitle = _cursor.getString(_cursorIndexOfItunesSubtitle);
            }
            final String _tmpItunesSummary;
            if (_cursor.isNull(_cursorIndexOfItunesSummary)) {
              _tmpItunesSummary = null;
            } else {
              _tmpItunesSummary = _cursor.getString(_cursorIndexOfItunesSummary);
            }
            final String _tmpGuid;
            if (_cursor.isNull(_cursorIndexOfGuid)) {
              _tmpGuid = null;
            } else {
              _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            }
            final String _tmpEpisodeShareLink;
            if (_cursor.isNull(_cursorIndexOfEpisodeShareLink)) {
              _tmpEpisodeShareLink = null;
            } else {
              _tmpEpisodeShareLink = _cursor.getString(_cursorIndexOfEpisodeShareLink);
            }
            // Constructor arguments follow the column order of the insert statement, modelId first
            // and episodeShareLink last. Reordering either side silently swaps String fields,
            // since most share that type.
            _item = new PodcastEpisodeEntity(_tmpModelId,_tmpPodcastId,_tmpTitle,_tmpDescription,_tmpTime,_tmpPublishDate,_tmpImageUrl,_tmpFormattedDate,_tmpEnclosure,_tmpItunesAuthor,_tmpItunesSubtitle,_tmpItunesSummary,_tmpGuid,_tmpEpisodeShareLink);
            _result.add(_item);
          }
          // First matching episode, or null when the cursor was empty.
          final PodcastEpisodeEntity _single = _result.isEmpty() ? null : _result.get(0);
          return _single;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Reads every podcast row and resumes with the full list; an empty table yields an empty list,
  // not null. The query has no ORDER BY, so list order is whatever SQLite returns.
  @Override
  public Object getAllPodcasts(final Continuation<? super List<PodcastEntity>> $completion) {
    final String _sql = "SELECT * FROM podcast";
    // Zero arguments, so nothing is bound before the callable runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Runs outside a Room transaction, like the other single-query reads.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PodcastEntity>>() {
      @Override
      @Nullable
      public List<PodcastEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPodcastId = CursorUtil.getColumnIndexOrThrow(_cursor, "podcastId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfFeed = CursorUtil.getColumnIndexOrThrow(_cursor, "feed");
          final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
          final List<PodcastEntity> _result = new ArrayList<PodcastEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PodcastEntity _item;
            final Long _tmpPodcastId;
            if (_cursor.isNull(_cursorIndexOfPodcastId)) {
              _tmpPodcastId = null;
            } else {
              _tmpPodcastId = _cursor.getLong(_cursorIndexOfPodcastId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpFeed;
            if (_cursor.isNull(_cursorIndexOfFeed)) {
              _tmpFeed = null;
            } else {
              _tmpFeed = _cursor.getString(_cursorIndexOfFeed);
            }
            final String _tmpGuid;
            if (_cursor.isNull(_cursorIndexOfGuid)) {
              _tmpGuid = null;
            } else {
              _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            }
            _item = new PodcastEntity(_tmpPodcastId,_tmpName,_tmpFeed,_tmpGuid);
            _result.add(_item);
          }
          // Returns the whole list, unlike the by-id lookups, which keep only its first element.
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Resumes with at most one downloaded episode: the first row whose enclosure equals the
  // argument, or null when none does.
  @Override
  public Object getDownloadedPodcastEpisodes(final String enclosure, final Continuation<? super DownloadPodcastEpisodeEntity> $completion) {
    final String _sql = "SELECT * FROM downloadPodcastEpisodes WHERE enclosure = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null enclosure is bound as SQL NULL. Since enclosure = NULL is never true in SQL, that
    // call always resumes with null.
    if (enclosure == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, enclosure);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<DownloadPodcastEpisodeEntity>() {
      @Override
      @Nullable
      public DownloadPodcastEpisodeEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The download table has id in place of modelId and no guid column, so thirteen indexes
          // are resolved here.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPodcastId = CursorUtil.getColumnIndexOrThrow(_cursor, "podcastId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfPublishDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publishDate");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfFormattedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "formattedDate");
          final int _cursorIndexOfEnclosure = CursorUtil.getColumnIndexOrThrow(_cursor, "enclosure");
          final int _cursorIndexOfItunesAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "itunesAuthor");
          final int _cursorIndexOfItunesSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "itunesSubtitle");
          final int _cursorIndexOfItunesSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "itunesSummary");
          final int _cursorIndexOfEpisodeShareLink = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeShareLink");
          final List<DownloadPodcastEpisodeEntity> _result = new ArrayList<DownloadPodcastEpisodeEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DownloadPodcastEpisodeEntity _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final Long _tmpPodcastId;
            if (_cursor.isNull(_cursorIndexOfPodcastId)) {
              _tmpPodcastId = null;
            } else {
              _tmpPodcastId = _cursor.getLong(_cursorIndexOfPodcastId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpTime;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmpTime = null;
            } else {
              _tmpTime = _cursor.getString(_cursorIndexOfTime);
            }
            final String _tmpPublishDate;
            if (_cursor.isNull(_cursorIndexOfPublishDate)) {
              _tmpPublishDate = null;
            } else {
              _tmpPublishDate = _cursor.getString(_cursorIndexOfPublishDate);
            }
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            final String _tmpFormattedDate;
            if (_cursor.isNull(_cursorIndexOfFormattedDate)) {
              _tmpFormattedDate = null;
            } else {
              _tmpFormattedDate = _cursor.getString(_cursorIndexOfFormattedDate);
            }
            final String _tmpEnclosure;
            if (_cursor.isNull(_cursorIndexOfEnclosure)) {
              _tmpEnclosure = null;
            } else {
              _tmpEnclosure = _cursor.getString(_cursorIndexOfEnclosure);
            }
            final String _tmpItunesAuthor;
            if (_cursor.isNull(_cursorIndexOfItunesAuthor)) {
              _tmpItunesAuthor = null;
            } else {
              _tmpItunesAuthor = _cursor.getString(_cursorIndexOfItunesAuthor);
            }
            final String _tmpItunesSubtitle;
            if (_cursor.isNull(_cursorIndexOfItunesSubtitle)) {
              _tmpItunesSubtitle = null;
            } else {
              _tmpItunesSubtitle = _cursor.getString(_cursorIndexOfItunesSubtitle);
            }
            final String _tmpItunesSummary;
            if (_cursor.isNull(_cursorIndexOfItunesSummary)) {
              _tmpItunesSummary = null;
            } else {
              _tmpItunesSummary = _cursor.getString(_cursorIndexOfItunesSummary);
            }
            final String _tmpEpisodeShareLink;
            if (_cursor.isNull(_cursorIndexOfEpisodeShareLink)) {
              _tmpEpisodeShareLink = null;
            } else {
              _tmpEpisodeShareLink = _cursor.getString(_cursorIndexOfEpisodeShareLink);
            }
            // Argument order mirrors the thirteen-column insert binding for
            // downloadPodcastEpisodes.
            _item = new DownloadPodcastEpisodeEntity(_tmpId,_tmpPodcastId,_tmpTitle,_tmpDescription,_tmpTime,_tmpPublishDate,_tmpImageUrl,_tmpFormattedDate,_tmpEnclosure,_tmpItunesAuthor,_tmpItunesSubtitle,_tmpItunesSummary,_tmpEpisodeShareLink);
            _result.add(_item);
          }
          // First row wins, so several downloads sharing one enclosure still yield just one
          // entity.
          final DownloadPodcastEpisodeEntity _single = _result.isEmpty() ? null : _result.get(0);
          return _single;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Resumes with a list that pairs each podcast row matching podcastId with every episode whose
  // podcastId equals that podcast's key. Example: podcast 3 with two stored episodes gives one
  // PodcastWithEpisodes holding a list of two. No podcast 3 gives an empty list, even if episodes
  // for 3 exist.
  @Override
  public Object getPodcastWithEpisodes(final long podcastId,
      final Continuation<? super List<PodcastWithEpisodes>> $completion) {
    final String _sql = "SELECT * FROM podcast WHERE podcastId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, podcastId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<PodcastWithEpisodes>>() {
      @Override
      @Nullable
      public List<PodcastWithEpisodes> call() throws Exception {
        // The podcast and its episodes are read in one transaction, as Room does for a @Relation.
        __db.beginTransaction();
        try {
          // The podcast cursor stays open while the episode queries run, and all of them execute
          // inside the same transaction.
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfPodcastId = CursorUtil.getColumnIndexOrThrow(_cursor, "podcastId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfFeed = CursorUtil.getColumnIndexOrThrow(_cursor, "feed");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
            final List<PodcastEntity> _result = new ArrayList<PodcastEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final PodcastEntity _item;
              final Long _tmpPodcastId;
              if (_cursor.isNull(_cursorIndexOfPodcastId)) {
                _tmpPodcastId = null;
              } else {
                _tmpPodcastId = _cursor.getLong(_cursorIndexOfPodcastId);
              }
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              final String _tmpFeed;
              if (_cursor.isNull(_cursorIndexOfFeed)) {
                _tmpFeed = null;
              } else {
                _tmpFeed = _cursor.getString(_cursorIndexOfFeed);
              }
              final String _tmpGuid;
              if (_cursor.isNull(_cursorIndexOfGuid)) {
                _tmpGuid = null;
              } else {
                _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
              }
              _item = new PodcastEntity(_tmpPodcastId,_tmpName,_tmpFeed,_tmpGuid);
              _result.add(_item);
            }
            // One entry per podcast row, in cursor order.
            final List<PodcastWithEpisodes> _withEpisodes = new ArrayList<PodcastWithEpisodes>(_result.size());
            for (PodcastEntity _podcast : _result) {
              // Each podcast costs one extra query on podcastEpisodes, so N matching podcast rows
              // mean N+1 queries in total.
              _withEpisodes.add(new PodcastWithEpisodes(_podcast, __episodesOfPodcast(_podcast.getPodcastId())));
            }
            // Marked successful only after every episode list is built. If any lookup throws, the
            // transaction is never marked, endTransaction rolls it back, and the method throws
            // instead of returning a partial list.
            __db.setTransactionSuccessful();
            return _withEpisodes;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns every episode row whose podcastId equals the argument, in the order SQLite yields
  // them, or an empty list. It opens no transaction and takes no cancellation signal. Its only
  // caller in this class runs it inside getPodcastWithEpisodes's transaction.
  private List<PodcastEpisodeEntity> __episodesOfPodcast(final Long podcastId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM podcastEpisodes WHERE podcastId = ?", 1);
    // A null key binds NULL, and podcastId = NULL matches nothing. So a podcast read back with a
    // null podcastId gets an empty episode list.
    if (podcastId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, podcastId);
    }
    // Runs directly against __db on the calling thread, which here is the callable already running
    // inside CoroutinesRoom.execute.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelId");
      final int _cursorIndexOfPodcastId = CursorUtil.getColumnIndexOrThrow(_cursor, "podcastId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfPublishDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publishDate");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
      final int _cursorIndexOfFormattedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "formattedDate");
      final int _cursorIndexOfEnclosure = CursorUtil.getColumnIndexOrThrow(_cursor, "enclosure");
      final int _cursorIndexOfItunesAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "itunesAuthor");
      final int _cursorIndexOfItunesSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "itunesSubtitle");
      final int _cursorIndexOfItunesSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "itunesSummary");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
      final int _cursorIndexOfEpisodeShareLink = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeShareLink");
      final List<PodcastEpisodeEntity> _result = new ArrayList<PodcastEpisodeEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PodcastEpisodeEntity _item;
        final Long _tmpModelId;
        if (_cursor.isNull(_cursorIndexOfModelId)) {
          _tmpModelId = null;
        } else {
          _tmpModelId = _cursor.getLong(_cursorIndexOfModelId);
        }
        final Long _tmpPodcastId;
        if (_cursor.isNull(_cursorIndexOfPodcastId)) {
          _tmpPodcastId = null;
        } else {
          _tmpPodcastId = _cursor.getLong(_cursorIndexOfPodcastId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final String _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getString(_cursorIndexOfTime);
        }
        final String _tmpPublishDate;
        if (_cursor.isNull(_cursorIndexOfPublishDate)) {
          _tmpPublishDate = null;
        } else {
          _tmpPublishDate = _cursor.getString(_cursorIndexOfPublishDate);
        }
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        final String _tmpFormattedDate;
        if (_cursor.isNull(_cursorIndexOfFormattedDate)) {
          _tmpFormattedDate = null;
        } else {
          _tmpFormattedDate = _cursor.getString(_cursorIndexOfFormattedDate);
        }
        final String _tmpEnclosure;
        if (_cursor.isNull(_cursorIndexOfEnclosure)) {
          _tmpEnclosure = null;
        } else {
          _tmpEnclosure = _cursor.getString(_cursorIndexOfEnclosure);
        }
        final String _tmpItunesAuthor;
        if (_cursor.isNull(_cursorIndexOfItunesAuthor)) {
          _tmpItunesAuthor = null;
        } else {
          _tmpItunesAuthor = _cursor.getString(_cursorIndexOfItunesAuthor);
        }
        final String _tmpItunesSubtitle;
        if (_cursor.isNull(_cursorIndexOfItunesSubtitle)) {
          _tmpItunesSubtitle = null;
        } else {
          _tmpItunesSubtitle = _cursor.getString(_cursorIndexOfItunesSubtitle);
        }
        final String _tmpItunesSummary;
        if (_cursor.isNull(_cursorIndexOfItunesSummary)) {
          _tmpItunesSummary = null;
        } else {
          _tmpItunesSummary = _cursor.getString(_cursorIndexOfItunesSummary);
        }
        final String _tmpGuid;
        if (_cursor.isNull(_cursorIndexOfGuid)) {
          _tmpGuid = null;
        } else {
          _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
        }
        final String _tmpEpisodeShareLink;
        if (_cursor.isNull(_cursorIndexOfEpisodeShareLink)) {
          _tmpEpisodeShareLink = null;
        } else {
          _tmpEpisodeShareLink = _cursor.getString(_cursorIndexOfEpisodeShareLink);
        }
        _item = new PodcastEpisodeEntity(_tmpModelId,_tmpPodcastId,_tmpTitle,_tmpDescription,_tmpTime,_tmpPublishDate,_tmpImageUrl,_tmpFormattedDate,_tmpEnclosure,_tmpItunesAuthor,_tmpItunesSubtitle,_tmpItunesSummary,_tmpGuid,_tmpEpisodeShareLink);
        _result.add(_item);
      }
      // The cursor and pooled statement are freed in finally whether mapping succeeds or throws.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reports no type converters, since every column in this class is bound and read as a Long or a
  // String.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
