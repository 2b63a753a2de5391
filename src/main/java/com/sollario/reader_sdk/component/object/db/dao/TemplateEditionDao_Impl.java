/*
 * Stores and loads TemplateEdition rows in the `TemplateEdition` table of a Room database,
 * implementing the abstract TemplateEditionDao. The constructor builds four statement adapters
 * over the same 37 columns: insert-or-ignore, delete-by-id, update-or-replace, and an upsert pair
 * that inserts first and falls back to an update. Each write method wraps one adapter call, or the
 * base class upsert, in a transaction on the shared RoomDatabase. The raw-query readers run a
 * caller-supplied SupportSQLiteQuery and map each row through __readEdition, which copies only the
 * columns the cursor actually has. Two fixed lookups read a single column from the ReaderEdition
 * table by id, and the LiveData readers re-run their query whenever the tables they list are
 * written.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.object.db.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds no per-call state beyond the database and its adapters, so one instance serves every
 * caller. Each adapter keeps one compiled statement that it reuses between calls, so the column
 * order in its SQL and the indices in its bind method must stay in step.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TemplateEditionDao_Impl extends TemplateEditionDao {
  // The database every method runs against; it owns the transactions, the cursors and the
  // invalidation tracker that drives the LiveData readers.
  private final RoomDatabase __db;

  // Used by both insert overloads; its INSERT OR IGNORE means a row whose key is already stored is
  // skipped rather than overwritten.
  private final EntityInsertionAdapter<TemplateEdition> __insertionAdapterOfTemplateEdition;

  // Used by both delete overloads; it matches rows on id alone.
  private final EntityDeletionOrUpdateAdapter<TemplateEdition> __deletionAdapterOfTemplateEdition;

  // Used by both replace overloads; it binds all 37 columns and then the id a second time for its
  // WHERE clause.
  private final EntityDeletionOrUpdateAdapter<TemplateEdition> __updateAdapterOfTemplateEdition;

  // Used by the list upsert; it pairs a plain INSERT with a plain UPDATE over the same columns.
  private final EntityUpsertionAdapter<TemplateEdition> __upsertionAdapterOfTemplateEdition;

  // Builds every adapter up front against the same database; none of them runs SQL until a write
  // method hands it an entity.
  public TemplateEditionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTemplateEdition = new EntityInsertionAdapter<TemplateEdition>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The column list fixes parameter indices 1 to 37, and bind() below must use exactly that
        // order; moving a column here without changing its index there would store values in the
        // wrong columns. OR IGNORE turns a key conflict into a skipped row, which the insert
        // methods report as an id of -1 instead of an exception.
        return "INSERT OR IGNORE INTO `TemplateEdition` (`flow`,`image`,`islive`,`datemode`,`articlemode`,`lastprocessed`,`silentpushsent`,`applicationguid`,`finishedprocessing`,`cache`,`epochPubDate`,`editionRules`,`mPageBrowserSections`,`lastModifiedString`,`popupListFileName`,`popupListUrl`,`publicationName`,`downloadTime`,`date`,`name`,`pageCount`,`sections`,`publicationId`,`zipUrl`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds each field by position: nullable strings go in as SQL NULL when null, long and int
      // fields are bound without a null check, and booleans become 1 or 0.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TemplateEdition entity) {
        // Each String field follows this pattern: a null getter result binds NULL, otherwise the
        // text itself, so no field is ever stored as the string "null".
        if (entity.getFlow() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getFlow());
        }
        if (entity.getImage() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getImage());
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0; __readEdition turns
        // any non-zero value back into true.
        final int _tmp;
        _tmp = entity.isLive() ? 1 : 0;
        statement.bindLong(3, _tmp);
        if (entity.getDateMode() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDateMode());
        }
        if (entity.getArticleMode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getArticleMode());
        }
        // A long value is bound without a null check, so the getter must never yield null here.
        statement.bindLong(6, entity.getLastProcessed());
        final int _tmp_1;
        _tmp_1 = entity.isSilentPushSent() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        if (entity.getApplicationGuid() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getApplicationGuid());
        }
        final int _tmp_2;
        _tmp_2 = entity.isFinishedProcessing() ? 1 : 0;
        statement.bindLong(9, _tmp_2);
        if (entity.getCache() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getCache());
        }
        statement.bindLong(11, entity.getEpochPubDate());
        // The edition rules object is turned into a String by the Converters helper before
        // binding; a null result from the converter is stored as NULL, and __readEdition hands the
        // text to fromStringToEditionRules on the way back.
        final String _tmp_3 = Converters.fromEditionRulesToString(entity.getEditionRules());
        if (_tmp_3 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_3);
        }
        // The page browser sections go through a Converters call into the `mPageBrowserSections`
        // column, and __readEdition passes that text to fromStringToTemplateEditionSparseArray
        // when reading.
        final String _tmp_4 = Converters.fromTemplateEditionSparseArray(entity.getPageBrowserSections());
        if (_tmp_4 == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp_4);
        }
        if (entity.getLastModifiedString() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getLastModifiedString());
        }
        if (entity.getPopupListFileName() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getPopupListFileName());
        }
        if (entity.getPopupListUrl() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getPopupListUrl());
        }
        if (entity.getPublicationName() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getPublicationName());
        }
        // downloadTime is bound as a plain long at index 18, between the publication name and the
        // date string.
        statement.bindLong(18, entity.getDownloadTime());
        if (entity.getDate() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getDate());
        }
        if (entity.getName() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getName());
        }
        // pageCount is bound at index 21 as a long; __readEdition reads it back with getInt.
        statement.bindLong(21, entity.getPageCount());
        // The sections list goes through a converter call that returns the String stored at index
        // 22; __readEdition passes that text to fromReaderSectionListToString, whose result
        // setSections takes.
        final String _tmp_5 = Converters.fromStringToReaderSectionList(entity.getSections());
        if (_tmp_5 == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, _tmp_5);
        }
        if (entity.getPublicationId() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getPublicationId());
        }
        if (entity.getZipUrl() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getZipUrl());
        }
        // id is parameter 25 here; it is the key the delete and update statements match on, and
        // the key whose conflict makes OR IGNORE skip a row.
        if (entity.getId() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getId());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getDisplayName());
        }
        if (entity.getContentDir() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getContentDir());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getContentType());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getFileName());
        }
        // isBookmarked and isDownloaded are stored as 1 or 0 at indices 30 and 31, the same way as
        // the earlier flags.
        final int _tmp_6;
        _tmp_6 = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(30, _tmp_6);
        final int _tmp_7;
        _tmp_7 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(31, _tmp_7);
        if (entity.getPageType() == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, entity.getPageType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.getUrl());
        }
        if (entity.getKey() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.getKey());
        }
        final int _tmp_8;
        _tmp_8 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(35, _tmp_8);
        final int _tmp_9;
        _tmp_9 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(36, _tmp_9);
        // lastModified is the last of the 37 parameters; a new column needs a name in the column
        // list, a placeholder, and a bind here with the next index, in all four adapters alike.
        statement.bindLong(37, entity.getLastModified());
      }
    };
    this.__deletionAdapterOfTemplateEdition = new EntityDeletionOrUpdateAdapter<TemplateEdition>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Deletion matches on id only, so the other fields of the passed entity need not match the
        // stored row; if no stored id equals it, nothing is removed and nothing fails.
        return "DELETE FROM `TemplateEdition` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TemplateEdition entity) {
        // A null id binds NULL, and in SQL `id = NULL` is never true, so deleting an entity that
        // has no id removes no row.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
      }
    };
    this.__updateAdapterOfTemplateEdition = new EntityDeletionOrUpdateAdapter<TemplateEdition>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // UPDATE OR REPLACE sets all 37 columns on the row whose id equals parameter 38; if the
        // new values collide with a unique constraint on another row, SQLite deletes that other
        // row instead of failing. An entity whose id is not stored changes nothing, since this
        // statement never inserts.
        return "UPDATE OR REPLACE `TemplateEdition` SET `flow` = ?,`image` = ?,`islive` = ?,`datemode` = ?,`articlemode` = ?,`lastprocessed` = ?,`silentpushsent` = ?,`applicationguid` = ?,`finishedprocessing` = ?,`cache` = ?,`epochPubDate` = ?,`editionRules` = ?,`mPageBrowserSections` = ?,`lastModifiedString` = ?,`popupListFileName` = ?,`popupListUrl` = ?,`publicationName` = ?,`downloadTime` = ?,`date` = ?,`name` = ?,`pageCount` = ?,`sections` = ?,`publicationId` = ?,`zipUrl` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
      }

      // Binds the same 37 values as the insert adapter, in the same order, then the id again as
      // the 38th parameter for the WHERE clause.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TemplateEdition entity) {
        if (entity.getFlow() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getFlow());
        }
        if (entity.getImage() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getImage());
        }
        // Flags are written as 1 or 0 here just as in the insert adapter, so an update never
        // leaves a boolean column NULL.
        final int _tmp;
        _tmp = entity.isLive() ? 1 : 0;
        statement.bindLong(3, _tmp);
        if (entity.getDateMode() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDateMode());
        }
        if (entity.getArticleMode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getArticleMode());
        }
        statement.bindLong(6, entity.getLastProcessed());
        final int _tmp_1;
        _tmp_1 = entity.isSilentPushSent() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        if (entity.getApplicationGuid() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getApplicationGuid());
        }
        final int _tmp_2;
        _tmp_2 = entity.isFinishedProcessing() ? 1 : 0;
        statement.bindLong(9, _tmp_2);
        if (entity.getCache() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getCache());
        }
        statement.bindLong(11, entity.getEpochPubDate());
        // The converted text replaces the stored edition rules in full; a null converter result
        // sets the column to NULL.
        final String _tmp_3 = Converters.fromEditionRulesToString(entity.getEditionRules());
        if (_tmp_3 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_3);
        }
        final String _tmp_4 = Converters.fromTemplateEditionSparseArray(entity.getPageBrowserSections());
        if (_tmp_4 == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp_4);
        }
        if (entity.getLastModifiedString() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getLastModifiedString());
        }
        if (entity.getPopupListFileName() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getPopupListFileName());
        }
        if (entity.getPopupListUrl() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getPopupListUrl());
        }
        if (entity.getPublicationName() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getPublicationName());
        }
        statement.bindLong(18, entity.getDownloadTime());
        if (entity.getDate() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getDate());
        }
        if (entity.getName() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getName());
        }
        statement.bindLong(21, entity.getPageCount());
        // The sections text overwrites the stored value in full, as with the other converted
        // columns.
        final String _tmp_5 = Converters.fromStringToReaderSectionList(entity.getSections());
        if (_tmp_5 == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, _tmp_5);
        }
        if (entity.getPublicationId() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getPublicationId());
        }
        if (entity.getZipUrl() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getZipUrl());
        }
        // Setting id to the entity's own id keeps the key unchanged, since the WHERE clause below
        // selects the row by that same value.
        if (entity.getId() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getId());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getDisplayName());
        }
        if (entity.getContentDir() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getContentDir());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getContentType());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getFileName());
        }
        final int _tmp_6;
        _tmp_6 = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(30, _tmp_6);
        final int _tmp_7;
        _tmp_7 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(31, _tmp_7);
        if (entity.getPageType() == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, entity.getPageType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.getUrl());
        }
        if (entity.getKey() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.getKey());
        }
        final int _tmp_8;
        _tmp_8 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(35, _tmp_8);
        final int _tmp_9;
        _tmp_9 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(36, _tmp_9);
        statement.bindLong(37, entity.getLastModified());
        // Parameter 38 repeats the id for the WHERE clause; for an entity with id "e1", parameters
        // 25 and 38 are both "e1", so the matched row keeps its key.
        if (entity.getId() == null) {
          statement.bindNull(38);
        } else {
          statement.bindString(38, entity.getId());
        }
      }
    };
    // Room's upsertion adapter runs this plain INSERT first and, when it fails with a
    // unique-constraint error, runs the UPDATE below for the same entity; other errors are
    // rethrown, so only a key clash takes the update path.
    this.__upsertionAdapterOfTemplateEdition = new EntityUpsertionAdapter<TemplateEdition>(new EntityInsertionAdapter<TemplateEdition>(__db) {
      @Override
      protected String createQuery() {
        // Unlike the insert adapter's SQL, this INSERT has no conflict clause, so a duplicate id
        // raises the constraint error that switches the upsert to its update instead of being
        // skipped.
        return "INSERT INTO `TemplateEdition` (`flow`,`image`,`islive`,`datemode`,`articlemode`,`lastprocessed`,`silentpushsent`,`applicationguid`,`finishedprocessing`,`cache`,`epochPubDate`,`editionRules`,`mPageBrowserSections`,`lastModifiedString`,`popupListFileName`,`popupListUrl`,`publicationName`,`downloadTime`,`date`,`name`,`pageCount`,`sections`,`publicationId`,`zipUrl`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds the same 37 values in the same order as the other adapters; any column change must
      // be mirrored in all four bind methods.
      @Override
      protected void bind(final SupportSQLiteStatement statement, final TemplateEdition entity) {
        if (entity.getFlow() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getFlow());
        }
        if (entity.getImage() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getImage());
        }
        final int _tmp;
        _tmp = entity.isLive() ? 1 : 0;
        statement.bindLong(3, _tmp);
        if (entity.getDateMode() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDateMode());
        }
        if (entity.getArticleMode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getArticleMode());
        }
        statement.bindLong(6, entity.getLastProcessed());
        final int _tmp_1;
        _tmp_1 = entity.isSilentPushSent() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        if (entity.getApplicationGuid() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getApplicationGuid());
        }
        final int _tmp_2;
        _tmp_2 = entity.isFinishedProcessing() ? 1 : 0;
        statement.bindLong(9, _tmp_2);
        if (entity.getCache() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getCache());
        }
        statement.bindLong(11, entity.getEpochPubDate());
        // The converted edition rules are bound here exactly as in the insert adapter, so both
        // upsert paths store the same text.
        final String _tmp_3 = Converters.fromEditionRulesToString(entity.getEditionRules());
        if (_tmp_3 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_3);
        }
        final String _tmp_4 = Converters.fromTemplateEditionSparseArray(entity.getPageBrowserSections());
        if (_tmp_4 == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp_4);
        }
        if (entity.getLastModifiedString() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getLastModifiedString());
        }
        if (entity.getPopupListFileName() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getPopupListFileName());
        }
        if (entity.getPopupListUrl() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getPopupListUrl());
        }
        if (entity.getPublicationName() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getPublicationName());
        }
        statement.bindLong(18, entity.getDownloadTime());
        if (entity.getDate() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getDate());
        }
        if (entity.getName() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getName());
        }
        statement.bindLong(21, entity.getPageCount());
        final String _tmp_5 = Converters.fromStringToReaderSectionList(entity.getSections());
        if (_tmp_5 == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, _tmp_5);
        }
        if (entity.getPublicationId() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getPublicationId());
        }
        if (entity.getZipUrl() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getZipUrl());
        }
        // The id bound here is the key whose clash with a stored row sends this entity to the
        // UPDATE path.
        if (entity.getId() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getId());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getDisplayName());
        }
        if (entity.getContentDir() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getContentDir());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getContentType());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getFileName());
        }
        final int _tmp_6;
        _tmp_6 = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(30, _tmp_6);
        final int _tmp_7;
        _tmp_7 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(31, _tmp_7);
        if (entity.getPageType() == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, entity.getPageType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.getUrl());
        }
        if (entity.getKey() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.getKey());
        }
        final int _tmp_8;
        _tmp_8 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(35, _tmp_8);
        final int _tmp_9;
        _tmp_9 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(36, _tmp_9);
        statement.bindLong(37, entity.getLastModified());
      }
    }, new EntityDeletionOrUpdateAdapter<TemplateEdition>(__db) {
      @Override
      protected String createQuery() {
        // This UPDATE has no OR REPLACE, so a unique clash on another row fails the upsert instead
        // of deleting that row as the replace adapter would.
        return "UPDATE `TemplateEdition` SET `flow` = ?,`image` = ?,`islive` = ?,`datemode` = ?,`articlemode` = ?,`lastprocessed` = ?,`silentpushsent` = ?,`applicationguid` = ?,`finishedprocessing` = ?,`cache` = ?,`epochPubDate` = ?,`editionRules` = ?,`mPageBrowserSections` = ?,`lastModifiedString` = ?,`popupListFileName` = ?,`popupListUrl` = ?,`publicationName` = ?,`downloadTime` = ?,`date` = ?,`name` = ?,`pageCount` = ?,`sections` = ?,`publicationId` = ?,`zipUrl` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
      }

      // Binds the 37 SET values and then the id as parameter 38, the same layout as the replace
      // adapter.
      @Override
      protected void bind(final SupportSQLiteStatement statement, final TemplateEdition entity) {
        if (entity.getFlow() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getFlow());
        }
        if (entity.getImage() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getImage());
        }
        final int _tmp;
        _tmp = entity.isLive() ? 1 : 0;
        statement.bindLong(3, _tmp);
        if (entity.getDateMode() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDateMode());
        }
        if (entity.getArticleMode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getArticleMode());
        }
        statement.bindLong(6, entity.getLastProcessed());
        final int _tmp_1;
        _tmp_1 = entity.isSilentPushSent() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        if (entity.getApplicationGuid() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getApplicationGuid());
        }
        final int _tmp_2;
        _tmp_2 = entity.isFinishedProcessing() ? 1 : 0;
        statement.bindLong(9, _tmp_2);
        if (entity.getCache() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getCache());
        }
        statement.bindLong(11, entity.getEpochPubDate());
        final String _tmp_3 = Converters.fromEditionRulesToString(entity.getEditionRules());
        if (_tmp_3 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_3);
        }
        final String _tmp_4 = Converters.fromTemplateEditionSparseArray(entity.getPageBrowserSections());
        if (_tmp_4 == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp_4);
        }
        if (entity.getLastModifiedString() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getLastModifiedString());
        }
        if (entity.getPopupListFileName() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getPopupListFileName());
        }
        if (entity.getPopupListUrl() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getPopupListUrl());
        }
        if (entity.getPublicationName() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getPublicationName());
        }
        statement.bindLong(18, entity.getDownloadTime());
        if (entity.getDate() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getDate());
        }
        if (entity.getName() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getName());
        }
        statement.bindLong(21, entity.getPageCount());
        final String _tmp_5 = Converters.fromStringToReaderSectionList(entity.getSections());
        if (_tmp_5 == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, _tmp_5);
        }
        if (entity.getPublicationId() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getPublicationId());
        }
        if (entity.getZipUrl() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getZipUrl());
        }
        if (entity.getId() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getId());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getDisplayName());
        }
        if (entity.getContentDir() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getContentDir());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getContentType());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getFileName());
        }
        final int _tmp_6;
        _tmp_6 = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(30, _tmp_6);
        final int _tmp_7;
        _tmp_7 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(31, _tmp_7);
        if (entity.getPageType() == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, entity.getPageType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.getUrl());
        }
        if (entity.getKey() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.getKey());
        }
        final int _tmp_8;
        _tmp_8 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(35, _tmp_8);
        final int _tmp_9;
        _tmp_9 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(36, _tmp_9);
        statement.bindLong(37, entity.getLastModified());
        // The trailing id selects which row the fallback update rewrites; it is the same id whose
        // insert just failed.
        if (entity.getId() == null) {
          statement.bindNull(38);
        } else {
          statement.bindString(38, entity.getId());
        }
      }
    });
  }

  // Inserts one edition in its own transaction and returns its row id, or -1 when OR IGNORE
  // skipped it because the key was already stored.
  @Override
  public long insert(@NonNull final TemplateEdition item) {
    // Throws if called from code holding a suspending (coroutine) transaction, which this blocking
    // call cannot share.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The commit depends on reaching setTransactionSuccessful; an exception skips it, and
      // endTransaction in finally then rolls the transaction back.
      final long _result = __insertionAdapterOfTemplateEdition.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts all items in one transaction, so either every non-skipped row is written or, on an
  // exception, none is. The returned array holds one id per item in list order, with -1 for each
  // skipped duplicate; for example, with "a" already stored, inserting "a" and "b" returns -1 and
  // then the new row id of "b". An empty list yields an empty array.
  @Override
  public long[] insert(@NonNull final List<TemplateEdition> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long[] _result = __insertionAdapterOfTemplateEdition.insertAndReturnIdsArray(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the row whose id matches the item; the affected-row count from handle is dropped, so a
  // missing row is not reported to the caller.
  @Override
  public void delete(@NonNull final TemplateEdition item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTemplateEdition.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes each item by id inside one transaction; an exception partway rolls back the deletions
  // already made, leaving the table as it was.
  @Override
  public void delete(@NonNull final List<TemplateEdition> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTemplateEdition.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites the stored row with the item's fields through UPDATE OR REPLACE; it never inserts, so
  // an item whose id is not stored is not saved and no error is raised.
  @Override
  public void replace(@NonNull final TemplateEdition item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTemplateEdition.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Replaces every item inside one transaction, so a failure on any item undoes the updates made
  // before it.
  @Override
  public void replace(@NonNull final List<TemplateEdition> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTemplateEdition.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Delegates to the base class upsert while holding a transaction here, so whatever that method
  // writes commits or rolls back as one unit; it does not call the upsertion adapter directly,
  // unlike the list overload.
  @Override
  public void upsert(final TemplateEdition item) {
    __db.beginTransaction();
    try {
      super.upsert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // For each item the adapter tries an insert and falls back to an update on a unique-key clash,
  // all inside one transaction; for example, with id "a" stored and items "a" and "b", row "a" is
  // updated and "b" is inserted.
  @Override
  public void upsert(final List<TemplateEdition> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __upsertionAdapterOfTemplateEdition.upsert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Reads publicationId from the ReaderEdition table for the given id. Returns null both when no
  // row matches and when the stored value is NULL, so callers cannot tell these two cases apart.
  @Override
  @Nullable
  public String getPubGuidForEditionGuid(final String editionGuid) {
    final String _sql = "SELECT publicationId FROM ReaderEdition WHERE id=?";
    // Takes a pooled query object sized for one argument; it must be released in the finally block
    // below so the pool can hand it out again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null guid binds NULL, which matches no row because `id = NULL` is never true, so the
    // result is then null.
    if (editionGuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, editionGuid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Only the first row is read; if several rows shared an id, the rest would be ignored.
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool, and both happen even when
      // reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Same lookup as getPubGuidForEditionGuid but for the popupListUrl column of ReaderEdition; null
  // again covers both a missing row and a NULL value.
  @Override
  @Nullable
  public String getPopupListUrlForEditionGuid(final String editionGuid) {
    final String _sql = "SELECT popupListUrl FROM ReaderEdition WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (editionGuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, editionGuid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reports that no type converter instances need registering with the database builder; the
  // Converters calls in this class are all static.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Runs the caller's query as a read through a cursor and reports the first column of the first
  // row as a boolean: a row whose first column is 1 gives true, 0 gives false, and an empty result
  // gives false.
  @Override
  public boolean delete(SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // maybeCopy is false and no cancellation signal is passed, so the query runs directly on the
    // open database and cannot be cancelled from here.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Returns the first row mapped through __readEdition, or null when the query yields no rows;
  // extra rows are ignored. The query may select any subset of columns, since __readEdition skips
  // those missing from the cursor.
  @Override
  TemplateEdition get(SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final TemplateEdition _result;
      if (_cursor.moveToFirst()) {
        _result = __readEdition(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Maps every row in cursor order; an empty result gives an empty list, never null.
  @Override
  List<TemplateEdition> getList(SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Sizing the list with getCount makes the cursor count its rows before the loop starts, so
      // the list does not have to grow.
      final List<TemplateEdition> _result = new ArrayList<TemplateEdition>(_cursor.getCount());
      // moveToNext starts from before the first row, so the first call lands on row 0 and the loop
      // stops after the last row.
      while (_cursor.moveToNext()) {
        final TemplateEdition _item;
        _item = __readEdition(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Returns LiveData that runs the query on the database's executor while observed and re-runs it
  // whenever any of the seven listed tables is written; the emitted value is null when the query
  // returns no rows. Writes to a table not in the list do not trigger a refresh.
  @Override
  LiveData<TemplateEdition> getLive(SupportSQLiteQuery query) {
    // The false argument runs each refresh outside a transaction; the tracker holds the callable
    // and runs it again after every matching invalidation.
    return __db.getInvalidationTracker().createLiveData(new String[] {"ReaderEdition","ReaderPage","PopupPage","TemplatePage","TemplateEdition","TemplateSection","TemplatePullout"}, false, new Callable<TemplateEdition>() {
      @Override
      public TemplateEdition call() throws Exception {
        // Each refresh reuses the same query object captured here, so it must stay valid for as
        // long as the LiveData is observed.
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          final TemplateEdition _result;
          if (_cursor.moveToFirst()) {
            _result = __readEdition(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Uses the same refresh scheme as getLive, but over six tables, TemplatePullout not among them,
  // and emits a freshly built list of every row on each refresh; an empty result emits an empty
  // list.
  @Override
  LiveData<List<TemplateEdition>> getLiveList(SupportSQLiteQuery query) {
    return __db.getInvalidationTracker().createLiveData(new String[] {"ReaderEdition","ReaderPage","PopupPage","TemplatePage","TemplateEdition","TemplateSection"}, false, new Callable<List<TemplateEdition>>() {
      @Override
      public List<TemplateEdition> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          // A new list is built on every refresh, so observers never receive a list that later
          // changes under them.
          final List<TemplateEdition> _result = new ArrayList<TemplateEdition>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TemplateEdition _item;
            _item = __readEdition(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Applies the same first-column test as delete(SupportSQLiteQuery): a non-zero first column in
  // the first row gives true, and any other value or no rows at all gives false.
  @Override
  public boolean isBookmarkedQuery(SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Builds one TemplateEdition from the cursor's current row without moving it, so callers must
  // position the cursor first. CursorUtil returns -1 for a column the query did not select, and in
  // that case the setter is skipped.
  private TemplateEdition __readEdition(@NonNull final Cursor _cursor) {
    // Indices are looked up again for every row, since the method takes only the cursor; a query
    // selecting only `id`, for example, gives -1 for the other 36 columns and fills only setId.
    final int _cursorIndexOfFlow = CursorUtil.getColumnIndex(_cursor, "flow");
    final int _cursorIndexOfImage = CursorUtil.getColumnIndex(_cursor, "image");
    final int _cursorIndexOfLive = CursorUtil.getColumnIndex(_cursor, "islive");
    final int _cursorIndexOfDateMode = CursorUtil.getColumnIndex(_cursor, "datemode");
    final int _cursorIndexOfArticleMode = CursorUtil.getColumnIndex(_cursor, "articlemode");
    final int _cursorIndexOfLastProcessed = CursorUtil.getColumnIndex(_cursor, "lastprocessed");
    final int _cursorIndexOfSilentPushSent = CursorUtil.getColumnIndex(_cursor, "silentpushsent");
    final int _cursorIndexOfApplicationGuid = CursorUtil.getColumnIndex(_cursor, "applicationguid");
    final int _cursorIndexOfFinishedProcessing = CursorUtil.getColumnIndex(_cursor, "finishedprocessing");
    final int _cursorIndexOfCache = CursorUtil.getColumnIndex(_cursor, "cache");
    final int _cursorIndexOfEpochPubDate = CursorUtil.getColumnIndex(_cursor, "epochPubDate");
    final int _cursorIndexOfEditionRules = CursorUtil.getColumnIndex(_cursor, "editionRules");
    final int _cursorIndexOfPageBrowserSections = CursorUtil.getColumnIndex(_cursor, "mPageBrowserSections");
    final int _cursorIndexOfLastModifiedString = CursorUtil.getColumnIndex(_cursor, "lastModifiedString");
    final int _cursorIndexOfPopupListFileName = CursorUtil.getColumnIndex(_cursor, "popupListFileName");
    final int _cursorIndexOfPopupListUrl = CursorUtil.getColumnIndex(_cursor, "popupListUrl");
    final int _cursorIndexOfPublicationName = CursorUtil.getColumnIndex(_cursor, "publicationName");
    final int _cursorIndexOfDownloadTime = CursorUtil.getColumnIndex(_cursor, "downloadTime");
    final int _cursorIndexOfDate = CursorUtil.getColumnIndex(_cursor, "date");
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
    final int _cursorIndexOfPageCount = CursorUtil.getColumnIndex(_cursor, "pageCount");
    final int _cursorIndexOfSections = CursorUtil.getColumnIndex(_cursor, "sections");
    final int _cursorIndexOfPublicationId = CursorUtil.getColumnIndex(_cursor, "publicationId");
    final int _cursorIndexOfZipUrl = CursorUtil.getColumnIndex(_cursor, "zipUrl");
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
    final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndex(_cursor, "displayName");
    final int _cursorIndexOfContentDir = CursorUtil.getColumnIndex(_cursor, "contentDir");
    final int _cursorIndexOfContentType = CursorUtil.getColumnIndex(_cursor, "contentType");
    final int _cursorIndexOfFileName = CursorUtil.getColumnIndex(_cursor, "fileName");
    final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndex(_cursor, "isBookmarked");
    final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndex(_cursor, "isDownloaded");
    final int _cursorIndexOfPageType = CursorUtil.getColumnIndex(_cursor, "pageType");
    final int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "url");
    final int _cursorIndexOfKey = CursorUtil.getColumnIndex(_cursor, "key");
    final int _cursorIndexOfIsFromZip = CursorUtil.getColumnIndex(_cursor, "isFromZip");
    final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndex(_cursor, "isEncrypted");
    final int _cursorIndexOfLastModified = CursorUtil.getColumnIndex(_cursor, "lastModified");
    final TemplateEdition _item;
    // Created with the no-argument constructor and filled through setters, so fields absent from
    // the query keep whatever that constructor set.
    _item = new TemplateEdition();
    // String columns follow this pattern: SQL NULL becomes a Java null, anything else is read with
    // getString.
    if (_cursorIndexOfFlow != -1) {
      final String _tmpFlow;
      if (_cursor.isNull(_cursorIndexOfFlow)) {
        _tmpFlow = null;
      } else {
        _tmpFlow = _cursor.getString(_cursorIndexOfFlow);
      }
      _item.setFlow(_tmpFlow);
    }
    if (_cursorIndexOfImage != -1) {
      final String _tmpImage;
      if (_cursor.isNull(_cursorIndexOfImage)) {
        _tmpImage = null;
      } else {
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
      }
      _item.setImage(_tmpImage);
    }
    // Flags are read as ints and any non-zero value counts as true, matching the 1 or 0 written by
    // the bind methods.
    if (_cursorIndexOfLive != -1) {
      final boolean _tmpIsLive;
      final int _tmp;
      _tmp = _cursor.getInt(_cursorIndexOfLive);
      _tmpIsLive = _tmp != 0;
      _item.setLive(_tmpIsLive);
    }
    if (_cursorIndexOfDateMode != -1) {
      final String _tmpDateMode;
      if (_cursor.isNull(_cursorIndexOfDateMode)) {
        _tmpDateMode = null;
      } else {
        _tmpDateMode = _cursor.getString(_cursorIndexOfDateMode);
      }
      _item.setDateMode(_tmpDateMode);
    }
    if (_cursorIndexOfArticleMode != -1) {
      final String _tmpArticleMode;
      if (_cursor.isNull(_cursorIndexOfArticleMode)) {
        _tmpArticleMode = null;
      } else {
        _tmpArticleMode = _cursor.getString(_cursorIndexOfArticleMode);
      }
      _item.setArticleMode(_tmpArticleMode);
    }
    // Long columns are read with getLong and no NULL check, unlike the string columns.
    if (_cursorIndexOfLastProcessed != -1) {
      final long _tmpLastProcessed;
      _tmpLastProcessed = _cursor.getLong(_cursorIndexOfLastProcessed);
      _item.setLastProcessed(_tmpLastProcessed);
    }
    if (_cursorIndexOfSilentPushSent != -1) {
      final boolean _tmpIsSilentPushSent;
      final int _tmp_1;
      _tmp_1 = _cursor.getInt(_cursorIndexOfSilentPushSent);
      _tmpIsSilentPushSent = _tmp_1 != 0;
      _item.setSilentPushSent(_tmpIsSilentPushSent);
    }
    if (_cursorIndexOfApplicationGuid != -1) {
      final String _tmpApplicationGuid;
      if (_cursor.isNull(_cursorIndexOfApplicationGuid)) {
        _tmpApplicationGuid = null;
      } else {
        _tmpApplicationGuid = _cursor.getString(_cursorIndexOfApplicationGuid);
      }
      _item.setApplicationGuid(_tmpApplicationGuid);
    }
    if (_cursorIndexOfFinishedProcessing != -1) {
      final boolean _tmpIsFinishedProcessing;
      final int _tmp_2;
      _tmp_2 = _cursor.getInt(_cursorIndexOfFinishedProcessing);
      _tmpIsFinishedProcessing = _tmp_2 != 0;
      _item.setFinishedProcessing(_tmpIsFinishedProcessing);
    }
    if (_cursorIndexOfCache != -1) {
      final String _tmpCache;
      if (_cursor.isNull(_cursorIndexOfCache)) {
        _tmpCache = null;
      } else {
        _tmpCache = _cursor.getString(_cursorIndexOfCache);
      }
      _item.setCache(_tmpCache);
    }
    if (_cursorIndexOfEpochPubDate != -1) {
      final long _tmpEpochPubDate;
      _tmpEpochPubDate = _cursor.getLong(_cursorIndexOfEpochPubDate);
      _item.setEpochPubDate(_tmpEpochPubDate);
    }
    if (_cursorIndexOfEditionRules != -1) {
      final String _tmp_3;
      if (_cursor.isNull(_cursorIndexOfEditionRules)) {
        _tmp_3 = null;
      } else {
        _tmp_3 = _cursor.getString(_cursorIndexOfEditionRules);
      }
      // The stored text, or null, is handed to the converter, which builds the edition rules
      // object; the setter receives whatever the converter returns.
      _item.setEditionRules(Converters.fromStringToEditionRules(_tmp_3));
    }
    if (_cursorIndexOfPageBrowserSections != -1) {
      final String _tmp_4;
      if (_cursor.isNull(_cursorIndexOfPageBrowserSections)) {
        _tmp_4 = null;
      } else {
        _tmp_4 = _cursor.getString(_cursorIndexOfPageBrowserSections);
      }
      // The page browser sections are rebuilt from the `mPageBrowserSections` text by the matching
      // converter before being set.
      _item.setPageBrowserSections(Converters.fromStringToTemplateEditionSparseArray(_tmp_4));
    }
    if (_cursorIndexOfLastModifiedString != -1) {
      final String _tmpLastModifiedString;
      if (_cursor.isNull(_cursorIndexOfLastModifiedString)) {
        _tmpLastModifiedString = null;
      } else {
        _tmpLastModifiedString = _cursor.getString(_cursorIndexOfLastModifiedString);
      }
      _item.setLastModifiedString(_tmpLastModifiedString);
    }
    if (_cursorIndexOfPopupListFileName != -1) {
      final String _tmpPopupListFileName;
      if (_cursor.isNull(_cursorIndexOfPopupListFileName)) {
        _tmpPopupListFileName = null;
      } else {
        _tmpPopupListFileName = _cursor.getString(_cursorIndexOfPopupListFileName);
      }
      _item.setPopupListFileName(_tmpPopupListFileName);
    }
    if (_cursorIndexOfPopupListUrl != -1) {
      final String _tmpPopupListUrl;
      if (_cursor.isNull(_cursorIndexOfPopupListUrl)) {
        _tmpPopupListUrl = null;
      } else {
        _tmpPopupListUrl = _cursor.getString(_cursorIndexOfPopupListUrl);
      }
      _item.setPopupListUrl(_tmpPopupListUrl);
    }
    if (_cursorIndexOfPublicationName != -1) {
      final String _tmpPublicationName;
      if (_cursor.isNull(_cursorIndexOfPublicationName)) {
        _tmpPublicationName = null;
      } else {
        _tmpPublicationName = _cursor.getString(_cursorIndexOfPublicationName);
      }
      _item.setPublicationName(_tmpPublicationName);
    }
    if (_cursorIndexOfDownloadTime != -1) {
      final long _tmpDownloadTime;
      _tmpDownloadTime = _cursor.getLong(_cursorIndexOfDownloadTime);
      _item.setDownloadTime(_tmpDownloadTime);
    }
    if (_cursorIndexOfDate != -1) {
      final String _tmpDate;
      if (_cursor.isNull(_cursorIndexOfDate)) {
        _tmpDate = null;
      } else {
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
      }
      _item.setDate(_tmpDate);
    }
    if (_cursorIndexOfName != -1) {
      final String _tmpName;
      if (_cursor.isNull(_cursorIndexOfName)) {
        _tmpName = null;
      } else {
        _tmpName = _cursor.getString(_cursorIndexOfName);
      }
      _item.setName(_tmpName);
    }
    // pageCount is read with getInt, although it was bound with bindLong on write.
    if (_cursorIndexOfPageCount != -1) {
      final int _tmpPageCount;
      _tmpPageCount = _cursor.getInt(_cursorIndexOfPageCount);
      _item.setPageCount(_tmpPageCount);
    }
    if (_cursorIndexOfSections != -1) {
      final String _tmp_5;
      if (_cursor.isNull(_cursorIndexOfSections)) {
        _tmp_5 = null;
      } else {
        _tmp_5 = _cursor.getString(_cursorIndexOfSections);
      }
      // The sections text goes through the converter call whose result setSections takes, the
      // reverse of the call used in the bind methods.
      _item.setSections(Converters.fromReaderSectionListToString(_tmp_5));
    }
    if (_cursorIndexOfPublicationId != -1) {
      final String _tmpPublicationId;
      if (_cursor.isNull(_cursorIndexOfPublicationId)) {
        _tmpPublicationId = null;
      } else {
        _tmpPublicationId = _cursor.getString(_cursorIndexOfPublicationId);
      }
      _item.setPublicationId(_tmpPublicationId);
    }
    if (_cursorIndexOfZipUrl != -1) {
      final String _tmpZipUrl;
      if (_cursor.isNull(_cursorIndexOfZipUrl)) {
        _tmpZipUrl = null;
      } else {
        _tmpZipUrl = _cursor.getString(_cursorIndexOfZipUrl);
      }
      _item.setZipUrl(_tmpZipUrl);
    }
    // id is copied like any other string column; a projection that omits it leaves the returned
    // edition without the key that delete and replace match on.
    if (_cursorIndexOfId != -1) {
      final String _tmpId;
      if (_cursor.isNull(_cursorIndexOfId)) {
        _tmpId = null;
      } else {
        _tmpId = _cursor.getString(_cursorIndexOfId);
      }
      _item.setId(_tmpId);
    }
    if (_cursorIndexOfDisplayName != -1) {
      final String _tmpDisplayName;
      if (_cursor.isNull(_cursorIndexOfDisplayName)) {
        _tmpDisplayName = null;
      } else {
        _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
      }
      _item.setDisplayName(_tmpDisplayName);
    }
    if (_cursorIndexOfContentDir != -1) {
      final String _tmpContentDir;
      if (_cursor.isNull(_cursorIndexOfContentDir)) {
        _tmpContentDir = null;
      } else {
        _tmpContentDir = _cursor.getString(_cursorIndexOfContentDir);
      }
      _item.setContentDir(_tmpContentDir);
    }
    if (_cursorIndexOfContentType != -1) {
      final String _tmpContentType;
      if (_cursor.isNull(_cursorIndexOfContentType)) {
        _tmpContentType = null;
      } else {
        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
      }
      _item.setContentType(_tmpContentType);
    }
    if (_cursorIndexOfFileName != -1) {
      final String _tmpFileName;
      if (_cursor.isNull(_cursorIndexOfFileName)) {
        _tmpFileName = null;
      } else {
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
      }
      _item.setFileName(_tmpFileName);
    }
    if (_cursorIndexOfIsBookmarked != -1) {
      final boolean _tmpIsBookmarked;
      final int _tmp_6;
      _tmp_6 = _cursor.getInt(_cursorIndexOfIsBookmarked);
      _tmpIsBookmarked = _tmp_6 != 0;
      _item.setIsBookmarked(_tmpIsBookmarked);
    }
    if (_cursorIndexOfIsDownloaded != -1) {
      final boolean _tmpIsDownloaded;
      final int _tmp_7;
      _tmp_7 = _cursor.getInt(_cursorIndexOfIsDownloaded);
      _tmpIsDownloaded = _tmp_7 != 0;
      _item.setIsDownloaded(_tmpIsDownloaded);
    }
    if (_cursorIndexOfPageType != -1) {
      final String _tmpPageType;
      if (_cursor.isNull(_cursorIndexOfPageType)) {
        _tmpPageType = null;
      } else {
        _tmpPageType = _cursor.getString(_cursorIndexOfPageType);
      }
      _item.setPageType(_tmpPageType);
    }
    if (_cursorIndexOfUrl != -1) {
      final String _tmpUrl;
      if (_cursor.isNull(_cursorIndexOfUrl)) {
        _tmpUrl = null;
      } else {
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
      }
      _item.setUrl(_tmpUrl);
    }
    if (_cursorIndexOfKey != -1) {
      final String _tmpKey;
      if (_cursor.isNull(_cursorIndexOfKey)) {
        _tmpKey = null;
      } else {
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
      }
      _item.setKey(_tmpKey);
    }
    if (_cursorIndexOfIsFromZip != -1) {
      final boolean _tmpIsFromZip;
      final int _tmp_8;
      _tmp_8 = _cursor.getInt(_cursorIndexOfIsFromZip);
      _tmpIsFromZip = _tmp_8 != 0;
      _item.setIsFromZip(_tmpIsFromZip);
    }
    if (_cursorIndexOfIsEncrypted != -1) {
      final boolean _tmpIsEncrypted;
      final int _tmp_9;
      _tmp_9 = _cursor.getInt(_cursorIndexOfIsEncrypted);
      _tmpIsEncrypted = _tmp_9 != 0;
      _item.setIsEncrypted(_tmpIsEncrypted);
    }
    if (_cursorIndexOfLastModified != -1) {
      final long _tmpLastModified;
      _tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
      _item.setLastModified(_tmpLastModified);
    }
    // Every selected column has been copied by this point; the cursor stays on the same row for
    // the caller.
    return _item;
  }
}
