/*
 * Stores, updates, deletes and reads article rows in a Room SQLite database, and exposes each
 * operation as a suspending call that hands a Callable to CoroutinesRoom.execute. Writes go
 * through three helpers built once in the constructor: a delete-by-key adapter, a shared purge
 * statement, and an insert-then-update upsert adapter, all binding ArticleEntity fields in one
 * fixed column order. Reads turn cursor rows back into ArticleEntity objects and decode the list
 * and card columns through one Converters instance, fetched lazily from the database and shared by
 * every method. Several reads left-join the bookmark table to compute bookmarkStatus, and one
 * lists bookmarks that match no stored article.
 */
package com.sollario.livesdk.data.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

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

import com.sollario.livesdk.article.ImagesItem;
import com.sollario.livesdk.article.VideoItem;
import com.sollario.livesdk.data.entity.ArticleEntity;
import com.sollario.livesdk.data.entity.typeConverters.Converters;
import com.sollario.livesdk.data.model.CardInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Silences unchecked-generic and deprecation warnings for the whole class. It changes no runtime
 * behaviour, so removing it only brings those compiler warnings back.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ArticleDao_Impl implements ArticleDao {
  // Database that every statement, transaction and query in this class runs against; it also
  // supplies the Converters instance on first use. It is set once in the constructor and shared by
  // the adapters built there, so all of them work on the same connection pool and transaction
  // state.
  private final RoomDatabase __db;

  // Deletes one article per entity, matched by its unique key. Only removeArticleFromDB uses it.
  private final EntityDeletionOrUpdateAdapter<ArticleEntity> __deletionAdapterOfArticleEntity;

  // Reusable DELETE statement keyed by feed guid. A caller must acquire it, bind it, execute it
  // and then release it, as purgeArticles does, so that the next call can reuse the compiled
  // statement.
  private final SharedSQLiteStatement __preparedStmtOfPurgeArticles;

  // Combines an insert adapter with an update adapter: each entity is inserted first and, when
  // that insert hits a unique-key conflict, the row is updated in place instead. Both upsert
  // methods go through this field, so both follow the same conflict rule.
  private final EntityUpsertionAdapter<ArticleEntity> __upsertionAdapterOfArticleEntity;

  // Cached Converters, null until __converters() first fetches it from __db. It is not final
  // because it is filled lazily, and every read and write path reaches it only through that
  // synchronized getter, never directly.
  private Converters __converters;

  // Builds the three write helpers against the given database. Only the SQL text and the binding
  // logic are set up here; no statement runs. Every later method relies on these fields being
  // non-null, so the constructor must finish before any DAO call.
  public ArticleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Delete adapter: its handle call binds the entity's key into the single placeholder and runs
    // the DELETE below once per entity passed.
    this.__deletionAdapterOfArticleEntity = new EntityDeletionOrUpdateAdapter<ArticleEntity>(__db) {
      @Override
      protected String createQuery() {
        // Matches on the `unique` column only, so the other field values of the entity passed in
        // play no part in which row is removed; an entity whose other fields are stale still
        // deletes the stored row with that key.
        return "DELETE FROM `article` WHERE `unique` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, ArticleEntity entity) {
        // A null key is bound as SQL NULL. Since `unique` = NULL is never true in SQL, such an
        // entity deletes nothing rather than failing.
        if (entity.getUniqueKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUniqueKey());
        }
      }
    };
    // Shared statement for purgeArticles. Its SQL is compiled when it is first acquired and reused
    // by later calls.
    this.__preparedStmtOfPurgeArticles = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every article row of one feed in a single statement. A NULL bound here matches
        // no row, so purging with a null guid leaves the table unchanged.
        final String _query = "DELETE FROM article WHERE articleFeedGuid = ?";
        return _query;
      }
    };
    // Upsert pair: the first adapter is the insert path and the second is the update fallback.
    // Both must bind the same 33 article columns in the same way, so that an entity is stored
    // identically whichever path runs.
    this.__upsertionAdapterOfArticleEntity = new EntityUpsertionAdapter<ArticleEntity>(new EntityInsertionAdapter<ArticleEntity>(__db) {
      @Override
      protected String createQuery() {
        // The column list fixes placeholder positions 1 to 33, and bind below must use exactly
        // these positions. Adding a column to the entity means extending this list, the
        // placeholders, the update SQL and every bind and read in this class together.
        return "INSERT INTO `article` (`unique`,`articleId`,`articleFeedGuid`,`articleHeadline`,`imageURL`,`publishedDate`,`audio`,`audioLength`,`author`,`byline`,`itemIndex`,`videos`,`entitlements`,`shareLink`,`contentAccessLevel`,`textDescription`,`description`,`bookmarkStatus`,`images`,`cardInfo`,`category`,`bookmarkType`,`authorImage`,`twitterHandle`,`authorEmail`,`label`,`subheadline`,`isLoadArticleUrl`,`region`,`memberPlus`,`buzzword`,`contentType`,`summary`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copies one entity into the insert placeholders. Each nullable field binds NULL when
      // absent; booleans and converter outputs are handled as noted below.
      @Override
      protected void bind(SupportSQLiteStatement statement, ArticleEntity entity) {
        // Position 1 is the `unique` key, the column that the update fallback and the delete
        // adapter use in their WHERE clauses.
        if (entity.getUniqueKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUniqueKey());
        }
        // articleId is stored apart from the key; getSingleArticleDetailsByArticleId looks rows up
        // by this column instead of `unique`.
        if (entity.getArticleId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getArticleId());
        }
        // articleFeedGuid groups articles by feed: purgeArticles and both per-feed reads filter on
        // it, so a wrong or null guid here hides the row from those calls.
        if (entity.getArticleFeedGuid() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getArticleFeedGuid());
        }
        // The headline also serves as a second bookmark match key in the joins below, and it is
        // the text that findArticleByHeadline searches.
        if (entity.getArticleHeadline() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getArticleHeadline());
        }
        if (entity.getImageURL() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getImageURL());
        }
        if (entity.getPublishedDate() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getPublishedDate());
        }
        if (entity.getAudio() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getAudio());
        }
        // audioLength is bound as a double but read back with getFloat in every query below, so a
        // stored 12.5 comes back as 12.5f. Values that need more than float precision lose digits
        // on the way back.
        if (entity.getAudioLength() == null) {
          statement.bindNull(8);
        } else {
          statement.bindDouble(8, entity.getAudioLength());
        }
        if (entity.getAuthor() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getAuthor());
        }
        if (entity.getByline() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getByline());
        }
        // itemIndex is widened to a long for binding and read with getInt, so an index such as 7
        // round-trips unchanged. The queries that sort by itemIndex compare these stored integers.
        if (entity.getItemIndex() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getItemIndex());
        }
        // Video items are stored in one text column: Converters turns the list into a string, and
        // a null result from the converter becomes SQL NULL. The readers call jsonToVideoItemsList
        // on the same column, so the two converter methods must stay inverse to each other.
        final String _tmp = __converters().videoItemsToString(entity.getVideos());
        if (_tmp == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp);
        }
        // Entitlements are stored as JSON text produced by listOfStringsToJson and decoded by
        // jsonToListOfStrings on read; a null converter result is stored as NULL.
        final String _tmp_1 = __converters().listOfStringsToJson(entity.getEntitlements());
        if (_tmp_1 == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp_1);
        }
        if (entity.getShareLink() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getShareLink());
        }
        if (entity.getContentAccessLevel() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getContentAccessLevel());
        }
        if (entity.getTextDescription() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getTextDescription());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getDescription());
        }
        // bookmarkStatus is a primitive boolean, so it never binds NULL: true is stored as 1 and
        // false as 0.
        final int _tmp_2 = entity.getBookmarkStatus() ? 1 : 0;
        statement.bindLong(18, _tmp_2);
        // Image items go through imageItemsToString; a null result is stored as NULL, and the
        // readers decode the column with jsonToImageItemsList.
        final String _tmp_3 = __converters().imageItemsToString(entity.getImages());
        if (_tmp_3 == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, _tmp_3);
        }
        // cardInfo is a single object serialized to text; jsonToCardInfo reverses it when a row is
        // read.
        final String _tmp_4 = __converters().cardInfoToString(entity.getCardInfo());
        if (_tmp_4 == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, _tmp_4);
        }
        if (entity.getCategory() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getCategory());
        }
        // The article's own bookmarkType is stored even though some reads replace it with the
        // bookmark table's value.
        if (entity.getBookmarkType() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getBookmarkType());
        }
        if (entity.getAuthorImage() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getAuthorImage());
        }
        if (entity.getTwitterHandle() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getTwitterHandle());
        }
        if (entity.getAuthorEmail() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getAuthorEmail());
        }
        if (entity.getLabel() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getLabel());
        }
        if (entity.getSubheadline() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getSubheadline());
        }
        // isLoadArticleUrl is stored as 1 or 0, like bookmarkStatus, and is never NULL.
        final int _tmp_5 = entity.isLoadArticleUrl() ? 1 : 0;
        statement.bindLong(28, _tmp_5);
        if (entity.getRegion() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getRegion());
        }
        if (entity.getMemberPlus() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getMemberPlus());
        }
        if (entity.getBuzzword() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getBuzzword());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, entity.getContentType());
        }
        // summary fills the last placeholder, 33, closing the mapping that starts with the key at
        // position 1.
        if (entity.getSummary() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.getSummary());
        }
      }
    }, new EntityDeletionOrUpdateAdapter<ArticleEntity>(__db) {
      @Override
      protected String createQuery() {
        // Update fallback used by the upsert adapter when the insert conflicts. It rewrites all 33
        // columns of the row whose `unique` matches; the key itself fills the extra 34th
        // placeholder in the WHERE clause.
        return "UPDATE `article` SET `unique` = ?,`articleId` = ?,`articleFeedGuid` = ?,`articleHeadline` = ?,`imageURL` = ?,`publishedDate` = ?,`audio` = ?,`audioLength` = ?,`author` = ?,`byline` = ?,`itemIndex` = ?,`videos` = ?,`entitlements` = ?,`shareLink` = ?,`contentAccessLevel` = ?,`textDescription` = ?,`description` = ?,`bookmarkStatus` = ?,`images` = ?,`cardInfo` = ?,`category` = ?,`bookmarkType` = ?,`authorImage` = ?,`twitterHandle` = ?,`authorEmail` = ?,`label` = ?,`subheadline` = ?,`isLoadArticleUrl` = ?,`region` = ?,`memberPlus` = ?,`buzzword` = ?,`contentType` = ?,`summary` = ? WHERE `unique` = ?";
      }

      // Binds positions 1 to 33 exactly as the insert does, then binds the key once more for the
      // WHERE clause.
      @Override
      protected void bind(SupportSQLiteStatement statement, ArticleEntity entity) {
        if (entity.getUniqueKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUniqueKey());
        }
        if (entity.getArticleId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getArticleId());
        }
        // Writing the feed guid on update means an upsert can move an existing key to another
        // feed, after which the old feed's queries no longer return it.
        if (entity.getArticleFeedGuid() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getArticleFeedGuid());
        }
        if (entity.getArticleHeadline() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getArticleHeadline());
        }
        if (entity.getImageURL() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getImageURL());
        }
        if (entity.getPublishedDate() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getPublishedDate());
        }
        if (entity.getAudio() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getAudio());
        }
        if (entity.getAudioLength() == null) {
          statement.bindNull(8);
        } else {
          statement.bindDouble(8, entity.getAudioLength());
        }
        if (entity.getAuthor() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getAuthor());
        }
        if (entity.getByline() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getByline());
        }
        // itemIndex is rewritten on every conflicting upsert, so re-upserting a batch with new
        // indices reorders those rows in the queries that sort by itemIndex.
        if (entity.getItemIndex() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getItemIndex());
        }
        // The converters run again here, so a conflicting upsert stores the same text for the list
        // columns as a fresh insert would for the same entity.
        final String _tmp = __converters().videoItemsToString(entity.getVideos());
        if (_tmp == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp);
        }
        final String _tmp_1 = __converters().listOfStringsToJson(entity.getEntitlements());
        if (_tmp_1 == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp_1);
        }
        if (entity.getShareLink() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getShareLink());
        }
        if (entity.getContentAccessLevel() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getContentAccessLevel());
        }
        if (entity.getTextDescription() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getTextDescription());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getDescription());
        }
        // As on insert, the boolean becomes 1 or 0, so an update never writes NULL into
        // bookmarkStatus.
        final int _tmp_2 = entity.getBookmarkStatus() ? 1 : 0;
        statement.bindLong(18, _tmp_2);
        final String _tmp_3 = __converters().imageItemsToString(entity.getImages());
        if (_tmp_3 == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, _tmp_3);
        }
        final String _tmp_4 = __converters().cardInfoToString(entity.getCardInfo());
        if (_tmp_4 == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, _tmp_4);
        }
        if (entity.getCategory() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getCategory());
        }
        if (entity.getBookmarkType() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getBookmarkType());
        }
        if (entity.getAuthorImage() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getAuthorImage());
        }
        if (entity.getTwitterHandle() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getTwitterHandle());
        }
        if (entity.getAuthorEmail() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getAuthorEmail());
        }
        if (entity.getLabel() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getLabel());
        }
        if (entity.getSubheadline() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getSubheadline());
        }
        final int _tmp_5 = entity.isLoadArticleUrl() ? 1 : 0;
        statement.bindLong(28, _tmp_5);
        if (entity.getRegion() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getRegion());
        }
        if (entity.getMemberPlus() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getMemberPlus());
        }
        if (entity.getBuzzword() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getBuzzword());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, entity.getContentType());
        }
        if (entity.getSummary() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.getSummary());
        }
        // Position 34 fills WHERE `unique` = ?. Because position 1 sets `unique` to the same
        // value, the key of the updated row never changes. With a null key the WHERE clause
        // matches nothing and the update touches no row.
        if (entity.getUniqueKey() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.getUniqueKey());
        }
      }
    });
  }

  // Deletes the row whose `unique` equals the entity's key and completes with Unit. Deleting a key
  // that is not stored is not an error; it simply removes nothing.
  @Override
  public Object removeArticleFromDB(final ArticleEntity articleEntity,
      final Continuation<? super Unit> $completion) {
    // The true flag marks the work as running inside a transaction, so CoroutinesRoom runs the
    // Callable on the database's transaction executor rather than the caller's thread. The
    // Callable's result, or its exception, resumes the caller through $completion.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Begin, mark successful, end: setTransactionSuccessful must come after the delete and
        // before endTransaction, or endTransaction rolls the delete back. An exception from handle
        // skips the success mark, so the finally block ends the transaction as a rollback.
        __db.beginTransaction();
        try {
          __deletionAdapterOfArticleEntity.handle(articleEntity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Deletes every article of one feed and completes with Unit. The statement reports how many rows
  // were removed, but that count is dropped.
  @Override
  public Object purgeArticles(final String feedGuid, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Takes the shared statement. It must be handed back with release in the outer finally
        // even if binding or execution throws, or later calls cannot reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfPurgeArticles.acquire();
        int _argIndex = 1;
        // A null guid is bound as NULL, which matches no row, so the purge becomes a no-op instead
        // of an error.
        if (feedGuid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, feedGuid);
        }
        // The transaction is nested inside the acquire/release block: it ends first, then the
        // statement is released, so release happens whether the delete commits or rolls back.
        try {
          __db.beginTransaction();
          try {
            // Executes the DELETE. Its affected-row count is not used, so a feed with zero
            // articles also completes normally.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfPurgeArticles.release(_stmt);
        }
      }
    }, $completion);
  }

  // Upserts a whole batch inside one transaction, so if any entity fails, every insert and update
  // of the batch is rolled back together. An empty iterable commits an empty transaction and
  // changes nothing.
  @Override
  public Object bulkUpsertArticles(final Iterable<ArticleEntity> articles,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // For each entity the adapter tries the insert and, on a unique-key conflict, runs the
          // update instead. Example: with stored keys {A} and a batch [A, B], A is updated and B
          // is inserted.
          __upsertionAdapterOfArticleEntity.upsert(articles);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Single-entity form of bulkUpsertArticles: inserts the article, or rewrites the existing row
  // that has the same `unique` key.
  @Override
  public Object upsertArticle(final ArticleEntity entity,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Any exception other than the key conflict that the adapter handles escapes before
          // setTransactionSuccessful, so endTransaction rolls the change back.
          __upsertionAdapterOfArticleEntity.upsert(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Loads every article row with no filter and no ORDER BY, so the list follows whatever order
  // SQLite returns. An empty table yields an empty list, never null.
  @Override
  public Object getAllArticles(final Continuation<? super List<ArticleEntity>> $completion) {
    final String _sql = "SELECT * FROM article";
    // The query is taken from Room's pooled statements with zero arguments, and it must be
    // released once the cursor is done, which the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // When the calling coroutine is cancelled, CoroutinesRoom cancels this signal, letting Room
    // stop the read early.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<ArticleEntity>>() {
      @Override
      public List<ArticleEntity> call() throws Exception {
        // The read runs in its own transaction, so every row in the list comes from one database
        // state; the success mark below commits no changes, it only lets the transaction end
        // normally.
        __db.beginTransaction();
        try {
          // false means the cursor is used directly rather than first copied into memory; no
          // cancellation signal is passed to the query itself.
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // Column positions are looked up once by name before the loop. If a named column is
            // missing from the result, CursorUtil throws and no list is returned, so renaming a
            // column in the entity requires changing these names too.
            final int _cursorIndexOfUniqueKey = CursorUtil.getColumnIndexOrThrow(_cursor, "unique");
            final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "articleId");
            final int _cursorIndexOfArticleFeedGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "articleFeedGuid");
            final int _cursorIndexOfArticleHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "articleHeadline");
            final int _cursorIndexOfImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "imageURL");
            final int _cursorIndexOfPublishedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publishedDate");
            final int _cursorIndexOfAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "audio");
            final int _cursorIndexOfAudioLength = CursorUtil.getColumnIndexOrThrow(_cursor, "audioLength");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfByline = CursorUtil.getColumnIndexOrThrow(_cursor, "byline");
            final int _cursorIndexOfItemIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "itemIndex");
            final int _cursorIndexOfVideos = CursorUtil.getColumnIndexOrThrow(_cursor, "videos");
            final int _cursorIndexOfEntitlements = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements");
            final int _cursorIndexOfShareLink = CursorUtil.getColumnIndexOrThrow(_cursor, "shareLink");
            final int _cursorIndexOfContentAccessLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "contentAccessLevel");
            final int _cursorIndexOfTextDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "textDescription");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfBookmarkStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmarkStatus");
            final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
            final int _cursorIndexOfCardInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "cardInfo");
            final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
            final int _cursorIndexOfBookmarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmarkType");
            final int _cursorIndexOfAuthorImage = CursorUtil.getColumnIndexOrThrow(_cursor, "authorImage");
            final int _cursorIndexOfTwitterHandle = CursorUtil.getColumnIndexOrThrow(_cursor, "twitterHandle");
            final int _cursorIndexOfAuthorEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "authorEmail");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            final int _cursorIndexOfSubheadline = CursorUtil.getColumnIndexOrThrow(_cursor, "subheadline");
            final int _cursorIndexOfLoadArticleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "isLoadArticleUrl");
            final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
            final int _cursorIndexOfMemberPlus = CursorUtil.getColumnIndexOrThrow(_cursor, "memberPlus");
            final int _cursorIndexOfBuzzword = CursorUtil.getColumnIndexOrThrow(_cursor, "buzzword");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
            // Sizing the list from getCount avoids regrowth; for a table of 40 rows the list
            // starts with room for 40.
            final List<ArticleEntity> _result = new ArrayList<ArticleEntity>(_cursor.getCount());
            // One ArticleEntity is built per row. moveToNext returns false at once on an empty
            // cursor, leaving the list empty.
            while (_cursor.moveToNext()) {
              final ArticleEntity _item;
              final String _tmpUniqueKey;
              // Each nullable column is tested with isNull first, so a NULL cell becomes a Java
              // null instead of the default that the cursor getter would return.
              if (_cursor.isNull(_cursorIndexOfUniqueKey)) {
                _tmpUniqueKey = null;
              } else {
                _tmpUniqueKey = _cursor.getString(_cursorIndexOfUniqueKey);
              }
              final String _tmpArticleId;
              if (_cursor.isNull(_cursorIndexOfArticleId)) {
                _tmpArticleId = null;
              } else {
                _tmpArticleId = _cursor.getString(_cursorIndexOfArticleId);
              }
              final String _tmpArticleFeedGuid;
              if (_cursor.isNull(_cursorIndexOfArticleFeedGuid)) {
                _tmpArticleFeedGuid = null;
              } else {
                _tmpArticleFeedGuid = _cursor.getString(_cursorIndexOfArticleFeedGuid);
              }
              final String _tmpArticleHeadline;
              if (_cursor.isNull(_cursorIndexOfArticleHeadline)) {
                _tmpArticleHeadline = null;
              } else {
                _tmpArticleHeadline = _cursor.getString(_cursorIndexOfArticleHeadline);
              }
              final String _tmpImageURL;
              if (_cursor.isNull(_cursorIndexOfImageURL)) {
                _tmpImageURL = null;
              } else {
                _tmpImageURL = _cursor.getString(_cursorIndexOfImageURL);
              }
              final String _tmpPublishedDate;
              if (_cursor.isNull(_cursorIndexOfPublishedDate)) {
                _tmpPublishedDate = null;
              } else {
                _tmpPublishedDate = _cursor.getString(_cursorIndexOfPublishedDate);
              }
              final String _tmpAudio;
              if (_cursor.isNull(_cursorIndexOfAudio)) {
                _tmpAudio = null;
              } else {
                _tmpAudio = _cursor.getString(_cursorIndexOfAudio);
              }
              // audioLength is boxed as Float so that NULL survives as null; it is read with
              // getFloat although it was written with bindDouble.
              final Float _tmpAudioLength;
              if (_cursor.isNull(_cursorIndexOfAudioLength)) {
                _tmpAudioLength = null;
              } else {
                _tmpAudioLength = _cursor.getFloat(_cursorIndexOfAudioLength);
              }
              final String _tmpAuthor;
              if (_cursor.isNull(_cursorIndexOfAuthor)) {
                _tmpAuthor = null;
              } else {
                _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
              }
              final String _tmpByline;
              if (_cursor.isNull(_cursorIndexOfByline)) {
                _tmpByline = null;
              } else {
                _tmpByline = _cursor.getString(_cursorIndexOfByline);
              }
              // itemIndex is a nullable Integer read with getInt; a NULL cell stays null rather
              // than becoming 0.
              final Integer _tmpItemIndex;
              if (_cursor.isNull(_cursorIndexOfItemIndex)) {
                _tmpItemIndex = null;
              } else {
                _tmpItemIndex = _cursor.getInt(_cursorIndexOfItemIndex);
              }
              final String _tmpVideos;
              if (_cursor.isNull(_cursorIndexOfVideos)) {
                _tmpVideos = null;
              } else {
                _tmpVideos = _cursor.getString(_cursorIndexOfVideos);
              }
              // The raw text, possibly null, is handed to the converter, so how a NULL or
              // malformed videos column decodes is decided by Converters, not here.
              final List<VideoItem> _tmpVideos_1 = __converters().jsonToVideoItemsList(_tmpVideos);
              final String _tmpEntitlements;
              if (_cursor.isNull(_cursorIndexOfEntitlements)) {
                _tmpEntitlements = null;
              } else {
                _tmpEntitlements = _cursor.getString(_cursorIndexOfEntitlements);
              }
              // Entitlements JSON is decoded the same way; the converter receives null when the
              // column is NULL.
              final List<String> _tmpEntitlements_1 = __converters().jsonToListOfStrings(_tmpEntitlements);
              final String _tmpShareLink;
              if (_cursor.isNull(_cursorIndexOfShareLink)) {
                _tmpShareLink = null;
              } else {
                _tmpShareLink = _cursor.getString(_cursorIndexOfShareLink);
              }
              final String _tmpContentAccessLevel;
              if (_cursor.isNull(_cursorIndexOfContentAccessLevel)) {
                _tmpContentAccessLevel = null;
              } else {
                _tmpContentAccessLevel = _cursor.getString(_cursorIndexOfContentAccessLevel);
              }
              final String _tmpTextDescription;
              if (_cursor.isNull(_cursorIndexOfTextDescription)) {
                _tmpTextDescription = null;
              } else {
                _tmpTextDescription = _cursor.getString(_cursorIndexOfTextDescription);
              }
              final String _tmpDescription;
              if (_cursor.isNull(_cursorIndexOfDescription)) {
                _tmpDescription = null;
              } else {
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
              }
              // bookmarkStatus has no isNull check: the stored integer is compared with zero, so 1
              // gives true and 0 gives false.
              final boolean _tmpBookmarkStatus;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfBookmarkStatus);
              _tmpBookmarkStatus = _tmp != 0;
              final String _tmpImages;
              if (_cursor.isNull(_cursorIndexOfImages)) {
                _tmpImages = null;
              } else {
                _tmpImages = _cursor.getString(_cursorIndexOfImages);
              }
              final List<ImagesItem> _tmpImages_1 = __converters().jsonToImageItemsList(_tmpImages);
              final String _tmpCardInfo;
              if (_cursor.isNull(_cursorIndexOfCardInfo)) {
                _tmpCardInfo = null;
              } else {
                _tmpCardInfo = _cursor.getString(_cursorIndexOfCardInfo);
              }
              // The cardInfo text is turned back into a CardInfo object by the converter, with
              // null passed through when the column is NULL.
              final CardInfo _tmpCardInfo_1 = __converters().jsonToCardInfo(_tmpCardInfo);
              final String _tmpCategory;
              if (_cursor.isNull(_cursorIndexOfCategory)) {
                _tmpCategory = null;
              } else {
                _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
              }
              final String _tmpBookmarkType;
              if (_cursor.isNull(_cursorIndexOfBookmarkType)) {
                _tmpBookmarkType = null;
              } else {
                _tmpBookmarkType = _cursor.getString(_cursorIndexOfBookmarkType);
              }
              final String _tmpAuthorImage;
              if (_cursor.isNull(_cursorIndexOfAuthorImage)) {
                _tmpAuthorImage = null;
              } else {
                _tmpAuthorImage = _cursor.getString(_cursorIndexOfAuthorImage);
              }
              final String _tmpTwitterHandle;
              if (_cursor.isNull(_cursorIndexOfTwitterHandle)) {
                _tmpTwitterHandle = null;
              } else {
                _tmpTwitterHandle = _cursor.getString(_cursorIndexOfTwitterHandle);
              }
              final String _tmpAuthorEmail;
              if (_cursor.isNull(_cursorIndexOfAuthorEmail)) {
                _tmpAuthorEmail = null;
              } else {
                _tmpAuthorEmail = _cursor.getString(_cursorIndexOfAuthorEmail);
              }
              final String _tmpLabel;
              if (_cursor.isNull(_cursorIndexOfLabel)) {
                _tmpLabel = null;
              } else {
                _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
              }
              final String _tmpSubheadline;
              if (_cursor.isNull(_cursorIndexOfSubheadline)) {
                _tmpSubheadline = null;
              } else {
                _tmpSubheadline = _cursor.getString(_cursorIndexOfSubheadline);
              }
              // isLoadArticleUrl is read like bookmarkStatus: any non-zero integer means true.
              final boolean _tmpIsLoadArticleUrl;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfLoadArticleUrl);
              _tmpIsLoadArticleUrl = _tmp_1 != 0;
              final String _tmpRegion;
              if (_cursor.isNull(_cursorIndexOfRegion)) {
                _tmpRegion = null;
              } else {
                _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
              }
              final String _tmpMemberPlus;
              if (_cursor.isNull(_cursorIndexOfMemberPlus)) {
                _tmpMemberPlus = null;
              } else {
                _tmpMemberPlus = _cursor.getString(_cursorIndexOfMemberPlus);
              }
              final String _tmpBuzzword;
              if (_cursor.isNull(_cursorIndexOfBuzzword)) {
                _tmpBuzzword = null;
              } else {
                _tmpBuzzword = _cursor.getString(_cursorIndexOfBuzzword);
              }
              final String _tmpContentType;
              if (_cursor.isNull(_cursorIndexOfContentType)) {
                _tmpContentType = null;
              } else {
                _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
              }
              final String _tmpSummary;
              if (_cursor.isNull(_cursorIndexOfSummary)) {
                _tmpSummary = null;
              } else {
                _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
              }
              // Arguments are positional and must follow the ArticleEntity constructor order
              // exactly; two String fields swapped here would still compile and would silently mix
              // up columns.
              _item = new ArticleEntity(_tmpUniqueKey,_tmpArticleId,_tmpArticleFeedGuid,_tmpArticleHeadline,_tmpImageURL,_tmpPublishedDate,_tmpAudio,_tmpAudioLength,_tmpAuthor,_tmpByline,_tmpItemIndex,_tmpVideos_1,_tmpEntitlements_1,_tmpShareLink,_tmpContentAccessLevel,_tmpTextDescription,_tmpDescription,_tmpBookmarkStatus,_tmpImages_1,_tmpCardInfo_1,_tmpCategory,_tmpBookmarkType,_tmpAuthorImage,_tmpTwitterHandle,_tmpAuthorEmail,_tmpLabel,_tmpSubheadline,_tmpIsLoadArticleUrl,_tmpRegion,_tmpMemberPlus,_tmpBuzzword,_tmpContentType,_tmpSummary);
              _result.add(_item);
            }
            // Marking the read transaction successful before returning lets endTransaction finish
            // it normally instead of rolling back.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Closing the cursor and releasing the pooled query run even if a column lookup or
            // converter throws, so neither is left open.
            _cursor.close();
            _statement.release();
          }
        } finally {
          // Runs after the inner finally, so the cursor is already closed when the transaction
          // ends.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns every article with bookmarkStatus computed from the bookmark table, ordered by
  // itemIndex from highest to lowest.
  @Override
  public Object getAllArticlesWithBook(final Continuation<? super List<ArticleEntity>> $completion) {
    // An article counts as bookmarked when some bookmark's articleId equals either its `unique`
    // key or its headline; CASE then gives 1, and 0 otherwise. Because this is a join, an article
    // matched by two bookmarks, say one by key and one by headline, appears twice in the result.
    // Rows with a NULL itemIndex sort after all numbered rows in this descending order.
    final String _sql = "SELECT article.*, CASE WHEN bookmark.articleId IS NOT NULL THEN 1 ELSE 0 END as bookmarkStatus FROM article LEFT JOIN bookmark ON (article.`unique` = bookmark.articleId OR article.articleHeadline = bookmark.articleId) ORDER BY article.itemIndex DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<ArticleEntity>>() {
      @Override
      public List<ArticleEntity> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // Columns are found by name, as in getAllArticles, so the position of the computed
            // column in the joined result does not shift the other lookups.
            final int _cursorIndexOfUniqueKey = CursorUtil.getColumnIndexOrThrow(_cursor, "unique");
            final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "articleId");
            final int _cursorIndexOfArticleFeedGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "articleFeedGuid");
            final int _cursorIndexOfArticleHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "articleHeadline");
            final int _cursorIndexOfImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "imageURL");
            final int _cursorIndexOfPublishedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publishedDate");
            final int _cursorIndexOfAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "audio");
            final int _cursorIndexOfAudioLength = CursorUtil.getColumnIndexOrThrow(_cursor, "audioLength");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfByline = CursorUtil.getColumnIndexOrThrow(_cursor, "byline");
            final int _cursorIndexOfItemIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "itemIndex");
            final int _cursorIndexOfVideos = CursorUtil.getColumnIndexOrThrow(_cursor, "videos");
            final int _cursorIndexOfEntitlements = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements");
            final int _cursorIndexOfShareLink = CursorUtil.getColumnIndexOrThrow(_cursor, "shareLink");
            final int _cursorIndexOfContentAccessLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "contentAccessLevel");
            final int _cursorIndexOfTextDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "textDescription");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfBookmarkStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmarkStatus");
            final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
            final int _cursorIndexOfCardInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "cardInfo");
            final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
            final int _cursorIndexOfBookmarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmarkType");
            final int _cursorIndexOfAuthorImage = CursorUtil.getColumnIndexOrThrow(_cursor, "authorImage");
            final int _cursorIndexOfTwitterHandle = CursorUtil.getColumnIndexOrThrow(_cursor, "twitterHandle");
            final int _cursorIndexOfAuthorEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "authorEmail");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            final int _cursorIndexOfSubheadline = CursorUtil.getColumnIndexOrThrow(_cursor, "subheadline");
            final int _cursorIndexOfLoadArticleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "isLoadArticleUrl");
            final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
            final int _cursorIndexOfMemberPlus = CursorUtil.getColumnIndexOrThrow(_cursor, "memberPlus");
            final int _cursorIndexOfBuzzword = CursorUtil.getColumnIndexOrThrow(_cursor, "buzzword");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
            // Rows are appended in the ORDER BY sequence, so list index 0 holds the highest
            // itemIndex.
            final List<ArticleEntity> _result = new ArrayList<ArticleEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final ArticleEntity _item;
              final String _tmpUniqueKey;
              if (_cursor.isNull(_cursorIndexOfUniqueKey)) {
                _tmpUniqueKey = null;
              } else {
                _tmpUniqueKey = _cursor.getString(_cursorIndexOfUniqueKey);
              }
              final String _tmpArticleId;
              if (_cursor.isNull(_cursorIndexOfArticleId)) {
                _tmpArticleId = null;
              } else {
                _tmpArticleId = _cursor.getString(_cursorIndexOfArticleId);
              }
              final String _tmpArticleFeedGuid;
              if (_cursor.isNull(_cursorIndexOfArticleFeedGuid)) {
                _tmpArticleFeedGuid = null;
              } else {
                _tmpArticleFeedGuid = _cursor.getString(_cursorIndexOfArticleFeedGuid);
              }
              final String _tmpArticleHeadline;
              if (_cursor.isNull(_cursorIndexOfArticleHeadline)) {
                _tmpArticleHeadline = null;
              } else {
                _tmpArticleHeadline = _cursor.getString(_cursorIndexOfArticleHeadline);
              }
              final String _tmpImageURL;
              if (_cursor.isNull(_cursorIndexOfImageURL)) {
                _tmpImageURL = null;
              } else {
                _tmpImageURL = _cursor.getString(_cursorIndexOfImageURL);
              }
              final String _tmpPublishedDate;
              if (_cursor.isNull(_cursorIndexOfPublishedDate)) {
                _tmpPublishedDate = null;
              } else {
                _tmpPublishedDate = _cursor.getString(_cursorIndexOfPublishedDate);
              }
              final String _tmpAudio;
              if (_cursor.isNull(_cursorIndexOfAudio)) {
                _tmpAudio = null;
              } else {
                _tmpAudio = _cursor.getString(_cursorIndexOfAudio);
              }
              final Float _tmpAudioLength;
              if (_cursor.isNull(_cursorIndexOfAudioLength)) {
                _tmpAudioLength = null;
              } else {
                _tmpAudioLength = _cursor.getFloat(_cursorIndexOfAudioLength);
              }
              final String _tmpAuthor;
              if (_cursor.isNull(_cursorIndexOfAuthor)) {
                _tmpAuthor = null;
              } else {
                _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
              }
              final String _tmpByline;
              if (_cursor.isNull(_cursorIndexOfByline)) {
                _tmpByline = null;
              } else {
                _tmpByline = _cursor.getString(_cursorIndexOfByline);
              }
              final Integer _tmpItemIndex;
              if (_cursor.isNull(_cursorIndexOfItemIndex)) {
                _tmpItemIndex = null;
              } else {
                _tmpItemIndex = _cursor.getInt(_cursorIndexOfItemIndex);
              }
              final String _tmpVideos;
              if (_cursor.isNull(_cursorIndexOfVideos)) {
                _tmpVideos = null;
              } else {
                _tmpVideos = _cursor.getString(_cursorIndexOfVideos);
              }
              final List<VideoItem> _tmpVideos_1 = __converters().jsonToVideoItemsList(_tmpVideos);
              final String _tmpEntitlements;
              if (_cursor.isNull(_cursorIndexOfEntitlements)) {
                _tmpEntitlements = null;
              } else {
                _tmpEntitlements = _cursor.getString(_cursorIndexOfEntitlements);
              }
              final List<String> _tmpEntitlements_1 = __converters().jsonToListOfStrings(_tmpEntitlements);
              final String _tmpShareLink;
              if (_cursor.isNull(_cursorIndexOfShareLink)) {
                _tmpShareLink = null;
              } else {
                _tmpShareLink = _cursor.getString(_cursorIndexOfShareLink);
              }
              final String _tmpContentAccessLevel;
              if (_cursor.isNull(_cursorIndexOfContentAccessLevel)) {
                _tmpContentAccessLevel = null;
              } else {
                _tmpContentAccessLevel = _cursor.getString(_cursorIndexOfContentAccessLevel);
              }
              final String _tmpTextDescription;
              if (_cursor.isNull(_cursorIndexOfTextDescription)) {
                _tmpTextDescription = null;
              } else {
                _tmpTextDescription = _cursor.getString(_cursorIndexOfTextDescription);
              }
              final String _tmpDescription;
              if (_cursor.isNull(_cursorIndexOfDescription)) {
                _tmpDescription = null;
              } else {
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
              }
              final boolean _tmpBookmarkStatus;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfBookmarkStatus);
              _tmpBookmarkStatus = _tmp != 0;
              final String _tmpImages;
              if (_cursor.isNull(_cursorIndexOfImages)) {
                _tmpImages = null;
              } else {
                _tmpImages = _cursor.getString(_cursorIndexOfImages);
              }
              final List<ImagesItem> _tmpImages_1 = __converters().jsonToImageItemsList(_tmpImages);
              final String _tmpCardInfo;
              if (_cursor.isNull(_cursorIndexOfCardInfo)) {
                _tmpCardInfo = null;
              } else {
                _tmpCardInfo = _cursor.getString(_cursorIndexOfCardInfo);
              }
              final CardInfo _tmpCardInfo_1 = __converters().jsonToCardInfo(_tmpCardInfo);
              final String _tmpCategory;
              if (_cursor.isNull(_cursorIndexOfCategory)) {
                _tmpCategory = null;
              } else {
                _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
              }
              final String _tmpBookmarkType;
              if (_cursor.isNull(_cursorIndexOfBookmarkType)) {
                _tmpBookmarkType = null;
              } else {
                _tmpBookmarkType = _cursor.getString(_cursorIndexOfBookmarkType);
              }
              final String _tmpAuthorImage;
              if (_cursor.isNull(_cursorIndexOfAuthorImage)) {
                _tmpAuthorImage = null;
              } else {
                _tmpAuthorImage = _cursor.getString(_cursorIndexOfAuthorImage);
              }
              final String _tmpTwitterHandle;
              if (_cursor.isNull(_cursorIndexOfTwitterHandle)) {
                _tmpTwitterHandle = null;
              } else {
                _tmpTwitterHandle = _cursor.getString(_cursorIndexOfTwitterHandle);
              }
              final String _tmpAuthorEmail;
              if (_cursor.isNull(_cursorIndexOfAuthorEmail)) {
                _tmpAuthorEmail = null;
              } else {
                _tmpAuthorEmail = _cursor.getString(_cursorIndexOfAuthorEmail);
              }
              final String _tmpLabel;
              if (_cursor.isNull(_cursorIndexOfLabel)) {
                _tmpLabel = null;
              } else {
                _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
              }
              final String _tmpSubheadline;
              if (_cursor.isNull(_cursorIndexOfSubheadline)) {
                _tmpSubheadline = null;
              } else {
                _tmpSubheadline = _cursor.getString(_cursorIndexOfSubheadline);
              }
              final boolean _tmpIsLoadArticleUrl;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfLoadArticleUrl);
              _tmpIsLoadArticleUrl = _tmp_1 != 0;
              final String _tmpRegion;
              if (_cursor.isNull(_cursorIndexOfRegion)) {
                _tmpRegion = null;
              } else {
                _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
              }
              final String _tmpMemberPlus;
              if (_cursor.isNull(_cursorIndexOfMemberPlus)) {
                _tmpMemberPlus = null;
              } else {
                _tmpMemberPlus = _cursor.getString(_cursorIndexOfMemberPlus);
              }
              final String _tmpBuzzword;
              if (_cursor.isNull(_cursorIndexOfBuzzword)) {
                _tmpBuzzword = null;
              } else {
                _tmpBuzzword = _cursor.getString(_cursorIndexOfBuzzword);
              }
              final String _tmpContentType;
              if (_cursor.isNull(_cursorIndexOfContentType)) {
                _tmpContentType = null;
              } else {
                _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
              }
              final String _tmpSummary;
              if (_cursor.isNull(_cursorIndexOfSummary)) {
                _tmpSummary = null;
              } else {
                _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
              }
              _item = new ArticleEntity(_tmpUniqueKey,_tmpArticleId,_tmpArticleFeedGuid,_tmpArticleHeadline,_tmpImageURL,_tmpPublishedDate,_tmpAudio,_tmpAudioLength,_tmpAuthor,_tmpByline,_tmpItemIndex,_tmpVideos_1,_tmpEntitlements_1,_tmpShareLink,_tmpContentAccessLevel,_tmpTextDescription,_tmpDescription,_tmpBookmarkStatus,_tmpImages_1,_tmpCardInfo_1,_tmpCategory,_tmpBookmarkType,_tmpAuthorImage,_tmpTwitterHandle,_tmpAuthorEmail,_tmpLabel,_tmpSubheadline,_tmpIsLoadArticleUrl,_tmpRegion,_tmpMemberPlus,_tmpBuzzword,_tmpContentType,_tmpSummary);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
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

  // Returns the articles of one feed in no stated order, using the bookmarkStatus and bookmarkType
  // stored on each article without consulting the bookmark table.
  @Override
  public Object getArticlesForFeed(final String feedGuid,
      final Continuation<? super List<ArticleEntity>> $completion) {
    final String _sql = "SELECT * FROM article WHERE articleFeedGuid = ?";
    // One argument slot is reserved for the feed guid bound just below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null guid is bound as NULL; `articleFeedGuid` = NULL matches no row, so the result is an
    // empty list.
    if (feedGuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, feedGuid);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<ArticleEntity>>() {
      @Override
      public List<ArticleEntity> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // Name-based lookup as in getAllArticles, so the column order of SELECT * does not
            // matter here.
            final int _cursorIndexOfUniqueKey = CursorUtil.getColumnIndexOrThrow(_cursor, "unique");
            final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "articleId");
            final int _cursorIndexOfArticleFeedGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "articleFeedGuid");
            final int _cursorIndexOfArticleHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "articleHeadline");
            final int _cursorIndexOfImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "imageURL");
            final int _cursorIndexOfPublishedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publishedDate");
            final int _cursorIndexOfAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "audio");
            final int _cursorIndexOfAudioLength = CursorUtil.getColumnIndexOrThrow(_cursor, "audioLength");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfByline = CursorUtil.getColumnIndexOrThrow(_cursor, "byline");
            final int _cursorIndexOfItemIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "itemIndex");
            final int _cursorIndexOfVideos = CursorUtil.getColumnIndexOrThrow(_cursor, "videos");
            final int _cursorIndexOfEntitlements = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements");
            final int _cursorIndexOfShareLink = CursorUtil.getColumnIndexOrThrow(_cursor, "shareLink");
            final int _cursorIndexOfContentAccessLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "contentAccessLevel");
            final int _cursorIndexOfTextDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "textDescription");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfBookmarkStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmarkStatus");
            final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
            final int _cursorIndexOfCardInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "cardInfo");
            final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
            final int _cursorIndexOfBookmarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmarkType");
            final int _cursorIndexOfAuthorImage = CursorUtil.getColumnIndexOrThrow(_cursor, "authorImage");
            final int _cursorIndexOfTwitterHandle = CursorUtil.getColumnIndexOrThrow(_cursor, "twitterHandle");
            final int _cursorIndexOfAuthorEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "authorEmail");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            final int _cursorIndexOfSubheadline = CursorUtil.getColumnIndexOrThrow(_cursor, "subheadline");
            final int _cursorIndexOfLoadArticleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "isLoadArticleUrl");
            final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
            final int _cursorIndexOfMemberPlus = CursorUtil.getColumnIndexOrThrow(_cursor, "memberPlus");
            final int _cursorIndexOfBuzzword = CursorUtil.getColumnIndexOrThrow(_cursor, "buzzword");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
            // The list starts empty; a feed with no articles returns it unchanged.
            final List<ArticleEntity> _result = new ArrayList<ArticleEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final ArticleEntity _item;
              final String _tmpUniqueKey;
              if (_cursor.isNull(_cursorIndexOfUniqueKey)) {
                _tmpUniqueKey = null;
              } else {
                _tmpUniqueKey = _cursor.getString(_cursorIndexOfUniqueKey);
              }
              final String _tmpArticleId;
              if (_cursor.isNull(_cursorIndexOfArticleId)) {
                _tmpArticleId = null;
              } else {
                _tmpArticleId = _cursor.getString(_cursorIndexOfArticleId);
              }
              final String _tmpArticleFeedGuid;
              if (_cursor.isNull(_cursorIndexOfArticleFeedGuid)) {
                _tmpArticleFeedGuid = null;
              } else {
                _tmpArticleFeedGuid = _cursor.getString(_cursorIndexOfArticleFeedGuid);
              }
              final String _tmpArticleHeadline;
              if (_cursor.isNull(_cursorIndexOfArticleHeadline)) {
                _tmpArticleHeadline = null;
              } else {
                _tmpArticleHeadline = _cursor.getString(_cursorIndexOfArticleHeadline);
              }
              final String _tmpImageURL;
              if (_cursor.isNull(_cursorIndexOfImageURL)) {
                _tmpImageURL = null;
              } else {
                _tmpImageURL = _cursor.getString(_cursorIndexOfImageURL);
              }
              final String _tmpPublishedDate;
              if (_cursor.isNull(_cursorIndexOfPublishedDate)) {
                _tmpPublishedDate = null;
              } else {
                _tmpPublishedDate = _cursor.getString(_cursorIndexOfPublishedDate);
              }
              final String _tmpAudio;
              if (_cursor.isNull(_cursorIndexOfAudio)) {
                _tmpAudio = null;
              } else {
                _tmpAudio = _cursor.getString(_cursorIndexOfAudio);
              }
              final Float _tmpAudioLength;
              if (_cursor.isNull(_cursorIndexOfAudioLength)) {
                _tmpAudioLength = null;
              } else {
                _tmpAudioLength = _cursor.getFloat(_cursorIndexOfAudioLength);
              }
              final String _tmpAuthor;
              if (_cursor.isNull(_cursorIndexOfAuthor)) {
                _tmpAuthor = null;
              } else {
                _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
              }
              final String _tmpByline;
              if (_cursor.isNull(_cursorIndexOfByline)) {
                _tmpByline = null;
              } else {
                _tmpByline = _cursor.getString(_cursorIndexOfByline);
              }
              final Integer _tmpItemIndex;
              if (_cursor.isNull(_cursorIndexOfItemIndex)) {
                _tmpItemIndex = null;
              } else {
                _tmpItemIndex = _cursor.getInt(_cursorIndexOfItemIndex);
              }
              final String _tmpVideos;
              if (_cursor.isNull(_cursorIndexOfVideos)) {
                _tmpVideos = null;
              } else {
                _tmpVideos = _cursor.getString(_cursorIndexOfVideos);
              }
              final List<VideoItem> _tmpVideos_1 = __converters().jsonToVideoItemsList(_tmpVideos);
              final String _tmpEntitlements;
              if (_cursor.isNull(_cursorIndexOfEntitlements)) {
                _tmpEntitlements = null;
              } else {
                _tmpEntitlements = _cursor.getString(_cursorIndexOfEntitlements);
              }
              final List<String> _tmpEntitlements_1 = __converters().jsonToListOfStrings(_tmpEntitlements);
              final String _tmpShareLink;
              if (_cursor.isNull(_cursorIndexOfShareLink)) {
                _tmpShareLink = null;
              } else {
                _tmpShareLink = _cursor.getString(_cursorIndexOfShareLink);
              }
              final String _tmpContentAccessLevel;
              if (_cursor.isNull(_cursorIndexOfContentAccessLevel)) {
                _tmpContentAccessLevel = null;
              } else {
                _tmpContentAccessLevel = _cursor.getString(_cursorIndexOfContentAccessLevel);
              }
              final String _tmpTextDescription;
              if (_cursor.isNull(_cursorIndexOfTextDescription)) {
                _tmpTextDescription = null;
              } else {
                _tmpTextDescription = _cursor.getString(_cursorIndexOfTextDescription);
              }
              final String _tmpDescription;
              if (_cursor.isNull(_cursorIndexOfDescription)) {
                _tmpDescription = null;
              } else {
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
              }
              final boolean _tmpBookmarkStatus;
              final int _tmp;
              // bookmarkStatus here is the value stored with the article, since this query does
              // not join the bookmark table.
              _tmp = _cursor.getInt(_cursorIndexOfBookmarkStatus);
              _tmpBookmarkStatus = _tmp != 0;
              final String _tmpImages;
              if (_cursor.isNull(_cursorIndexOfImages)) {
                _tmpImages = null;
              } else {
                _tmpImages = _cursor.getString(_cursorIndexOfImages);
              }
              final List<ImagesItem> _tmpImages_1 = __converters().jsonToImageItemsList(_tmpImages);
              final String _tmpCardInfo;
              if (_cursor.isNull(_cursorIndexOfCardInfo)) {
                _tmpCardInfo = null;
              } else {
                _tmpCardInfo = _cursor.getString(_cursorIndexOfCardInfo);
              }
              final CardInfo _tmpCardInfo_1 = __converters().jsonToCardInfo(_tmpCardInfo);
              final String _tmpCategory;
              if (_cursor.isNull(_cursorIndexOfCategory)) {
                _tmpCategory = null;
              } else {
                _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
              }
              final String _tmpBookmarkType;
              if (_cursor.isNull(_cursorIndexOfBookmarkType)) {
                _tmpBookmarkType = null;
              } else {
                _tmpBookmarkType = _cursor.getString(_cursorIndexOfBookmarkType);
              }
              final String _tmpAuthorImage;
              if (_cursor.isNull(_cursorIndexOfAuthorImage)) {
                _tmpAuthorImage = null;
              } else {
                _tmpAuthorImage = _cursor.getString(_cursorIndexOfAuthorImage);
              }
              final String _tmpTwitterHandle;
              if (_cursor.isNull(_cursorIndexOfTwitterHandle)) {
                _tmpTwitterHandle = null;
              } else {
                _tmpTwitterHandle = _cursor.getString(_cursorIndexOfTwitterHandle);
              }
              final String _tmpAuthorEmail;
              if (_cursor.isNull(_cursorIndexOfAuthorEmail)) {
                _tmpAuthorEmail = null;
              } else {
                _tmpAuthorEmail = _cursor.getString(_cursorIndexOfAuthorEmail);
              }
              final String _tmpLabel;
              if (_cursor.isNull(_cursorIndexOfLabel)) {
                _tmpLabel = null;
              } else {
                _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
              }
              final String _tmpSubheadline;
              if (_cursor.isNull(_cursorIndexOfSubheadline)) {
                _tmpSubheadline = null;
              } else {
                _tmpSubheadline = _cursor.getString(_cursorIndexOfSubheadline);
              }
              final boolean _tmpIsLoadArticleUrl;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfLoadArticleUrl);
              _tmpIsLoadArticleUrl = _tmp_1 != 0;
              final String _tmpRegion;
              if (_cursor.isNull(_cursorIndexOfRegion)) {
                _tmpRegion = null;
              } else {
                _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
              }
              final String _tmpMemberPlus;
              if (_cursor.isNull(_cursorIndexOfMemberPlus)) {
                _tmpMemberPlus = null;
              } else {
                _tmpMemberPlus = _cursor.getString(_cursorIndexOfMemberPlus);
              }
              final String _tmpBuzzword;
              if (_cursor.isNull(_cursorIndexOfBuzzword)) {
                _tmpBuzzword = null;
              } else {
                _tmpBuzzword = _cursor.getString(_cursorIndexOfBuzzword);
              }
              final String _tmpContentType;
              if (_cursor.isNull(_cursorIndexOfContentType)) {
                _tmpContentType = null;
              } else {
                _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
              }
              final String _tmpSummary;
              if (_cursor.isNull(_cursorIndexOfSummary)) {
                _tmpSummary = null;
              } else {
                _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
              }
              _item = new ArticleEntity(_tmpUniqueKey,_tmpArticleId,_tmpArticleFeedGuid,_tmpArticleHeadline,_tmpImageURL,_tmpPublishedDate,_tmpAudio,_tmpAudioLength,_tmpAuthor,_tmpByline,_tmpItemIndex,_tmpVideos_1,_tmpEntitlements_1,_tmpShareLink,_tmpContentAccessLevel,_tmpTextDescription,_tmpDescription,_tmpBookmarkStatus,_tmpImages_1,_tmpCardInfo_1,_tmpCategory,_tmpBookmarkType,_tmpAuthorImage,_tmpTwitterHandle,_tmpAuthorEmail,_tmpLabel,_tmpSubheadline,_tmpIsLoadArticleUrl,_tmpRegion,_tmpMemberPlus,_tmpBuzzword,_tmpContentType,_tmpSummary);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Cleanup order matches the other readers: close the cursor and release the query,
            // then end the transaction in the outer finally.
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns one feed's articles with bookmark state overlaid from the bookmark table, in ascending
  // itemIndex order.
  @Override
  public Object getArticlesForFeedWithBookmarking(final String feedGuid,
      final Continuation<? super List<ArticleEntity>> $completion) {
    // Columns are listed one by one so that two of them can be replaced: bookmarkStatus becomes 1
    // when a bookmark matches by key or headline, and COALESCE takes the bookmark's bookmarkType
    // when one exists, otherwise the article's own. Example: an article of type X with a bookmark
    // of type Y gives Y; without a bookmark it gives X. NULL itemIndex rows sort first in this
    // ascending order.
    final String _sql = "SELECT article.`unique`, article.articleId, article.articleFeedGuid, article.articleHeadline, article.imageURL, article.publishedDate, article.audio, article.audioLength, article.author, article.byline, article.itemIndex, article.videos, article.entitlements, article.shareLink, article.contentAccessLevel, article.textDescription, article.description, CASE WHEN bookmark.articleId IS NOT NULL THEN 1 ELSE 0 END as bookmarkStatus, article.images, article.cardInfo, article.category, COALESCE(bookmark.bookmarkType, article.bookmarkType) as bookmarkType, article.authorImage, article.twitterHandle, article.authorEmail, article.label, article.subheadline, article.isLoadArticleUrl, article.region, article.memberPlus, article.buzzword, article.contentType, article.summary FROM article LEFT JOIN bookmark ON (article.`unique` = bookmark.articleId OR article.articleHeadline = bookmark.articleId) WHERE articleFeedGuid = ? ORDER BY article.itemIndex ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (feedGuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, feedGuid);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<ArticleEntity>>() {
      @Override
      public List<ArticleEntity> call() throws Exception {
        // The read runs in a transaction like the other per-feed query, with the same begin, mark
        // successful and end sequence.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // Unlike the name-based readers, this loop reads columns by fixed position 0 to 32,
            // matching the SELECT list order exactly; reordering or inserting a column in the SQL
            // shifts every index below.
            final List<ArticleEntity> _result = new ArrayList<ArticleEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final ArticleEntity _item;
              final String _tmpUniqueKey;
              // Position 0 is article.`unique`, the first selected column.
              if (_cursor.isNull(0)) {
                _tmpUniqueKey = null;
              } else {
                _tmpUniqueKey = _cursor.getString(0);
              }
              final String _tmpArticleId;
              if (_cursor.isNull(1)) {
                _tmpArticleId = null;
              } else {
                _tmpArticleId = _cursor.getString(1);
              }
              final String _tmpArticleFeedGuid;
              if (_cursor.isNull(2)) {
                _tmpArticleFeedGuid = null;
              } else {
                _tmpArticleFeedGuid = _cursor.getString(2);
              }
              final String _tmpArticleHeadline;
              if (_cursor.isNull(3)) {
                _tmpArticleHeadline = null;
              } else {
                _tmpArticleHeadline = _cursor.getString(3);
              }
              final String _tmpImageURL;
              if (_cursor.isNull(4)) {
                _tmpImageURL = null;
              } else {
                _tmpImageURL = _cursor.getString(4);
              }
              final String _tmpPublishedDate;
              if (_cursor.isNull(5)) {
                _tmpPublishedDate = null;
              } else {
                _tmpPublishedDate = _cursor.getString(5);
              }
              final String _tmpAudio;
              if (_cursor.isNull(6)) {
                _tmpAudio = null;
              } else {
                _tmpAudio = _cursor.getString(6);
              }
              final Float _tmpAudioLength;
              if (_cursor.isNull(7)) {
                _tmpAudioLength = null;
              } else {
                _tmpAudioLength = _cursor.getFloat(7);
              }
              final String _tmpAuthor;
              if (_cursor.isNull(8)) {
                _tmpAuthor = null;
              } else {
                _tmpAuthor = _cursor.getString(8);
              }
              final String _tmpByline;
              if (_cursor.isNull(9)) {
                _tmpByline = null;
              } else {
                _tmpByline = _cursor.getString(9);
              }
              final Integer _tmpItemIndex;
              if (_cursor.isNull(10)) {
                _tmpItemIndex = null;
              } else {
                // Position 10 is itemIndex, the sort key of this query.
                _tmpItemIndex = _cursor.getInt(10);
              }
              final String _tmpVideos;
              if (_cursor.isNull(11)) {
                _tmpVideos = null;
              } else {
                _tmpVideos = _cursor.getString(11);
              }
              final List<VideoItem> _tmpVideos_1 = __converters().jsonToVideoItemsList(_tmpVideos);
              final String _tmpEntitlements;
              if (_cursor.isNull(12)) {
                _tmpEntitlements = null;
              } else {
                _tmpEntitlements = _cursor.getString(12);
              }
              final List<String> _tmpEntitlements_1 = __converters().jsonToListOfStrings(_tmpEntitlements);
              final String _tmpShareLink;
              if (_cursor.isNull(13)) {
                _tmpShareLink = null;
              } else {
                _tmpShareLink = _cursor.getString(13);
              }
              final String _tmpContentAccessLevel;
              if (_cursor.isNull(14)) {
                _tmpContentAccessLevel = null;
              } else {
                _tmpContentAccessLevel = _cursor.getString(14);
              }
              final String _tmpTextDescription;
              if (_cursor.isNull(15)) {
                _tmpTextDescription = null;
              } else {
                _tmpTextDescription = _cursor.getString(15);
              }
              final String _tmpDescription;
              if (_cursor.isNull(16)) {
                _tmpDescription = null;
              } else {
                _tmpDescription = _cursor.getString(16);
              }
              final boolean _tmpBookmarkStatus;
              final int _tmp;
              // Position 17 is the CASE result, not the stored column, so the article's stored
              // bookmarkStatus is ignored here; a matching bookmark gives 1, hence true.
              _tmp = _cursor.getInt(17);
              _tmpBookmarkStatus = _tmp != 0;
              final String _tmpImages;
              if (_cursor.isNull(18)) {
                _tmpImages = null;
              } else {
                _tmpImages = _cursor.getString(18);
              }
              final List<ImagesItem> _tmpImages_1 = __converters().jsonToImageItemsList(_tmpImages);
              final String _tmpCardInfo;
              if (_cursor.isNull(19)) {
                _tmpCardInfo = null;
              } else {
                _tmpCardInfo = _cursor.getString(19);
              }
              final CardInfo _tmpCardInfo_1 = __converters().jsonToCardInfo(_tmpCardInfo);
              final String _tmpCategory;
              if (_cursor.isNull(20)) {
                _tmpCategory = null;
              } else {
                _tmpCategory = _cursor.getString(20);
              }
              final String _tmpBookmarkType;
              if (_cursor.isNull(21)) {
                _tmpBookmarkType = null;
              } else {
                // Position 21 holds the COALESCE result, so the bookmark's type wins over the
                // article's when both exist.
                _tmpBookmarkType = _cursor.getString(21);
              }
              final String _tmpAuthorImage;
              if (_cursor.isNull(22)) {
                _tmpAuthorImage = null;
              } else {
                _tmpAuthorImage = _cursor.getString(22);
              }
              final String _tmpTwitterHandle;
              if (_cursor.isNull(23)) {
                _tmpTwitterHandle = null;
              } else {
                _tmpTwitterHandle = _cursor.getString(23);
              }
              final String _tmpAuthorEmail;
              if (_cursor.isNull(24)) {
                _tmpAuthorEmail = null;
              } else {
                _tmpAuthorEmail = _cursor.getString(24);
              }
              final String _tmpLabel;
              if (_cursor.isNull(25)) {
                _tmpLabel = null;
              } else {
                _tmpLabel = _cursor.getString(25);
              }
              final String _tmpSubheadline;
              if (_cursor.isNull(26)) {
                _tmpSubheadline = null;
              } else {
                _tmpSubheadline = _cursor.getString(26);
              }
              final boolean _tmpIsLoadArticleUrl;
              final int _tmp_1;
              // Position 27 is isLoadArticleUrl; any non-zero value means true.
              _tmp_1 = _cursor.getInt(27);
              _tmpIsLoadArticleUrl = _tmp_1 != 0;
              final String _tmpRegion;
              if (_cursor.isNull(28)) {
                _tmpRegion = null;
              } else {
                _tmpRegion = _cursor.getString(28);
              }
              final String _tmpMemberPlus;
              if (_cursor.isNull(29)) {
                _tmpMemberPlus = null;
              } else {
                _tmpMemberPlus = _cursor.getString(29);
              }
              final String _tmpBuzzword;
              if (_cursor.isNull(30)) {
                _tmpBuzzword = null;
              } else {
                _tmpBuzzword = _cursor.getString(30);
              }
              final String _tmpContentType;
              if (_cursor.isNull(31)) {
                _tmpContentType = null;
              } else {
                _tmpContentType = _cursor.getString(31);
              }
              final String _tmpSummary;
              if (_cursor.isNull(32)) {
                _tmpSummary = null;
              } else {
                // Position 32, summary, is the last selected column.
                _tmpSummary = _cursor.getString(32);
              }
              _item = new ArticleEntity(_tmpUniqueKey,_tmpArticleId,_tmpArticleFeedGuid,_tmpArticleHeadline,_tmpImageURL,_tmpPublishedDate,_tmpAudio,_tmpAudioLength,_tmpAuthor,_tmpByline,_tmpItemIndex,_tmpVideos_1,_tmpEntitlements_1,_tmpShareLink,_tmpContentAccessLevel,_tmpTextDescription,_tmpDescription,_tmpBookmarkStatus,_tmpImages_1,_tmpCardInfo_1,_tmpCategory,_tmpBookmarkType,_tmpAuthorImage,_tmpTwitterHandle,_tmpAuthorEmail,_tmpLabel,_tmpSubheadline,_tmpIsLoadArticleUrl,_tmpRegion,_tmpMemberPlus,_tmpBuzzword,_tmpContentType,_tmpSummary);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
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

  // Looks up one article by its `unique` key and completes with it, or with null when no row
  // matches.
  @Override
  public Object getSingleArticleDetails(final String articleId,
      final Continuation<? super ArticleEntity> $completion) {
    // `unique` is the key the upsert and delete adapters use, so at most one row is expected; only
    // the first row would be read in any case.
    final String _sql = "SELECT * FROM article WHERE `unique` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key binds NULL and so finds nothing, completing with null.
    if (articleId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, articleId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<ArticleEntity>() {
      @Override
      public ArticleEntity call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // Column positions are resolved by name even though at most one row is read, so a
            // missing column throws before any row is touched.
            final int _cursorIndexOfUniqueKey = CursorUtil.getColumnIndexOrThrow(_cursor, "unique");
            final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "articleId");
            final int _cursorIndexOfArticleFeedGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "articleFeedGuid");
            final int _cursorIndexOfArticleHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "articleHeadline");
            final int _cursorIndexOfImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "imageURL");
            final int _cursorIndexOfPublishedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publishedDate");
            final int _cursorIndexOfAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "audio");
            final int _cursorIndexOfAudioLength = CursorUtil.getColumnIndexOrThrow(_cursor, "audioLength");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfByline = CursorUtil.getColumnIndexOrThrow(_cursor, "byline");
            final int _cursorIndexOfItemIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "itemIndex");
            final int _cursorIndexOfVideos = CursorUtil.getColumnIndexOrThrow(_cursor, "videos");
            final int _cursorIndexOfEntitlements = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements");
            final int _cursorIndexOfShareLink = CursorUtil.getColumnIndexOrThrow(_cursor, "shareLink");
            final int _cursorIndexOfContentAccessLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "contentAccessLevel");
            final int _cursorIndexOfTextDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "textDescription");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfBookmarkStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmarkStatus");
            final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
            final int _cursorIndexOfCardInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "cardInfo");
            final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
            final int _cursorIndexOfBookmarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmarkType");
            final int _cursorIndexOfAuthorImage = CursorUtil.getColumnIndexOrThrow(_cursor, "authorImage");
            final int _cursorIndexOfTwitterHandle = CursorUtil.getColumnIndexOrThrow(_cursor, "twitterHandle");
            final int _cursorIndexOfAuthorEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "authorEmail");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            final int _cursorIndexOfSubheadline = CursorUtil.getColumnIndexOrThrow(_cursor, "subheadline");
            final int _cursorIndexOfLoadArticleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "isLoadArticleUrl");
            final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
            final int _cursorIndexOfMemberPlus = CursorUtil.getColumnIndexOrThrow(_cursor, "memberPlus");
            final int _cursorIndexOfBuzzword = CursorUtil.getColumnIndexOrThrow(_cursor, "buzzword");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
            // A single result instead of a list; it is assigned exactly once, in one of the two
            // branches below.
            final ArticleEntity _result;
            // moveToFirst returns false on an empty cursor, which leads to the null result below;
            // when it succeeds, only that first row is turned into an entity.
            if (_cursor.moveToFirst()) {
              final String _tmpUniqueKey;
              if (_cursor.isNull(_cursorIndexOfUniqueKey)) {
                _tmpUniqueKey = null;
              } else {
                _tmpUniqueKey = _cursor.getString(_cursorIndexOfUniqueKey);
              }
              final String _tmpArticleId;
              if (_cursor.isNull(_cursorIndexOfArticleId)) {
                _tmpArticleId = null;
              } else {
                _tmpArticleId = _cursor.getString(_cursorIndexOfArticleId);
              }
              final String _tmpArticleFeedGuid;
              if (_cursor.isNull(_cursorIndexOfArticleFeedGuid)) {
                _tmpArticleFeedGuid = null;
              } else {
                _tmpArticleFeedGuid = _cursor.getString(_cursorIndexOfArticleFeedGuid);
              }
              final String _tmpArticleHeadline;
              if (_cursor.isNull(_cursorIndexOfArticleHeadline)) {
                _tmpArticleHeadline = null;
              } else {
                _tmpArticleHeadline = _cursor.getString(_cursorIndexOfArticleHeadline);
              }
              final String _tmpImageURL;
              if (_cursor.isNull(_cursorIndexOfImageURL)) {
                _tmpImageURL = null;
              } else {
                _tmpImageURL = _cursor.getString(_cursorIndexOfImageURL);
              }
              final String _tmpPublishedDate;
              if (_cursor.isNull(_cursorIndexOfPublishedDate)) {
                _tmpPublishedDate = null;
              } else {
                _tmpPublishedDate = _cursor.getString(_cursorIndexOfPublishedDate);
              }
              final String _tmpAudio;
              if (_cursor.isNull(_cursorIndexOfAudio)) {
                _tmpAudio = null;
              } else {
                _tmpAudio = _cursor.getString(_cursorIndexOfAudio);
              }
              final Float _tmpAudioLength;
              if (_cursor.isNull(_cursorIndexOfAudioLength)) {
                _tmpAudioLength = null;
              } else {
                _tmpAudioLength = _cursor.getFloat(_cursorIndexOfAudioLength);
              }
              final String _tmpAuthor;
              if (_cursor.isNull(_cursorIndexOfAuthor)) {
                _tmpAuthor = null;
              } else {
                _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
              }
              final String _tmpByline;
              if (_cursor.isNull(_cursorIndexOfByline)) {
                _tmpByline = null;
              } else {
                _tmpByline = _cursor.getString(_cursorIndexOfByline);
              }
              final Integer _tmpItemIndex;
              if (_cursor.isNull(_cursorIndexOfItemIndex)) {
                _tmpItemIndex = null;
              } else {
                _tmpItemIndex = _cursor.getInt(_cursorIndexOfItemIndex);
              }
              final String _tmpVideos;
              if (_cursor.isNull(_cursorIndexOfVideos)) {
                _tmpVideos = null;
              } else {
                _tmpVideos = _cursor.getString(_cursorIndexOfVideos);
              }
              final List<VideoItem> _tmpVideos_1 = __converters().jsonToVideoItemsList(_tmpVideos);
              final String _tmpEntitlements;
              if (_cursor.isNull(_cursorIndexOfEntitlements)) {
                _tmpEntitlements = null;
              } else {
                _tmpEntitlements = _cursor.getString(_cursorIndexOfEntitlements);
              }
              final List<String> _tmpEntitlements_1 = __converters().jsonToListOfStrings(_tmpEntitlements);
              final String _tmpShareLink;
              if (_cursor.isNull(_cursorIndexOfShareLink)) {
                _tmpShareLink = null;
              } else {
                _tmpShareLink = _cursor.getString(_cursorIndexOfShareLink);
              }
              final String _tmpContentAccessLevel;
              if (_cursor.isNull(_cursorIndexOfContentAccessLevel)) {
                _tmpContentAccessLevel = null;
              } else {
                _tmpContentAccessLevel = _cursor.getString(_cursorIndexOfContentAccessLevel);
              }
              final String _tmpTextDescription;
              if (_cursor.isNull(_cursorIndexOfTextDescription)) {
                _tmpTextDescription = null;
              } else {
                _tmpTextDescription = _cursor.getString(_cursorIndexOfTextDescription);
              }
              final String _tmpDescription;
              if (_cursor.isNull(_cursorIndexOfDescription)) {
                _tmpDescription = null;
              } else {
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
              }
              final boolean _tmpBookmarkStatus;
              final int _tmp;
              // The stored flag again: this lookup does not join bookmarks, so it reports only
              // what the article row itself holds.
              _tmp = _cursor.getInt(_cursorIndexOfBookmarkStatus);
              _tmpBookmarkStatus = _tmp != 0;
              final String _tmpImages;
              if (_cursor.isNull(_cursorIndexOfImages)) {
                _tmpImages = null;
              } else {
                _tmpImages = _cursor.getString(_cursorIndexOfImages);
              }
              final List<ImagesItem> _tmpImages_1 = __converters().jsonToImageItemsList(_tmpImages);
              final String _tmpCardInfo;
              if (_cursor.isNull(_cursorIndexOfCardInfo)) {
                _tmpCardInfo = null;
              } else {
                _tmpCardInfo = _cursor.getString(_cursorIndexOfCardInfo);
              }
              final CardInfo _tmpCardInfo_1 = __converters().jsonToCardInfo(_tmpCardInfo);
              final String _tmpCategory;
              if (_cursor.isNull(_cursorIndexOfCategory)) {
                _tmpCategory = null;
              } else {
                _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
              }
              final String _tmpBookmarkType;
              if (_cursor.isNull(_cursorIndexOfBookmarkType)) {
                _tmpBookmarkType = null;
              } else {
                _tmpBookmarkType = _cursor.getString(_cursorIndexOfBookmarkType);
              }
              final String _tmpAuthorImage;
              if (_cursor.isNull(_cursorIndexOfAuthorImage)) {
                _tmpAuthorImage = null;
              } else {
                _tmpAuthorImage = _cursor.getString(_cursorIndexOfAuthorImage);
              }
              final String _tmpTwitterHandle;
              if (_cursor.isNull(_cursorIndexOfTwitterHandle)) {
                _tmpTwitterHandle = null;
              } else {
                _tmpTwitterHandle = _cursor.getString(_cursorIndexOfTwitterHandle);
              }
              final String _tmpAuthorEmail;
              if (_cursor.isNull(_cursorIndexOfAuthorEmail)) {
                _tmpAuthorEmail = null;
              } else {
                _tmpAuthorEmail = _cursor.getString(_cursorIndexOfAuthorEmail);
              }
              final String _tmpLabel;
              if (_cursor.isNull(_cursorIndexOfLabel)) {
                _tmpLabel = null;
              } else {
                _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
              }
              final String _tmpSubheadline;
              if (_cursor.isNull(_cursorIndexOfSubheadline)) {
                _tmpSubheadline = null;
              } else {
                _tmpSubheadline = _cursor.getString(_cursorIndexOfSubheadline);
              }
              final boolean _tmpIsLoadArticleUrl;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfLoadArticleUrl);
              _tmpIsLoadArticleUrl = _tmp_1 != 0;
              final String _tmpRegion;
              if (_cursor.isNull(_cursorIndexOfRegion)) {
                _tmpRegion = null;
              } else {
                _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
              }
              final String _tmpMemberPlus;
              if (_cursor.isNull(_cursorIndexOfMemberPlus)) {
                _tmpMemberPlus = null;
              } else {
                _tmpMemberPlus = _cursor.getString(_cursorIndexOfMemberPlus);
              }
              final String _tmpBuzzword;
              if (_cursor.isNull(_cursorIndexOfBuzzword)) {
                _tmpBuzzword = null;
              } else {
                _tmpBuzzword = _cursor.getString(_cursorIndexOfBuzzword);
              }
              final String _tmpContentType;
              if (_cursor.isNull(_cursorIndexOfContentType)) {
                _tmpContentType = null;
              } else {
                _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
              }
              final String _tmpSummary;
              if (_cursor.isNull(_cursorIndexOfSummary)) {
                _tmpSummary = null;
              } else {
                _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
              }
              _result = new ArticleEntity(_tmpUniqueKey,_tmpArticleId,_tmpArticleFeedGuid,_tmpArticleHeadline,_tmpImageURL,_tmpPublishedDate,_tmpAudio,_tmpAudioLength,_tmpAuthor,_tmpByline,_tmpItemIndex,_tmpVideos_1,_tmpEntitlements_1,_tmpShareLink,_tmpContentAccessLevel,_tmpTextDescription,_tmpDescription,_tmpBookmarkStatus,_tmpImages_1,_tmpCardInfo_1,_tmpCategory,_tmpBookmarkType,_tmpAuthorImage,_tmpTwitterHandle,_tmpAuthorEmail,_tmpLabel,_tmpSubheadline,_tmpIsLoadArticleUrl,_tmpRegion,_tmpMemberPlus,_tmpBuzzword,_tmpContentType,_tmpSummary);
            } else {
              // No match is not an error: the caller receives null.
              _result = null;
            }
            __db.setTransactionSuccessful();
            // Returns the entity or null after the read transaction has been marked successful.
            return _result;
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

  // Same as getSingleArticleDetails, but matches the articleId column instead of the `unique` key.
  @Override
  public Object getSingleArticleDetailsByArticleId(final String articleId,
      final Continuation<? super ArticleEntity> $completion) {
    // articleId is matched without LIMIT or ORDER BY; if several rows share an articleId, the
    // first row the cursor yields is returned and the rest are ignored.
    final String _sql = "SELECT * FROM article WHERE `articleId` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null articleId binds NULL, matches nothing and completes with null.
    if (articleId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, articleId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<ArticleEntity>() {
      @Override
      public ArticleEntity call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfUniqueKey = CursorUtil.getColumnIndexOrThrow(_cursor, "unique");
            final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "articleId");
            final int _cursorIndexOfArticleFeedGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "articleFeedGuid");
            final int _cursorIndexOfArticleHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "articleHeadline");
            final int _cursorIndexOfImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "imageURL");
            final int _cursorIndexOfPublishedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publishedDate");
            final int _cursorIndexOfAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "audio");
            final int _cursorIndexOfAudioLength = CursorUtil.getColumnIndexOrThrow(_cursor, "audioLength");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfByline = CursorUtil.getColumnIndexOrThrow(_cursor, "byline");
            final int _cursorIndexOfItemIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "itemIndex");
            final int _cursorIndexOfVideos = CursorUtil.getColumnIndexOrThrow(_cursor, "videos");
            final int _cursorIndexOfEntitlements = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements");
            final int _cursorIndexOfShareLink = CursorUtil.getColumnIndexOrThrow(_cursor, "shareLink");
            final int _cursorIndexOfContentAccessLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "contentAccessLevel");
            final int _cursorIndexOfTextDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "textDescription");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfBookmarkStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmarkStatus");
            final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
            final int _cursorIndexOfCardInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "cardInfo");
            final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
            final int _cursorIndexOfBookmarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmarkType");
            final int _cursorIndexOfAuthorImage = CursorUtil.getColumnIndexOrThrow(_cursor, "authorImage");
            final int _cursorIndexOfTwitterHandle = CursorUtil.getColumnIndexOrThrow(_cursor, "twitterHandle");
            final int _cursorIndexOfAuthorEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "authorEmail");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            final int _cursorIndexOfSubheadline = CursorUtil.getColumnIndexOrThrow(_cursor, "subheadline");
            final int _cursorIndexOfLoadArticleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "isLoadArticleUrl");
            final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
            final int _cursorIndexOfMemberPlus = CursorUtil.getColumnIndexOrThrow(_cursor, "memberPlus");
            final int _cursorIndexOfBuzzword = CursorUtil.getColumnIndexOrThrow(_cursor, "buzzword");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
            final ArticleEntity _result;
            if (_cursor.moveToFirst()) {
              final String _tmpUniqueKey;
              if (_cursor.isNull(_cursorIndexOfUniqueKey)) {
                _tmpUniqueKey = null;
              } else {
                _tmpUniqueKey = _cursor.getString(_cursorIndexOfUniqueKey);
              }
              final String _tmpArticleId;
              if (_cursor.isNull(_cursorIndexOfArticleId)) {
                _tmpArticleId = null;
              } else {
                _tmpArticleId = _cursor.getString(_cursorIndexOfArticleId);
              }
              final String _tmpArticleFeedGuid;
              if (_cursor.isNull(_cursorIndexOfArticleFeedGuid)) {
                _tmpArticleFeedGuid = null;
              } else {
                _tmpArticleFeedGuid = _cursor.getString(_cursorIndexOfArticleFeedGuid);
              }
              final String _tmpArticleHeadline;
              if (_cursor.isNull(_cursorIndexOfArticleHeadline)) {
                _tmpArticleHeadline = null;
              } else {
                _tmpArticleHeadline = _cursor.getString(_cursorIndexOfArticleHeadline);
              }
              final String _tmpImageURL;
              if (_cursor.isNull(_cursorIndexOfImageURL)) {
                _tmpImageURL = null;
              } else {
                _tmpImageURL = _cursor.getString(_cursorIndexOfImageURL);
              }
              final String _tmpPublishedDate;
              if (_cursor.isNull(_cursorIndexOfPublishedDate)) {
                _tmpPublishedDate = null;
              } else {
                _tmpPublishedDate = _cursor.getString(_cursorIndexOfPublishedDate);
              }
              final String _tmpAudio;
              if (_cursor.isNull(_cursorIndexOfAudio)) {
                _tmpAudio = null;
              } else {
                _tmpAudio = _cursor.getString(_cursorIndexOfAudio);
              }
              final Float _tmpAudioLength;
              if (_cursor.isNull(_cursorIndexOfAudioLength)) {
                _tmpAudioLength = null;
              } else {
                _tmpAudioLength = _cursor.getFloat(_cursorIndexOfAudioLength);
              }
              final String _tmpAuthor;
              if (_cursor.isNull(_cursorIndexOfAuthor)) {
                _tmpAuthor = null;
              } else {
                _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
              }
              final String _tmpByline;
              if (_cursor.isNull(_cursorIndexOfByline)) {
                _tmpByline = null;
              } else {
                _tmpByline = _cursor.getString(_cursorIndexOfByline);
              }
              final Integer _tmpItemIndex;
              if (_cursor.isNull(_cursorIndexOfItemIndex)) {
                _tmpItemIndex = null;
              } else {
                _tmpItemIndex = _cursor.getInt(_cursorIndexOfItemIndex);
              }
              final String _tmpVideos;
              if (_cursor.isNull(_cursorIndexOfVideos)) {
                _tmpVideos = null;
              } else {
                _tmpVideos = _cursor.getString(_cursorIndexOfVideos);
              }
              final List<VideoItem> _tmpVideos_1 = __converters().jsonToVideoItemsList(_tmpVideos);
              final String _tmpEntitlements;
              if (_cursor.isNull(_cursorIndexOfEntitlements)) {
                _tmpEntitlements = null;
              } else {
                _tmpEntitlements = _cursor.getString(_cursorIndexOfEntitlements);
              }
              final List<String> _tmpEntitlements_1 = __converters().jsonToListOfStrings(_tmpEntitlements);
              final String _tmpShareLink;
              if (_cursor.isNull(_cursorIndexOfShareLink)) {
                _tmpShareLink = null;
              } else {
                _tmpShareLink = _cursor.getString(_cursorIndexOfShareLink);
              }
              final String _tmpContentAccessLevel;
              if (_cursor.isNull(_cursorIndexOfContentAccessLevel)) {
                _tmpContentAccessLevel = null;
              } else {
                _tmpContentAccessLevel = _cursor.getString(_cursorIndexOfContentAccessLevel);
              }
              final String _tmpTextDescription;
              if (_cursor.isNull(_cursorIndexOfTextDescription)) {
                _tmpTextDescription = null;
              } else {
                _tmpTextDescription = _cursor.getString(_cursorIndexOfTextDescription);
              }
              final String _tmpDescription;
              if (_cursor.isNull(_cursorIndexOfDescription)) {
                _tmpDescription = null;
              } else {
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
              }
              final boolean _tmpBookmarkStatus;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfBookmarkStatus);
              _tmpBookmarkStatus = _tmp != 0;
              final String _tmpImages;
              if (_cursor.isNull(_cursorIndexOfImages)) {
                _tmpImages = null;
              } else {
                _tmpImages = _cursor.getString(_cursorIndexOfImages);
              }
              final List<ImagesItem> _tmpImages_1 = __converters().jsonToImageItemsList(_tmpImages);
              final String _tmpCardInfo;
              if (_cursor.isNull(_cursorIndexOfCardInfo)) {
                _tmpCardInfo = null;
              } else {
                _tmpCardInfo = _cursor.getString(_cursorIndexOfCardInfo);
              }
              final CardInfo _tmpCardInfo_1 = __converters().jsonToCardInfo(_tmpCardInfo);
              final String _tmpCategory;
              if (_cursor.isNull(_cursorIndexOfCategory)) {
                _tmpCategory = null;
              } else {
                _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
              }
              final String _tmpBookmarkType;
              if (_cursor.isNull(_cursorIndexOfBookmarkType)) {
                _tmpBookmarkType = null;
              } else {
                _tmpBookmarkType = _cursor.getString(_cursorIndexOfBookmarkType);
              }
              final String _tmpAuthorImage;
              if (_cursor.isNull(_cursorIndexOfAuthorImage)) {
                _tmpAuthorImage = null;
              } else {
                _tmpAuthorImage = _cursor.getString(_cursorIndexOfAuthorImage);
              }
              final String _tmpTwitterHandle;
              if (_cursor.isNull(_cursorIndexOfTwitterHandle)) {
                _tmpTwitterHandle = null;
              } else {
                _tmpTwitterHandle = _cursor.getString(_cursorIndexOfTwitterHandle);
              }
              final String _tmpAuthorEmail;
              if (_cursor.isNull(_cursorIndexOfAuthorEmail)) {
                _tmpAuthorEmail = null;
              } else {
                _tmpAuthorEmail = _cursor.getString(_cursorIndexOfAuthorEmail);
              }
              final String _tmpLabel;
              if (_cursor.isNull(_cursorIndexOfLabel)) {
                _tmpLabel = null;
              } else {
                _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
              }
              final String _tmpSubheadline;
              if (_cursor.isNull(_cursorIndexOfSubheadline)) {
                _tmpSubheadline = null;
              } else {
                _tmpSubheadline = _cursor.getString(_cursorIndexOfSubheadline);
              }
              final boolean _tmpIsLoadArticleUrl;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfLoadArticleUrl);
              _tmpIsLoadArticleUrl = _tmp_1 != 0;
              final String _tmpRegion;
              if (_cursor.isNull(_cursorIndexOfRegion)) {
                _tmpRegion = null;
              } else {
                _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
              }
              final String _tmpMemberPlus;
              if (_cursor.isNull(_cursorIndexOfMemberPlus)) {
                _tmpMemberPlus = null;
              } else {
                _tmpMemberPlus = _cursor.getString(_cursorIndexOfMemberPlus);
              }
              final String _tmpBuzzword;
              if (_cursor.isNull(_cursorIndexOfBuzzword)) {
                _tmpBuzzword = null;
              } else {
                _tmpBuzzword = _cursor.getString(_cursorIndexOfBuzzword);
              }
              final String _tmpContentType;
              if (_cursor.isNull(_cursorIndexOfContentType)) {
                _tmpContentType = null;
              } else {
                _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
              }
              final String _tmpSummary;
              if (_cursor.isNull(_cursorIndexOfSummary)) {
                _tmpSummary = null;
              } else {
                _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
              }
              _result = new ArticleEntity(_tmpUniqueKey,_tmpArticleId,_tmpArticleFeedGuid,_tmpArticleHeadline,_tmpImageURL,_tmpPublishedDate,_tmpAudio,_tmpAudioLength,_tmpAuthor,_tmpByline,_tmpItemIndex,_tmpVideos_1,_tmpEntitlements_1,_tmpShareLink,_tmpContentAccessLevel,_tmpTextDescription,_tmpDescription,_tmpBookmarkStatus,_tmpImages_1,_tmpCardInfo_1,_tmpCategory,_tmpBookmarkType,_tmpAuthorImage,_tmpTwitterHandle,_tmpAuthorEmail,_tmpLabel,_tmpSubheadline,_tmpIsLoadArticleUrl,_tmpRegion,_tmpMemberPlus,_tmpBuzzword,_tmpContentType,_tmpSummary);
            } else {
              // Null when no article carries this articleId.
              _result = null;
            }
            __db.setTransactionSuccessful();
            return _result;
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

  // Returns only bookmarked articles, most recent bookmark first, with the bookmark's own type.
  @Override
  public Object getBookmarkedArticles(final Continuation<? super List<ArticleEntity>> $completion) {
    // The WHERE clause keeps only rows with a matching bookmark, so the LEFT JOIN acts as an inner
    // join and bookmarkStatus is 1 on every row. Ordering by bookmark.timestamp DESC puts the
    // latest bookmark first, and an article matched by two bookmarks, one by key and one by
    // headline, appears once per bookmark.
    final String _sql = "SELECT \n" +
            "    article.`unique`, article.articleId, article.articleFeedGuid, article.articleHeadline, \n" +
            "    article.imageURL, article.publishedDate, article.audio, article.audioLength, \n" +
            "    article.author, article.byline, article.itemIndex, article.videos, \n" +
            "    article.entitlements, article.shareLink, article.contentAccessLevel, \n" +
            "    article.textDescription, article.description, \n" +
            "    CASE WHEN bookmark.articleId IS NOT NULL THEN 1 ELSE 0 END AS bookmarkStatus, \n" +
            "    article.images, article.cardInfo, article.category, \n" +
            "    bookmark.bookmarkType as bookmarkType, \n" +
            "    article.authorImage, article.twitterHandle, article.authorEmail, \n" +
            "    article.label, article.subheadline, article.isLoadArticleUrl, \n" +
            "    article.region, article.memberPlus, article.buzzword, \n" +
            "    article.contentType, article.summary \n" +
            "FROM \n" +
            "    article \n" +
            "LEFT JOIN \n" +
            "    bookmark ON (article.`unique` = bookmark.articleId OR article.articleHeadline = bookmark.articleId) \n" +
            "WHERE \n" +
            "    bookmark.articleId IS NOT NULL \n" +
            "ORDER BY \n" +
            "    bookmark.timestamp DESC;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false: this read runs outside a transaction, so unlike the readers above it has no begin or
    // end calls around the cursor.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ArticleEntity>>() {
      @Override
      public List<ArticleEntity> call() throws Exception {
        // Without a transaction the cursor is opened directly; the finally block still closes it
        // and releases the query.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are read by position in SELECT list order, 0 to 32, as in
          // getArticlesForFeedWithBookmarking; editing the SELECT text means checking every index
          // below.
          final List<ArticleEntity> _result = new ArrayList<ArticleEntity>(_cursor.getCount());
          // One entity per bookmark match; no bookmarks yields an empty list.
          while (_cursor.moveToNext()) {
            final ArticleEntity _item;
            final String _tmpUniqueKey;
            if (_cursor.isNull(0)) {
              _tmpUniqueKey = null;
            } else {
              _tmpUniqueKey = _cursor.getString(0);
            }
            final String _tmpArticleId;
            if (_cursor.isNull(1)) {
              _tmpArticleId = null;
            } else {
              _tmpArticleId = _cursor.getString(1);
            }
            final String _tmpArticleFeedGuid;
            if (_cursor.isNull(2)) {
              _tmpArticleFeedGuid = null;
            } else {
              _tmpArticleFeedGuid = _cursor.getString(2);
            }
            final String _tmpArticleHeadline;
            if (_cursor.isNull(3)) {
              _tmpArticleHeadline = null;
            } else {
              _tmpArticleHeadline = _cursor.getString(3);
            }
            final String _tmpImageURL;
            if (_cursor.isNull(4)) {
              _tmpImageURL = null;
            } else {
              _tmpImageURL = _cursor.getString(4);
            }
            final String _tmpPublishedDate;
            if (_cursor.isNull(5)) {
              _tmpPublishedDate = null;
            } else {
              _tmpPublishedDate = _cursor.getString(5);
            }
            final String _tmpAudio;
            if (_cursor.isNull(6)) {
              _tmpAudio = null;
            } else {
              _tmpAudio = _cursor.getString(6);
            }
            final Float _tmpAudioLength;
            if (_cursor.isNull(7)) {
              _tmpAudioLength = null;
            } else {
              _tmpAudioLength = _cursor.getFloat(7);
            }
            final String _tmpAuthor;
            if (_cursor.isNull(8)) {
              _tmpAuthor = null;
            } else {
              _tmpAuthor = _cursor.getString(8);
            }
            final String _tmpByline;
            if (_cursor.isNull(9)) {
              _tmpByline = null;
            } else {
              _tmpByline = _cursor.getString(9);
            }
            final Integer _tmpItemIndex;
            if (_cursor.isNull(10)) {
              _tmpItemIndex = null;
            } else {
              _tmpItemIndex = _cursor.getInt(10);
            }
            final String _tmpVideos;
            if (_cursor.isNull(11)) {
              _tmpVideos = null;
            } else {
              _tmpVideos = _cursor.getString(11);
            }
            final List<VideoItem> _tmpVideos_1 = __converters().jsonToVideoItemsList(_tmpVideos);
            final String _tmpEntitlements;
            if (_cursor.isNull(12)) {
              _tmpEntitlements = null;
            } else {
              _tmpEntitlements = _cursor.getString(12);
            }
            final List<String> _tmpEntitlements_1 = __converters().jsonToListOfStrings(_tmpEntitlements);
            final String _tmpShareLink;
            if (_cursor.isNull(13)) {
              _tmpShareLink = null;
            } else {
              _tmpShareLink = _cursor.getString(13);
            }
            final String _tmpContentAccessLevel;
            if (_cursor.isNull(14)) {
              _tmpContentAccessLevel = null;
            } else {
              _tmpContentAccessLevel = _cursor.getString(14);
            }
            final String _tmpTextDescription;
            if (_cursor.isNull(15)) {
              _tmpTextDescription = null;
            } else {
              _tmpTextDescription = _cursor.getString(15);
            }
            final String _tmpDescription;
            if (_cursor.isNull(16)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(16);
            }
            final boolean _tmpBookmarkStatus;
            final int _tmp;
            // Position 17 is the CASE column; given the WHERE clause it is 1 for every returned
            // row, so this yields true.
            _tmp = _cursor.getInt(17);
            _tmpBookmarkStatus = _tmp != 0;
            final String _tmpImages;
            if (_cursor.isNull(18)) {
              _tmpImages = null;
            } else {
              _tmpImages = _cursor.getString(18);
            }
            final List<ImagesItem> _tmpImages_1 = __converters().jsonToImageItemsList(_tmpImages);
            final String _tmpCardInfo;
            if (_cursor.isNull(19)) {
              _tmpCardInfo = null;
            } else {
              _tmpCardInfo = _cursor.getString(19);
            }
            final CardInfo _tmpCardInfo_1 = __converters().jsonToCardInfo(_tmpCardInfo);
            final String _tmpCategory;
            if (_cursor.isNull(20)) {
              _tmpCategory = null;
            } else {
              _tmpCategory = _cursor.getString(20);
            }
            // Position 21 is bookmark.bookmarkType alone, with no fallback to the article's type,
            // so a bookmark with a NULL type yields null here.
            final String _tmpBookmarkType;
            if (_cursor.isNull(21)) {
              _tmpBookmarkType = null;
            } else {
              _tmpBookmarkType = _cursor.getString(21);
            }
            final String _tmpAuthorImage;
            if (_cursor.isNull(22)) {
              _tmpAuthorImage = null;
            } else {
              _tmpAuthorImage = _cursor.getString(22);
            }
            final String _tmpTwitterHandle;
            if (_cursor.isNull(23)) {
              _tmpTwitterHandle = null;
            } else {
              _tmpTwitterHandle = _cursor.getString(23);
            }
            final String _tmpAuthorEmail;
            if (_cursor.isNull(24)) {
              _tmpAuthorEmail = null;
            } else {
              _tmpAuthorEmail = _cursor.getString(24);
            }
            final String _tmpLabel;
            if (_cursor.isNull(25)) {
              _tmpLabel = null;
            } else {
              _tmpLabel = _cursor.getString(25);
            }
            final String _tmpSubheadline;
            if (_cursor.isNull(26)) {
              _tmpSubheadline = null;
            } else {
              _tmpSubheadline = _cursor.getString(26);
            }
            final boolean _tmpIsLoadArticleUrl;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(27);
            _tmpIsLoadArticleUrl = _tmp_1 != 0;
            final String _tmpRegion;
            if (_cursor.isNull(28)) {
              _tmpRegion = null;
            } else {
              _tmpRegion = _cursor.getString(28);
            }
            final String _tmpMemberPlus;
            if (_cursor.isNull(29)) {
              _tmpMemberPlus = null;
            } else {
              _tmpMemberPlus = _cursor.getString(29);
            }
            final String _tmpBuzzword;
            if (_cursor.isNull(30)) {
              _tmpBuzzword = null;
            } else {
              _tmpBuzzword = _cursor.getString(30);
            }
            final String _tmpContentType;
            if (_cursor.isNull(31)) {
              _tmpContentType = null;
            } else {
              _tmpContentType = _cursor.getString(31);
            }
            final String _tmpSummary;
            if (_cursor.isNull(32)) {
              _tmpSummary = null;
            } else {
              _tmpSummary = _cursor.getString(32);
            }
            _item = new ArticleEntity(_tmpUniqueKey,_tmpArticleId,_tmpArticleFeedGuid,_tmpArticleHeadline,_tmpImageURL,_tmpPublishedDate,_tmpAudio,_tmpAudioLength,_tmpAuthor,_tmpByline,_tmpItemIndex,_tmpVideos_1,_tmpEntitlements_1,_tmpShareLink,_tmpContentAccessLevel,_tmpTextDescription,_tmpDescription,_tmpBookmarkStatus,_tmpImages_1,_tmpCardInfo_1,_tmpCategory,_tmpBookmarkType,_tmpAuthorImage,_tmpTwitterHandle,_tmpAuthorEmail,_tmpLabel,_tmpSubheadline,_tmpIsLoadArticleUrl,_tmpRegion,_tmpMemberPlus,_tmpBuzzword,_tmpContentType,_tmpSummary);
            _result.add(_item);
          }
          // Returned directly, since there is no transaction to mark successful.
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Finds the article whose headline equals the given text, or completes with null when none does.
  @Override
  public Object findArticleByHeadline(final String headline,
      final Continuation<? super ArticleEntity> $completion) {
    // LIMIT 1 keeps at most one row even when several articles share a headline; with no ORDER BY,
    // which one is returned is not fixed.
    final String _sql = "SELECT * FROM article WHERE articleHeadline = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null headline binds NULL, which equals nothing, so the result is null.
    if (headline == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, headline);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Runs without a transaction, like getBookmarkedArticles.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ArticleEntity>() {
      @Override
      public ArticleEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Names are looked up before reading, so a missing column throws even when no article
          // matches.
          final int _cursorIndexOfUniqueKey = CursorUtil.getColumnIndexOrThrow(_cursor, "unique");
          final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "articleId");
          final int _cursorIndexOfArticleFeedGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "articleFeedGuid");
          final int _cursorIndexOfArticleHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "articleHeadline");
          final int _cursorIndexOfImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "imageURL");
          final int _cursorIndexOfPublishedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publishedDate");
          final int _cursorIndexOfAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "audio");
          final int _cursorIndexOfAudioLength = CursorUtil.getColumnIndexOrThrow(_cursor, "audioLength");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
          final int _cursorIndexOfByline = CursorUtil.getColumnIndexOrThrow(_cursor, "byline");
          final int _cursorIndexOfItemIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "itemIndex");
          final int _cursorIndexOfVideos = CursorUtil.getColumnIndexOrThrow(_cursor, "videos");
          final int _cursorIndexOfEntitlements = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements");
          final int _cursorIndexOfShareLink = CursorUtil.getColumnIndexOrThrow(_cursor, "shareLink");
          final int _cursorIndexOfContentAccessLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "contentAccessLevel");
          final int _cursorIndexOfTextDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "textDescription");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfBookmarkStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmarkStatus");
          final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
          final int _cursorIndexOfCardInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "cardInfo");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfBookmarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmarkType");
          final int _cursorIndexOfAuthorImage = CursorUtil.getColumnIndexOrThrow(_cursor, "authorImage");
          final int _cursorIndexOfTwitterHandle = CursorUtil.getColumnIndexOrThrow(_cursor, "twitterHandle");
          final int _cursorIndexOfAuthorEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "authorEmail");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfSubheadline = CursorUtil.getColumnIndexOrThrow(_cursor, "subheadline");
          final int _cursorIndexOfLoadArticleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "isLoadArticleUrl");
          final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
          final int _cursorIndexOfMemberPlus = CursorUtil.getColumnIndexOrThrow(_cursor, "memberPlus");
          final int _cursorIndexOfBuzzword = CursorUtil.getColumnIndexOrThrow(_cursor, "buzzword");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final ArticleEntity _result;
          // Only the first row is converted; an empty cursor leads to the null result.
          if (_cursor.moveToFirst()) {
            final String _tmpUniqueKey;
            if (_cursor.isNull(_cursorIndexOfUniqueKey)) {
              _tmpUniqueKey = null;
            } else {
              _tmpUniqueKey = _cursor.getString(_cursorIndexOfUniqueKey);
            }
            final String _tmpArticleId;
            if (_cursor.isNull(_cursorIndexOfArticleId)) {
              _tmpArticleId = null;
            } else {
              _tmpArticleId = _cursor.getString(_cursorIndexOfArticleId);
            }
            final String _tmpArticleFeedGuid;
            if (_cursor.isNull(_cursorIndexOfArticleFeedGuid)) {
              _tmpArticleFeedGuid = null;
            } else {
              _tmpArticleFeedGuid = _cursor.getString(_cursorIndexOfArticleFeedGuid);
            }
            final String _tmpArticleHeadline;
            if (_cursor.isNull(_cursorIndexOfArticleHeadline)) {
              _tmpArticleHeadline = null;
            } else {
              _tmpArticleHeadline = _cursor.getString(_cursorIndexOfArticleHeadline);
            }
            final String _tmpImageURL;
            if (_cursor.isNull(_cursorIndexOfImageURL)) {
              _tmpImageURL = null;
            } else {
              _tmpImageURL = _cursor.getString(_cursorIndexOfImageURL);
            }
            final String _tmpPublishedDate;
            if (_cursor.isNull(_cursorIndexOfPublishedDate)) {
              _tmpPublishedDate = null;
            } else {
              _tmpPublishedDate = _cursor.getString(_cursorIndexOfPublishedDate);
            }
            final String _tmpAudio;
            if (_cursor.isNull(_cursorIndexOfAudio)) {
              _tmpAudio = null;
            } else {
              _tmpAudio = _cursor.getString(_cursorIndexOfAudio);
            }
            final Float _tmpAudioLength;
            if (_cursor.isNull(_cursorIndexOfAudioLength)) {
              _tmpAudioLength = null;
            } else {
              _tmpAudioLength = _cursor.getFloat(_cursorIndexOfAudioLength);
            }
            final String _tmpAuthor;
            if (_cursor.isNull(_cursorIndexOfAuthor)) {
              _tmpAuthor = null;
            } else {
              _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
            }
            final String _tmpByline;
            if (_cursor.isNull(_cursorIndexOfByline)) {
              _tmpByline = null;
            } else {
              _tmpByline = _cursor.getString(_cursorIndexOfByline);
            }
            final Integer _tmpItemIndex;
            if (_cursor.isNull(_cursorIndexOfItemIndex)) {
              _tmpItemIndex = null;
            } else {
              _tmpItemIndex = _cursor.getInt(_cursorIndexOfItemIndex);
            }
            final String _tmpVideos;
            if (_cursor.isNull(_cursorIndexOfVideos)) {
              _tmpVideos = null;
            } else {
              _tmpVideos = _cursor.getString(_cursorIndexOfVideos);
            }
            final List<VideoItem> _tmpVideos_1 = __converters().jsonToVideoItemsList(_tmpVideos);
            final String _tmpEntitlements;
            if (_cursor.isNull(_cursorIndexOfEntitlements)) {
              _tmpEntitlements = null;
            } else {
              _tmpEntitlements = _cursor.getString(_cursorIndexOfEntitlements);
            }
            final List<String> _tmpEntitlements_1 = __converters().jsonToListOfStrings(_tmpEntitlements);
            final String _tmpShareLink;
            if (_cursor.isNull(_cursorIndexOfShareLink)) {
              _tmpShareLink = null;
            } else {
              _tmpShareLink = _cursor.getString(_cursorIndexOfShareLink);
            }
            final String _tmpContentAccessLevel;
            if (_cursor.isNull(_cursorIndexOfContentAccessLevel)) {
              _tmpContentAccessLevel = null;
            } else {
              _tmpContentAccessLevel = _cursor.getString(_cursorIndexOfContentAccessLevel);
            }
            final String _tmpTextDescription;
            if (_cursor.isNull(_cursorIndexOfTextDescription)) {
              _tmpTextDescription = null;
            } else {
              _tmpTextDescription = _cursor.getString(_cursorIndexOfTextDescription);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final boolean _tmpBookmarkStatus;
            final int _tmp;
            // bookmarkStatus comes from the stored article column here, not from the bookmark
            // table.
            _tmp = _cursor.getInt(_cursorIndexOfBookmarkStatus);
            _tmpBookmarkStatus = _tmp != 0;
            final String _tmpImages;
            if (_cursor.isNull(_cursorIndexOfImages)) {
              _tmpImages = null;
            } else {
              _tmpImages = _cursor.getString(_cursorIndexOfImages);
            }
            final List<ImagesItem> _tmpImages_1 = __converters().jsonToImageItemsList(_tmpImages);
            final String _tmpCardInfo;
            if (_cursor.isNull(_cursorIndexOfCardInfo)) {
              _tmpCardInfo = null;
            } else {
              _tmpCardInfo = _cursor.getString(_cursorIndexOfCardInfo);
            }
            final CardInfo _tmpCardInfo_1 = __converters().jsonToCardInfo(_tmpCardInfo);
            final String _tmpCategory;
            if (_cursor.isNull(_cursorIndexOfCategory)) {
              _tmpCategory = null;
            } else {
              _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            }
            final String _tmpBookmarkType;
            if (_cursor.isNull(_cursorIndexOfBookmarkType)) {
              _tmpBookmarkType = null;
            } else {
              _tmpBookmarkType = _cursor.getString(_cursorIndexOfBookmarkType);
            }
            final String _tmpAuthorImage;
            if (_cursor.isNull(_cursorIndexOfAuthorImage)) {
              _tmpAuthorImage = null;
            } else {
              _tmpAuthorImage = _cursor.getString(_cursorIndexOfAuthorImage);
            }
            final String _tmpTwitterHandle;
            if (_cursor.isNull(_cursorIndexOfTwitterHandle)) {
              _tmpTwitterHandle = null;
            } else {
              _tmpTwitterHandle = _cursor.getString(_cursorIndexOfTwitterHandle);
            }
            final String _tmpAuthorEmail;
            if (_cursor.isNull(_cursorIndexOfAuthorEmail)) {
              _tmpAuthorEmail = null;
            } else {
              _tmpAuthorEmail = _cursor.getString(_cursorIndexOfAuthorEmail);
            }
            final String _tmpLabel;
            if (_cursor.isNull(_cursorIndexOfLabel)) {
              _tmpLabel = null;
            } else {
              _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            }
            final String _tmpSubheadline;
            if (_cursor.isNull(_cursorIndexOfSubheadline)) {
              _tmpSubheadline = null;
            } else {
              _tmpSubheadline = _cursor.getString(_cursorIndexOfSubheadline);
            }
            final boolean _tmpIsLoadArticleUrl;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfLoadArticleUrl);
            _tmpIsLoadArticleUrl = _tmp_1 != 0;
            final String _tmpRegion;
            if (_cursor.isNull(_cursorIndexOfRegion)) {
              _tmpRegion = null;
            } else {
              _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
            }
            final String _tmpMemberPlus;
            if (_cursor.isNull(_cursorIndexOfMemberPlus)) {
              _tmpMemberPlus = null;
            } else {
              _tmpMemberPlus = _cursor.getString(_cursorIndexOfMemberPlus);
            }
            final String _tmpBuzzword;
            if (_cursor.isNull(_cursorIndexOfBuzzword)) {
              _tmpBuzzword = null;
            } else {
              _tmpBuzzword = _cursor.getString(_cursorIndexOfBuzzword);
            }
            final String _tmpContentType;
            if (_cursor.isNull(_cursorIndexOfContentType)) {
              _tmpContentType = null;
            } else {
              _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            }
            final String _tmpSummary;
            if (_cursor.isNull(_cursorIndexOfSummary)) {
              _tmpSummary = null;
            } else {
              _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
            }
            _result = new ArticleEntity(_tmpUniqueKey,_tmpArticleId,_tmpArticleFeedGuid,_tmpArticleHeadline,_tmpImageURL,_tmpPublishedDate,_tmpAudio,_tmpAudioLength,_tmpAuthor,_tmpByline,_tmpItemIndex,_tmpVideos_1,_tmpEntitlements_1,_tmpShareLink,_tmpContentAccessLevel,_tmpTextDescription,_tmpDescription,_tmpBookmarkStatus,_tmpImages_1,_tmpCardInfo_1,_tmpCategory,_tmpBookmarkType,_tmpAuthorImage,_tmpTwitterHandle,_tmpAuthorEmail,_tmpLabel,_tmpSubheadline,_tmpIsLoadArticleUrl,_tmpRegion,_tmpMemberPlus,_tmpBuzzword,_tmpContentType,_tmpSummary);
          } else {
            _result = null;
          }
          // Null when no headline matched; the cursor and query are released in the finally block
          // either way.
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Lists bookmarks that point at no stored article and carry a non-empty headline, each as an
  // OrphanedBookmark of articleId, headline, bookmarkType and timestamp.
  @Override
  public Object getOrphanedBookmarks(final Continuation<? super List<OrphanedBookmark>> $completion) {
    // The LEFT JOIN keeps every bookmark; `unique` IS NULL then keeps those with no article whose
    // key equals the bookmark's articleId. The match uses the key only, unlike the bookmark joins
    // above, which also accept a headline match. headline != '' drops empty headlines and, since a
    // comparison with NULL is never true, NULL headlines as well. Example: bookmarks (K1, 'A') and
    // (K2, '') with no articles give one row, K1.
    final String _sql = "SELECT bookmark.articleId, bookmark.headline, bookmark.bookmarkType, bookmark.timestamp FROM bookmark LEFT JOIN article ON bookmark.articleId = article.`unique` WHERE article.`unique` IS NULL AND bookmark.headline != ''";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Runs outside a transaction and returns a list, which is empty when no bookmark qualifies.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<OrphanedBookmark>>() {
      @Override
      public List<OrphanedBookmark> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are read by position in SELECT order: articleId, headline, bookmarkType,
          // timestamp.
          final List<OrphanedBookmark> _result = new ArrayList<OrphanedBookmark>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final OrphanedBookmark _item;
            final String _tmpArticleId;
            // A bookmark with a NULL articleId never matches an article, so it is included
            // whenever its headline is non-empty, and its articleId reaches here as null.
            if (_cursor.isNull(0)) {
              _tmpArticleId = null;
            } else {
              _tmpArticleId = _cursor.getString(0);
            }
            final String _tmpHeadline;
            if (_cursor.isNull(1)) {
              _tmpHeadline = null;
            } else {
              _tmpHeadline = _cursor.getString(1);
            }
            final String _tmpBookmarkType;
            if (_cursor.isNull(2)) {
              _tmpBookmarkType = null;
            } else {
              _tmpBookmarkType = _cursor.getString(2);
            }
            final long _tmpTimestamp;
            // timestamp is read as a primitive long with no isNull check.
            _tmpTimestamp = _cursor.getLong(3);
            // Arguments follow the SELECT order, one OrphanedBookmark per qualifying bookmark row.
            _item = new OrphanedBookmark(_tmpArticleId,_tmpHeadline,_tmpBookmarkType,_tmpTimestamp);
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

  // Returns a fixed one-element list naming Converters, the only converter class that
  // __converters() requests from the database.
  public static List<Class<?>> getRequiredConverters() {
    return Arrays.asList(Converters.class);
  }

  // synchronized makes concurrent first calls from different database threads share one fetch: the
  // first caller stores the instance from __db, and every later caller gets the same cached
  // object, which every bind and read in this class then uses.
  private synchronized Converters __converters() {
    if (__converters == null) {
      __converters = __db.getTypeConverter(Converters.class);
    }
    return __converters;
  }
}
