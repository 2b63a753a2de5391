/*
 * Stores and loads TemplatePage rows in the SQLite table `TemplatePage` through Room, implementing
 * the abstract TemplatePageDao. Writes go through four statement adapters built once in the
 * constructor: an insert that skips conflicting rows, a delete and an update matched on `id`, and
 * an upsert that tries a plain insert and falls back to an update. Every write, and every method
 * that hands off to the parent class, runs inside a transaction on the shared database that
 * commits only when no exception escapes. Reads turn cursor rows back into TemplatePage objects.
 * Lists and the section enum go through Converters, and 0/1 integers become booleans again.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.object.db.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Concrete DAO bound to one RoomDatabase. Every adapter and query below uses that database, so
 * they all share its connection pool and its transaction state. The class is final and is made
 * through its constructor, so every adapter exists before any public method can run.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TemplatePageDao_Impl extends TemplatePageDao {
  // The database that every adapter, raw query and transaction wrapper in this class uses. Nested
  // beginTransaction calls on it from the parent class join the outer transaction rather than
  // opening a separate one.
  private final RoomDatabase __db;

  // Writes a whole entity with INSERT OR IGNORE. A row whose key already exists is left untouched,
  // and the new entity is dropped without an error.
  private final EntityInsertionAdapter<TemplatePage> __insertionAdapterOfTemplatePage;

  // Deletes rows whose `id` equals the entity's id. No other field is looked at.
  private final EntityDeletionOrUpdateAdapter<TemplatePage> __deletionAdapterOfTemplatePage;

  // Rewrites every column of the row whose `id` matches, using UPDATE OR REPLACE.
  private final EntityDeletionOrUpdateAdapter<TemplatePage> __updateAdapterOfTemplatePage;

  // Combines a plain INSERT with a plain UPDATE so that a batch of entities can be written whether
  // or not their ids already exist.
  private final EntityUpsertionAdapter<TemplatePage> __upsertionAdapterOfTemplatePage;

  // Builds all four adapters against the same database before anything else can use this object.
  // Each adapter pairs an SQL string with a bind method, and the bind method must fill
  // placeholders in exactly the order the string lists its columns.
  public TemplatePageDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter. Its bind method is shared by insert(item) and insert(list), and each entity
    // in a list is bound and run one at a time.
    this.__insertionAdapterOfTemplatePage = new EntityInsertionAdapter<TemplatePage>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Lists 57 columns and 57 placeholders. The bind method below numbers its parameters 1 to
        // 57 in this same column order, so adding, removing or moving a column here needs the
        // matching change there. The column `uniqueId` sits at position 43 and `id` at position
        // 45.
        return "INSERT OR IGNORE INTO `TemplatePage` (`level`,`section`,`articles`,`mAdverts`,`isFullPage`,`platformId`,`originalTemplateName`,`templateName`,`sectionColour`,`orderBy`,`isSectionPage`,`mPuzzles`,`mHyperlinks`,`appendToUrl`,`external`,`interactive`,`disableDoubleTap`,`disableLoadInAdvance`,`pullout`,`isPage0`,`advertType`,`highResImageUrl`,`pagesInImage`,`customUniqueId`,`author`,`customArticleId`,`loadedSafely`,`mediaObjects`,`mediaObjectsFileName`,`mediaObjectsUrl`,`pageFileName`,`preview`,`suggestDoublePageMode`,`thumbnailFileName`,`thumbnailUrl`,`thumbsPageId`,`viewId`,`editionGuid`,`name`,`pageCount`,`pageNum`,`parentPage`,`uniqueId`,`iosPid`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copies each getter of the entity into the placeholder at the same position. Nullable
      // strings become SQL NULL, lists and the enum become strings through Converters, booleans
      // become 1 or 0, and numeric fields go in through bindLong.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TemplatePage entity) {
        // Strings are checked for null first because bindString takes no null. Binding NULL
        // explicitly keeps "no value" distinct from an empty string in the stored row.
        if (entity.getLevel() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getLevel());
        }
        if (entity.getSection() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSection());
        }
        // The article stubs list is stored as a single text column. When the converter returns
        // null, the column is set to NULL instead of a string.
        final String _tmp = Converters.fromTemplateArticleStubsListToString(entity.getArticles());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        // The entity's adverts are written into the column named `mAdverts`. Readers below map
        // that column name back onto setAdverts.
        final String _tmp_1 = Converters.fromTemplateAdvertListToString(entity.getAdverts());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_1);
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0. For example,
        // isFullPage() == true binds 1 at position 5.
        final int _tmp_2 = entity.isFullPage() ? 1 : 0;
        statement.bindLong(5, _tmp_2);
        // platformId is bound straight through bindLong with no null branch, and so is every other
        // numeric field in this method.
        statement.bindLong(6, entity.getPlatformId());
        if (entity.getOriginalTemplateName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getOriginalTemplateName());
        }
        if (entity.getTemplateName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getTemplateName());
        }
        if (entity.getSectionColour() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getSectionColour());
        }
        // orderBy goes to position 10. The queries in this class sort by pageNum, not by this
        // column.
        statement.bindLong(10, entity.getOrderBy());
        // The section-page value is held as an enum on the entity and stored as the string that
        // Converters.fromSectionEnumToString gives. A null result is written as NULL.
        final String _tmp_3 = Converters.fromSectionEnumToString(entity.getIsSectionPage());
        if (_tmp_3 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_3);
        }
        // Puzzles are stored in the column `mPuzzles`, as the string form of the list that the
        // converter returns.
        final String _tmp_4 = Converters.fromTemplatePuzzleListToString(entity.getPuzzles());
        if (_tmp_4 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_4);
        }
        // The hyperlinks string list is flattened to one string by Converters.fromListToString and
        // read back with fromStringToList.
        final String _tmp_5 = Converters.fromListToString(entity.getHyperlinks());
        if (_tmp_5 == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp_5);
        }
        if (entity.getAppendToUrl() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getAppendToUrl());
        }
        // Positions 15 to 20 hold six boolean flags in a row, each stored as 1 for true and 0 for
        // false. Their order must stay in step with the column list in the SQL string.
        final int _tmp_6 = entity.isExternal() ? 1 : 0;
        statement.bindLong(15, _tmp_6);
        final int _tmp_7 = entity.isInteractive() ? 1 : 0;
        statement.bindLong(16, _tmp_7);
        final int _tmp_8 = entity.isDisableDoubleTap() ? 1 : 0;
        statement.bindLong(17, _tmp_8);
        final int _tmp_9 = entity.isDisableLoadInAdvance() ? 1 : 0;
        statement.bindLong(18, _tmp_9);
        final int _tmp_10 = entity.isPullout() ? 1 : 0;
        statement.bindLong(19, _tmp_10);
        final int _tmp_11 = entity.isPage0() ? 1 : 0;
        statement.bindLong(20, _tmp_11);
        // advertType is kept as plain text, which is separate from the `originalTemplateName`
        // values that the advert-excluding queries filter on.
        if (entity.getAdvertType() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getAdvertType());
        }
        if (entity.getHighResImageUrl() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getHighResImageUrl());
        }
        // pagesInImage is bound as a number at position 23, between the two string columns around
        // it.
        statement.bindLong(23, entity.getPagesInImage());
        if (entity.getCustomUniqueId() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getCustomUniqueId());
        }
        if (entity.getAuthor() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getAuthor());
        }
        if (entity.getCustomArticleId() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getCustomArticleId());
        }
        // loadedSafely is persisted as 0/1 like the other flags, at position 27.
        final int _tmp_12 = entity.isLoadedSafely() ? 1 : 0;
        statement.bindLong(27, _tmp_12);
        // Media objects are serialised to one string column. Their file name and URL are stored in
        // their own columns, at positions 29 and 30.
        final String _tmp_13 = Converters.fromMediaObjectListToString(entity.getMediaObjects());
        if (_tmp_13 == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, _tmp_13);
        }
        if (entity.getMediaObjectsFileName() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getMediaObjectsFileName());
        }
        if (entity.getMediaObjectsUrl() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getMediaObjectsUrl());
        }
        if (entity.getPageFileName() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getPageFileName());
        }
        // preview and suggestDoublePageMode take positions 32 and 33, each as 1 or 0.
        final int _tmp_14 = entity.isPreview() ? 1 : 0;
        statement.bindLong(32, _tmp_14);
        final int _tmp_15 = entity.isSuggestDoublePageMode() ? 1 : 0;
        statement.bindLong(33, _tmp_15);
        if (entity.getThumbnailFileName() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.getThumbnailFileName());
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, entity.getThumbnailUrl());
        }
        if (entity.getThumbsPageId() == null) {
          statement.bindNull(36);
        } else {
          statement.bindString(36, entity.getThumbsPageId());
        }
        if (entity.getViewId() == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, entity.getViewId());
        }
        // editionGuid at position 38 is the column that most reads in this class filter on, so a
        // null here stores NULL and the row can never match `editionGuid = ?`.
        if (entity.getEditionGuid() == null) {
          statement.bindNull(38);
        } else {
          statement.bindString(38, entity.getEditionGuid());
        }
        if (entity.getName() == null) {
          statement.bindNull(39);
        } else {
          statement.bindString(39, entity.getName());
        }
        // pageCount, pageNum and parentPage are bound as numbers. pageNum is the sort key for
        // every list query in this class and for getFirstNonAdvertPage.
        statement.bindLong(40, entity.getPageCount());
        statement.bindLong(41, entity.getPageNum());
        statement.bindLong(42, entity.getParentPage());
        // The entity's pubGuid is written into the column named `uniqueId`, position 43. Every
        // reader below maps that column back with setPubGuid.
        if (entity.getPubGuid() == null) {
          statement.bindNull(43);
        } else {
          statement.bindString(43, entity.getPubGuid());
        }
        if (entity.getIosPid() == null) {
          statement.bindNull(44);
        } else {
          statement.bindString(44, entity.getIosPid());
        }
        // id at position 45 is the value that the delete and update statements use in their WHERE
        // clauses.
        if (entity.getId() == null) {
          statement.bindNull(45);
        } else {
          statement.bindString(45, entity.getId());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(46);
        } else {
          statement.bindString(46, entity.getDisplayName());
        }
        if (entity.getContentDir() == null) {
          statement.bindNull(47);
        } else {
          statement.bindString(47, entity.getContentDir());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(48);
        } else {
          statement.bindString(48, entity.getContentType());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(49);
        } else {
          statement.bindString(49, entity.getFileName());
        }
        // isBookmarked is stored as exactly 1 when true. getBookmarksForEdition and
        // getAllBookmarks test for `isBookmarked == 1`, so they match only rows written as true.
        final int _tmp_16 = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(50, _tmp_16);
        final int _tmp_17 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(51, _tmp_17);
        if (entity.getPageType() == null) {
          statement.bindNull(52);
        } else {
          statement.bindString(52, entity.getPageType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(53);
        } else {
          statement.bindString(53, entity.getUrl());
        }
        // key is an ordinary nullable text column at position 54.
        if (entity.getKey() == null) {
          statement.bindNull(54);
        } else {
          statement.bindString(54, entity.getKey());
        }
        // isFromZip and isEncrypted are the last two flags, at positions 55 and 56.
        final int _tmp_18 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(55, _tmp_18);
        final int _tmp_19 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(56, _tmp_19);
        // lastModified fills position 57, the last placeholder. The count here must equal the 57
        // placeholders in the INSERT.
        statement.bindLong(57, entity.getLastModified());
      }
    };
    // Delete adapter. Only the id is bound, so two entities with equal ids delete the same row.
    this.__deletionAdapterOfTemplatePage = new EntityDeletionOrUpdateAdapter<TemplatePage>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Removes at most the rows whose `id` equals the bound value.
        return "DELETE FROM `TemplatePage` WHERE `id` = ?";
      }

      // Binds the entity's id into the single placeholder.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TemplatePage entity) {
        // A null id binds NULL, and `id = NULL` is never true in SQL, so deleting an entity with
        // no id removes nothing and raises no error.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
      }
    };
    // Update adapter used by replace. It changes existing rows only and never adds a missing one.
    this.__updateAdapterOfTemplatePage = new EntityDeletionOrUpdateAdapter<TemplatePage>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Sets all 57 columns and matches on `id` through a 58th placeholder. OR REPLACE means
        // that if the new values clash with a uniqueness rule on another row, SQLite deletes that
        // other row so the update can go ahead.
        return "UPDATE OR REPLACE `TemplatePage` SET `level` = ?,`section` = ?,`articles` = ?,`mAdverts` = ?,`isFullPage` = ?,`platformId` = ?,`originalTemplateName` = ?,`templateName` = ?,`sectionColour` = ?,`orderBy` = ?,`isSectionPage` = ?,`mPuzzles` = ?,`mHyperlinks` = ?,`appendToUrl` = ?,`external` = ?,`interactive` = ?,`disableDoubleTap` = ?,`disableLoadInAdvance` = ?,`pullout` = ?,`isPage0` = ?,`advertType` = ?,`highResImageUrl` = ?,`pagesInImage` = ?,`customUniqueId` = ?,`author` = ?,`customArticleId` = ?,`loadedSafely` = ?,`mediaObjects` = ?,`mediaObjectsFileName` = ?,`mediaObjectsUrl` = ?,`pageFileName` = ?,`preview` = ?,`suggestDoublePageMode` = ?,`thumbnailFileName` = ?,`thumbnailUrl` = ?,`thumbsPageId` = ?,`viewId` = ?,`editionGuid` = ?,`name` = ?,`pageCount` = ?,`pageNum` = ?,`parentPage` = ?,`uniqueId` = ?,`iosPid` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
      }

      // Binds the same 57 values as the insert adapter, in the same order, and then binds the id
      // again for the WHERE clause.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TemplatePage entity) {
        if (entity.getLevel() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getLevel());
        }
        if (entity.getSection() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSection());
        }
        final String _tmp = Converters.fromTemplateArticleStubsListToString(entity.getArticles());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        final String _tmp_1 = Converters.fromTemplateAdvertListToString(entity.getAdverts());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_1);
        }
        final int _tmp_2 = entity.isFullPage() ? 1 : 0;
        statement.bindLong(5, _tmp_2);
        statement.bindLong(6, entity.getPlatformId());
        if (entity.getOriginalTemplateName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getOriginalTemplateName());
        }
        if (entity.getTemplateName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getTemplateName());
        }
        if (entity.getSectionColour() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getSectionColour());
        }
        statement.bindLong(10, entity.getOrderBy());
        // The enum goes through the same converter as on insert, so a row written by either path
        // reads back the same way.
        final String _tmp_3 = Converters.fromSectionEnumToString(entity.getIsSectionPage());
        if (_tmp_3 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_3);
        }
        final String _tmp_4 = Converters.fromTemplatePuzzleListToString(entity.getPuzzles());
        if (_tmp_4 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_4);
        }
        final String _tmp_5 = Converters.fromListToString(entity.getHyperlinks());
        if (_tmp_5 == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp_5);
        }
        if (entity.getAppendToUrl() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getAppendToUrl());
        }
        final int _tmp_6 = entity.isExternal() ? 1 : 0;
        statement.bindLong(15, _tmp_6);
        final int _tmp_7 = entity.isInteractive() ? 1 : 0;
        statement.bindLong(16, _tmp_7);
        final int _tmp_8 = entity.isDisableDoubleTap() ? 1 : 0;
        statement.bindLong(17, _tmp_8);
        final int _tmp_9 = entity.isDisableLoadInAdvance() ? 1 : 0;
        statement.bindLong(18, _tmp_9);
        final int _tmp_10 = entity.isPullout() ? 1 : 0;
        statement.bindLong(19, _tmp_10);
        final int _tmp_11 = entity.isPage0() ? 1 : 0;
        statement.bindLong(20, _tmp_11);
        if (entity.getAdvertType() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getAdvertType());
        }
        if (entity.getHighResImageUrl() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getHighResImageUrl());
        }
        statement.bindLong(23, entity.getPagesInImage());
        if (entity.getCustomUniqueId() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getCustomUniqueId());
        }
        if (entity.getAuthor() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getAuthor());
        }
        if (entity.getCustomArticleId() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getCustomArticleId());
        }
        final int _tmp_12 = entity.isLoadedSafely() ? 1 : 0;
        statement.bindLong(27, _tmp_12);
        final String _tmp_13 = Converters.fromMediaObjectListToString(entity.getMediaObjects());
        if (_tmp_13 == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, _tmp_13);
        }
        if (entity.getMediaObjectsFileName() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getMediaObjectsFileName());
        }
        if (entity.getMediaObjectsUrl() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getMediaObjectsUrl());
        }
        if (entity.getPageFileName() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getPageFileName());
        }
        final int _tmp_14 = entity.isPreview() ? 1 : 0;
        statement.bindLong(32, _tmp_14);
        final int _tmp_15 = entity.isSuggestDoublePageMode() ? 1 : 0;
        statement.bindLong(33, _tmp_15);
        if (entity.getThumbnailFileName() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.getThumbnailFileName());
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, entity.getThumbnailUrl());
        }
        if (entity.getThumbsPageId() == null) {
          statement.bindNull(36);
        } else {
          statement.bindString(36, entity.getThumbsPageId());
        }
        if (entity.getViewId() == null) {
          statement.bindNull(37);
        } else {
          // viewId is nullable text, stored as NULL when absent, as on insert.
          statement.bindString(37, entity.getViewId());
        }
        if (entity.getEditionGuid() == null) {
          statement.bindNull(38);
        } else {
          statement.bindString(38, entity.getEditionGuid());
        }
        if (entity.getName() == null) {
          statement.bindNull(39);
        } else {
          statement.bindString(39, entity.getName());
        }
        statement.bindLong(40, entity.getPageCount());
        statement.bindLong(41, entity.getPageNum());
        statement.bindLong(42, entity.getParentPage());
        // pubGuid again feeds the `uniqueId` column at position 43, matching the insert layout.
        if (entity.getPubGuid() == null) {
          statement.bindNull(43);
        } else {
          statement.bindString(43, entity.getPubGuid());
        }
        if (entity.getIosPid() == null) {
          statement.bindNull(44);
        } else {
          statement.bindString(44, entity.getIosPid());
        }
        // Position 45 sets `id` to the entity's own id, the same value bound to the WHERE
        // placeholder at 58. An update therefore never changes a row's key.
        if (entity.getId() == null) {
          statement.bindNull(45);
        } else {
          statement.bindString(45, entity.getId());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(46);
        } else {
          statement.bindString(46, entity.getDisplayName());
        }
        if (entity.getContentDir() == null) {
          statement.bindNull(47);
        } else {
          statement.bindString(47, entity.getContentDir());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(48);
        } else {
          statement.bindString(48, entity.getContentType());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(49);
        } else {
          statement.bindString(49, entity.getFileName());
        }
        final int _tmp_16 = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(50, _tmp_16);
        final int _tmp_17 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(51, _tmp_17);
        if (entity.getPageType() == null) {
          statement.bindNull(52);
        } else {
          statement.bindString(52, entity.getPageType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(53);
        } else {
          statement.bindString(53, entity.getUrl());
        }
        if (entity.getKey() == null) {
          statement.bindNull(54);
        } else {
          statement.bindString(54, entity.getKey());
        }
        final int _tmp_18 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(55, _tmp_18);
        final int _tmp_19 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(56, _tmp_19);
        // lastModified is the last SET value. The WHERE id comes after it.
        statement.bindLong(57, entity.getLastModified());
        // Parameter 58 is the WHERE `id = ?` value. A null id matches no row, so the update
        // changes nothing.
        if (entity.getId() == null) {
          statement.bindNull(58);
        } else {
          statement.bindString(58, entity.getId());
        }
      }
    };
    // Upsert adapter: the first argument is an insert adapter and the second an update adapter.
    // The upsertion adapter tries the insert for each entity and, when the insert hits a
    // uniqueness conflict, runs the update for that entity instead.
    this.__upsertionAdapterOfTemplatePage = new EntityUpsertionAdapter<TemplatePage>(new EntityInsertionAdapter<TemplatePage>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // A plain INSERT with no conflict clause. A duplicate key must raise an error here,
        // because the upsertion adapter depends on that error to decide that it should update
        // instead.
        return "INSERT INTO `TemplatePage` (`level`,`section`,`articles`,`mAdverts`,`isFullPage`,`platformId`,`originalTemplateName`,`templateName`,`sectionColour`,`orderBy`,`isSectionPage`,`mPuzzles`,`mHyperlinks`,`appendToUrl`,`external`,`interactive`,`disableDoubleTap`,`disableLoadInAdvance`,`pullout`,`isPage0`,`advertType`,`highResImageUrl`,`pagesInImage`,`customUniqueId`,`author`,`customArticleId`,`loadedSafely`,`mediaObjects`,`mediaObjectsFileName`,`mediaObjectsUrl`,`pageFileName`,`preview`,`suggestDoublePageMode`,`thumbnailFileName`,`thumbnailUrl`,`thumbsPageId`,`viewId`,`editionGuid`,`name`,`pageCount`,`pageNum`,`parentPage`,`uniqueId`,`iosPid`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Same binding as the OR IGNORE insert adapter, position for position, so rows stored by
      // either insert path look the same.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TemplatePage entity) {
        if (entity.getLevel() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getLevel());
        }
        if (entity.getSection() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSection());
        }
        final String _tmp = Converters.fromTemplateArticleStubsListToString(entity.getArticles());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        final String _tmp_1 = Converters.fromTemplateAdvertListToString(entity.getAdverts());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_1);
        }
        // isFullPage is stored as 1 or 0 here as well.
        final int _tmp_2 = entity.isFullPage() ? 1 : 0;
        statement.bindLong(5, _tmp_2);
        statement.bindLong(6, entity.getPlatformId());
        if (entity.getOriginalTemplateName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getOriginalTemplateName());
        }
        if (entity.getTemplateName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getTemplateName());
        }
        if (entity.getSectionColour() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getSectionColour());
        }
        statement.bindLong(10, entity.getOrderBy());
        final String _tmp_3 = Converters.fromSectionEnumToString(entity.getIsSectionPage());
        if (_tmp_3 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_3);
        }
        final String _tmp_4 = Converters.fromTemplatePuzzleListToString(entity.getPuzzles());
        if (_tmp_4 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_4);
        }
        final String _tmp_5 = Converters.fromListToString(entity.getHyperlinks());
        if (_tmp_5 == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp_5);
        }
        if (entity.getAppendToUrl() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getAppendToUrl());
        }
        final int _tmp_6 = entity.isExternal() ? 1 : 0;
        statement.bindLong(15, _tmp_6);
        final int _tmp_7 = entity.isInteractive() ? 1 : 0;
        statement.bindLong(16, _tmp_7);
        final int _tmp_8 = entity.isDisableDoubleTap() ? 1 : 0;
        statement.bindLong(17, _tmp_8);
        final int _tmp_9 = entity.isDisableLoadInAdvance() ? 1 : 0;
        statement.bindLong(18, _tmp_9);
        final int _tmp_10 = entity.isPullout() ? 1 : 0;
        statement.bindLong(19, _tmp_10);
        final int _tmp_11 = entity.isPage0() ? 1 : 0;
        statement.bindLong(20, _tmp_11);
        if (entity.getAdvertType() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getAdvertType());
        }
        if (entity.getHighResImageUrl() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getHighResImageUrl());
        }
        statement.bindLong(23, entity.getPagesInImage());
        // customUniqueId is a separate nullable text column at 24, distinct from the `uniqueId`
        // column at 43.
        if (entity.getCustomUniqueId() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getCustomUniqueId());
        }
        if (entity.getAuthor() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getAuthor());
        }
        if (entity.getCustomArticleId() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getCustomArticleId());
        }
        final int _tmp_12 = entity.isLoadedSafely() ? 1 : 0;
        statement.bindLong(27, _tmp_12);
        final String _tmp_13 = Converters.fromMediaObjectListToString(entity.getMediaObjects());
        if (_tmp_13 == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, _tmp_13);
        }
        if (entity.getMediaObjectsFileName() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getMediaObjectsFileName());
        }
        if (entity.getMediaObjectsUrl() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getMediaObjectsUrl());
        }
        if (entity.getPageFileName() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getPageFileName());
        }
        final int _tmp_14 = entity.isPreview() ? 1 : 0;
        statement.bindLong(32, _tmp_14);
        final int _tmp_15 = entity.isSuggestDoublePageMode() ? 1 : 0;
        statement.bindLong(33, _tmp_15);
        if (entity.getThumbnailFileName() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.getThumbnailFileName());
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, entity.getThumbnailUrl());
        }
        if (entity.getThumbsPageId() == null) {
          statement.bindNull(36);
        } else {
          statement.bindString(36, entity.getThumbsPageId());
        }
        if (entity.getViewId() == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, entity.getViewId());
        }
        if (entity.getEditionGuid() == null) {
          statement.bindNull(38);
        } else {
          statement.bindString(38, entity.getEditionGuid());
        }
        if (entity.getName() == null) {
          statement.bindNull(39);
        } else {
          statement.bindString(39, entity.getName());
        }
        statement.bindLong(40, entity.getPageCount());
        statement.bindLong(41, entity.getPageNum());
        statement.bindLong(42, entity.getParentPage());
        // pubGuid is stored in `uniqueId`, as in the other two full-row binders.
        if (entity.getPubGuid() == null) {
          statement.bindNull(43);
        } else {
          statement.bindString(43, entity.getPubGuid());
        }
        if (entity.getIosPid() == null) {
          statement.bindNull(44);
        } else {
          statement.bindString(44, entity.getIosPid());
        }
        // The id at 45 is the key that may clash with an existing row and trigger the update
        // fallback.
        if (entity.getId() == null) {
          statement.bindNull(45);
        } else {
          statement.bindString(45, entity.getId());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(46);
        } else {
          statement.bindString(46, entity.getDisplayName());
        }
        if (entity.getContentDir() == null) {
          statement.bindNull(47);
        } else {
          statement.bindString(47, entity.getContentDir());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(48);
        } else {
          statement.bindString(48, entity.getContentType());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(49);
        } else {
          statement.bindString(49, entity.getFileName());
        }
        final int _tmp_16 = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(50, _tmp_16);
        final int _tmp_17 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(51, _tmp_17);
        if (entity.getPageType() == null) {
          statement.bindNull(52);
        } else {
          statement.bindString(52, entity.getPageType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(53);
        } else {
          statement.bindString(53, entity.getUrl());
        }
        if (entity.getKey() == null) {
          statement.bindNull(54);
        } else {
          statement.bindString(54, entity.getKey());
        }
        final int _tmp_18 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(55, _tmp_18);
        final int _tmp_19 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(56, _tmp_19);
        // The last of the 57 insert parameters. This statement has no WHERE clause.
        statement.bindLong(57, entity.getLastModified());
      }
    }, new EntityDeletionOrUpdateAdapter<TemplatePage>(__db) {
      // The update half of the upsert, used only when the insert above reports a uniqueness
      // conflict.
      @Override
      @NonNull
      protected String createQuery() {
        // A plain UPDATE without OR REPLACE. Unlike the replace path, a clash on some other unique
        // column raises an error instead of deleting the other row.
        return "UPDATE `TemplatePage` SET `level` = ?,`section` = ?,`articles` = ?,`mAdverts` = ?,`isFullPage` = ?,`platformId` = ?,`originalTemplateName` = ?,`templateName` = ?,`sectionColour` = ?,`orderBy` = ?,`isSectionPage` = ?,`mPuzzles` = ?,`mHyperlinks` = ?,`appendToUrl` = ?,`external` = ?,`interactive` = ?,`disableDoubleTap` = ?,`disableLoadInAdvance` = ?,`pullout` = ?,`isPage0` = ?,`advertType` = ?,`highResImageUrl` = ?,`pagesInImage` = ?,`customUniqueId` = ?,`author` = ?,`customArticleId` = ?,`loadedSafely` = ?,`mediaObjects` = ?,`mediaObjectsFileName` = ?,`mediaObjectsUrl` = ?,`pageFileName` = ?,`preview` = ?,`suggestDoublePageMode` = ?,`thumbnailFileName` = ?,`thumbnailUrl` = ?,`thumbsPageId` = ?,`viewId` = ?,`editionGuid` = ?,`name` = ?,`pageCount` = ?,`pageNum` = ?,`parentPage` = ?,`uniqueId` = ?,`iosPid` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
      }

      // Binds the 57 column values and then the id for the WHERE clause, the same as the replace
      // adapter.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TemplatePage entity) {
        if (entity.getLevel() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getLevel());
        }
        if (entity.getSection() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSection());
        }
        final String _tmp = Converters.fromTemplateArticleStubsListToString(entity.getArticles());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        final String _tmp_1 = Converters.fromTemplateAdvertListToString(entity.getAdverts());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_1);
        }
        final int _tmp_2 = entity.isFullPage() ? 1 : 0;
        statement.bindLong(5, _tmp_2);
        statement.bindLong(6, entity.getPlatformId());
        if (entity.getOriginalTemplateName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getOriginalTemplateName());
        }
        if (entity.getTemplateName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getTemplateName());
        }
        if (entity.getSectionColour() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getSectionColour());
        }
        statement.bindLong(10, entity.getOrderBy());
        // Enum to string, as in every other binder.
        final String _tmp_3 = Converters.fromSectionEnumToString(entity.getIsSectionPage());
        if (_tmp_3 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_3);
        }
        final String _tmp_4 = Converters.fromTemplatePuzzleListToString(entity.getPuzzles());
        if (_tmp_4 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_4);
        }
        final String _tmp_5 = Converters.fromListToString(entity.getHyperlinks());
        if (_tmp_5 == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp_5);
        }
        if (entity.getAppendToUrl() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getAppendToUrl());
        }
        final int _tmp_6 = entity.isExternal() ? 1 : 0;
        statement.bindLong(15, _tmp_6);
        final int _tmp_7 = entity.isInteractive() ? 1 : 0;
        statement.bindLong(16, _tmp_7);
        final int _tmp_8 = entity.isDisableDoubleTap() ? 1 : 0;
        statement.bindLong(17, _tmp_8);
        final int _tmp_9 = entity.isDisableLoadInAdvance() ? 1 : 0;
        statement.bindLong(18, _tmp_9);
        final int _tmp_10 = entity.isPullout() ? 1 : 0;
        statement.bindLong(19, _tmp_10);
        final int _tmp_11 = entity.isPage0() ? 1 : 0;
        statement.bindLong(20, _tmp_11);
        if (entity.getAdvertType() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getAdvertType());
        }
        if (entity.getHighResImageUrl() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getHighResImageUrl());
        }
        statement.bindLong(23, entity.getPagesInImage());
        if (entity.getCustomUniqueId() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getCustomUniqueId());
        }
        if (entity.getAuthor() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getAuthor());
        }
        if (entity.getCustomArticleId() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getCustomArticleId());
        }
        final int _tmp_12 = entity.isLoadedSafely() ? 1 : 0;
        statement.bindLong(27, _tmp_12);
        final String _tmp_13 = Converters.fromMediaObjectListToString(entity.getMediaObjects());
        if (_tmp_13 == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, _tmp_13);
        }
        if (entity.getMediaObjectsFileName() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getMediaObjectsFileName());
        }
        if (entity.getMediaObjectsUrl() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getMediaObjectsUrl());
        }
        if (entity.getPageFileName() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getPageFileName());
        }
        final int _tmp_14 = entity.isPreview() ? 1 : 0;
        statement.bindLong(32, _tmp_14);
        final int _tmp_15 = entity.isSuggestDoublePageMode() ? 1 : 0;
        statement.bindLong(33, _tmp_15);
        if (entity.getThumbnailFileName() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.getThumbnailFileName());
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, entity.getThumbnailUrl());
        }
        if (entity.getThumbsPageId() == null) {
          statement.bindNull(36);
        } else {
          statement.bindString(36, entity.getThumbsPageId());
        }
        if (entity.getViewId() == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, entity.getViewId());
        }
        if (entity.getEditionGuid() == null) {
          statement.bindNull(38);
        } else {
          statement.bindString(38, entity.getEditionGuid());
        }
        if (entity.getName() == null) {
          statement.bindNull(39);
        } else {
          statement.bindString(39, entity.getName());
        }
        statement.bindLong(40, entity.getPageCount());
        statement.bindLong(41, entity.getPageNum());
        statement.bindLong(42, entity.getParentPage());
        if (entity.getPubGuid() == null) {
          statement.bindNull(43);
        } else {
          statement.bindString(43, entity.getPubGuid());
        }
        if (entity.getIosPid() == null) {
          statement.bindNull(44);
        } else {
          statement.bindString(44, entity.getIosPid());
        }
        // The SET value for `id`, equal to the WHERE value bound at 58, so the key stays as it
        // was.
        if (entity.getId() == null) {
          statement.bindNull(45);
        } else {
          statement.bindString(45, entity.getId());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(46);
        } else {
          statement.bindString(46, entity.getDisplayName());
        }
        if (entity.getContentDir() == null) {
          statement.bindNull(47);
        } else {
          statement.bindString(47, entity.getContentDir());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(48);
        } else {
          statement.bindString(48, entity.getContentType());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(49);
        } else {
          statement.bindString(49, entity.getFileName());
        }
        final int _tmp_16 = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(50, _tmp_16);
        final int _tmp_17 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(51, _tmp_17);
        if (entity.getPageType() == null) {
          statement.bindNull(52);
        } else {
          statement.bindString(52, entity.getPageType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(53);
        } else {
          statement.bindString(53, entity.getUrl());
        }
        if (entity.getKey() == null) {
          statement.bindNull(54);
        } else {
          statement.bindString(54, entity.getKey());
        }
        final int _tmp_18 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(55, _tmp_18);
        final int _tmp_19 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(56, _tmp_19);
        statement.bindLong(57, entity.getLastModified());
        // Parameter 58 selects the row to update. It is the same id that just failed to insert.
        if (entity.getId() == null) {
          statement.bindNull(58);
        } else {
          statement.bindString(58, entity.getId());
        }
      }
    });
  }

  // Inserts one page and returns its new SQLite row id. Under OR IGNORE, when a row with that key
  // already exists nothing is written and the returned value is -1.
  @Override
  public long insert(@NonNull final TemplatePage item) {
    // Room's check that this blocking call is not made from inside a suspending transaction. If it
    // fails, it throws before any work starts.
    __db.assertNotSuspendingTransaction();
    // Opens a transaction so that the insert commits as a unit. The finally block below always
    // ends it.
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfTemplatePage.insertAndReturnId(item);
      // Marks the transaction as committable. It runs only when the insert returned normally, so
      // an exception skips it and endTransaction rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Ends the transaction on every path. It commits if setTransactionSuccessful ran and rolls
      // back otherwise.
      __db.endTransaction();
    }
  }

  // Inserts a list in one transaction and returns one row id per item, in input order. For
  // example, for [a, b, c] where b's key already exists, the result is [idA, -1, idC], and b's row
  // keeps its old values.
  @NonNull
  @Override
  public long[] insert(@NonNull final List<TemplatePage> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each item is bound and run on the same compiled statement. If one insert throws, the whole
      // batch is rolled back.
      final long[] _result = __insertionAdapterOfTemplatePage.insertAndReturnIdsArray(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row whose id matches the item. The number of rows removed is discarded, so a
  // missing row is not reported.
  @Override
  public void delete(@NonNull final TemplatePage item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the item's id into the DELETE and runs it.
      __deletionAdapterOfTemplatePage.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes every matching row in one transaction, so either all deletes commit or, if one throws,
  // none do.
  @Override
  public void delete(@NonNull final List<TemplatePage> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTemplatePage.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites the stored row that has the item's id. It uses the update adapter, so an item whose
  // id is not in the table is not inserted and the call changes nothing.
  @Override
  public void replace(@NonNull final TemplatePage item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // UPDATE OR REPLACE may also remove other rows that clash with the new values on a unique
      // column.
      __updateAdapterOfTemplatePage.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Updates each item by id inside one transaction. Items with no stored row are skipped without
  // error.
  @Override
  public void replace(@NonNull final List<TemplatePage> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTemplatePage.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the parent class's upsert(item) inside a transaction, so the statements it issues commit
  // together or not at all.
  @Override
  public void upsert(@NonNull final TemplatePage item) {
    __db.beginTransaction();
    try {
      // The parent's body issues its own DAO calls. Those begin nested transactions on the same
      // database, which join this outer one.
      super.upsert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Wraps the parent's getPage in a transaction so that any several reads it makes see one
  // consistent state of the table.
  @Override
  public TemplatePage getPage(@Nullable final String editionGuid, @Nullable final String pageType,
      @Nullable final String pageId) {
    __db.beginTransaction();
    try {
      // All three arguments may be null and are passed through unchanged. How they are used is
      // decided in the parent class.
      final TemplatePage _result = super.getPage(editionGuid, pageType, pageId);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the parent's getPages inside a transaction and returns its list unchanged.
  @Override
  public List<TemplatePage> getPages(@Nullable final String editionGuid,
      @Nullable final String pageType, final boolean isBookmarked) {
    __db.beginTransaction();
    try {
      final List<TemplatePage> _result = super.getPages(editionGuid, pageType, isBookmarked);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Calls the parent's getDistinctPages inside a transaction. The transaction covers only the call
  // itself.
  @Override
  public List<LiveData<TemplatePage>> getDistinctPages(@Nullable final String editionGuid,
      @Nullable final String pageType) {
    __db.beginTransaction();
    try {
      final List<LiveData<TemplatePage>> _result = super.getDistinctPages(editionGuid, pageType);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the parent's insertPages in one transaction. If the parent throws part way, pages it
  // already wrote are rolled back. A null list is passed through as is.
  @Override
  public void insertPages(@Nullable final List<? extends TemplatePage> pages) {
    __db.beginTransaction();
    try {
      super.insertPages(pages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the parent's upsertPage in a transaction, so its read and write steps commit together.
  @Override
  public void upsertPage(@Nullable final TemplatePage basePage) {
    __db.beginTransaction();
    try {
      super.upsertPage(basePage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the parent's deletePages in one transaction, with the three nullable filters and the page
  // number passed as given, so the deletes it issues commit together.
  @Override
  public void deletePages(@androidx.annotation.Nullable final String editionGuid,
      @androidx.annotation.Nullable final String pageType, @androidx.annotation.Nullable final String pageId,
      final int pageNum) {
    __db.beginTransaction();
    try {
      super.deletePages(editionGuid, pageType, pageId, pageNum);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Upserts a list in one transaction. Each item is inserted or, on a key conflict, updated, and a
  // failure other than that conflict rolls back the whole list.
  @Override
  public void upsert(final List<TemplatePage> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __upsertionAdapterOfTemplatePage.upsert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns every page of one edition, sorted by pageNum ascending. The list is empty, never null,
  // when no row matches.
  @NonNull
  @Override
  public List<TemplatePage> getTemplatePagesByEditionGuid(@NonNull final String key) {
    // The WHERE clause compares editionGuid with `=`, so rows whose editionGuid is NULL are never
    // returned.
    final String _sql = "SELECT * FROM TemplatePage WHERE `editionGuid`=? ORDER BY pageNum";
    // Borrows a pooled query object sized for one argument. It must be handed back through
    // release() once the cursor is finished with.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Although key is marked @NonNull, a null still binds NULL, which matches no row and gives an
    // empty list.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query directly on the database: false means the cursor is not copied into memory
    // first, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once, before the row loop. getColumnIndexOrThrow fails at
      // once if the table lacks a column the entity expects, instead of returning a bad index.
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
      final int _cursorIndexOfArticles = CursorUtil.getColumnIndexOrThrow(_cursor, "articles");
      // The column `mAdverts` holds the entity's adverts. Its index is kept under the field name
      // used by the setter.
      final int _cursorIndexOfAdverts = CursorUtil.getColumnIndexOrThrow(_cursor, "mAdverts");
      final int _cursorIndexOfIsFullPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isFullPage");
      final int _cursorIndexOfPlatformId = CursorUtil.getColumnIndexOrThrow(_cursor, "platformId");
      final int _cursorIndexOfOriginalTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "originalTemplateName");
      final int _cursorIndexOfTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "templateName");
      final int _cursorIndexOfSectionColour = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionColour");
      final int _cursorIndexOfOrderBy = CursorUtil.getColumnIndexOrThrow(_cursor, "orderBy");
      final int _cursorIndexOfIsSectionPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isSectionPage");
      final int _cursorIndexOfPuzzles = CursorUtil.getColumnIndexOrThrow(_cursor, "mPuzzles");
      final int _cursorIndexOfHyperlinks = CursorUtil.getColumnIndexOrThrow(_cursor, "mHyperlinks");
      final int _cursorIndexOfAppendToUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "appendToUrl");
      final int _cursorIndexOfExternal = CursorUtil.getColumnIndexOrThrow(_cursor, "external");
      final int _cursorIndexOfInteractive = CursorUtil.getColumnIndexOrThrow(_cursor, "interactive");
      final int _cursorIndexOfDisableDoubleTap = CursorUtil.getColumnIndexOrThrow(_cursor, "disableDoubleTap");
      final int _cursorIndexOfDisableLoadInAdvance = CursorUtil.getColumnIndexOrThrow(_cursor, "disableLoadInAdvance");
      final int _cursorIndexOfPullout = CursorUtil.getColumnIndexOrThrow(_cursor, "pullout");
      final int _cursorIndexOfIsPage0 = CursorUtil.getColumnIndexOrThrow(_cursor, "isPage0");
      final int _cursorIndexOfAdvertType = CursorUtil.getColumnIndexOrThrow(_cursor, "advertType");
      final int _cursorIndexOfHighResImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "highResImageUrl");
      final int _cursorIndexOfPagesInImage = CursorUtil.getColumnIndexOrThrow(_cursor, "pagesInImage");
      final int _cursorIndexOfCustomUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "customUniqueId");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCustomArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "customArticleId");
      final int _cursorIndexOfLoadedSafely = CursorUtil.getColumnIndexOrThrow(_cursor, "loadedSafely");
      final int _cursorIndexOfMediaObjects = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjects");
      final int _cursorIndexOfMediaObjectsFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjectsFileName");
      final int _cursorIndexOfMediaObjectsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjectsUrl");
      final int _cursorIndexOfPageFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "pageFileName");
      final int _cursorIndexOfPreview = CursorUtil.getColumnIndexOrThrow(_cursor, "preview");
      final int _cursorIndexOfSuggestDoublePageMode = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestDoublePageMode");
      final int _cursorIndexOfThumbnailFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFileName");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfThumbsPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbsPageId");
      final int _cursorIndexOfViewId = CursorUtil.getColumnIndexOrThrow(_cursor, "viewId");
      final int _cursorIndexOfEditionGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "editionGuid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "pageCount");
      final int _cursorIndexOfPageNum = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNum");
      final int _cursorIndexOfParentPage = CursorUtil.getColumnIndexOrThrow(_cursor, "parentPage");
      // The `uniqueId` column is read into pubGuid, mirroring how the binders write it.
      final int _cursorIndexOfPubGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfIosPid = CursorUtil.getColumnIndexOrThrow(_cursor, "iosPid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfContentDir = CursorUtil.getColumnIndexOrThrow(_cursor, "contentDir");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmarked");
      final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
      final int _cursorIndexOfPageType = CursorUtil.getColumnIndexOrThrow(_cursor, "pageType");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfIsFromZip = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromZip");
      final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "isEncrypted");
      final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
      // The list is presized to the cursor's row count, since every row becomes exactly one
      // element.
      final List<TemplatePage> _result = new ArrayList<TemplatePage>(_cursor.getCount());
      // moveToNext steps from before the first row, so an empty result skips the loop entirely.
      while (_cursor.moveToNext()) {
        final TemplatePage _item;
        // A fresh entity per row, filled through setters. Each field not set keeps whatever
        // default TemplatePage's no-argument constructor gives it.
        _item = new TemplatePage();
        final String _tmpLevel;
        // isNull is checked first so that a NULL column gives a null field instead of whatever
        // getString returns for NULL.
        if (_cursor.isNull(_cursorIndexOfLevel)) {
          _tmpLevel = null;
        } else {
          _tmpLevel = _cursor.getString(_cursorIndexOfLevel);
        }
        _item.setLevel(_tmpLevel);
        final String _tmpSection;
        if (_cursor.isNull(_cursorIndexOfSection)) {
          _tmpSection = null;
        } else {
          _tmpSection = _cursor.getString(_cursorIndexOfSection);
        }
        _item.setSection(_tmpSection);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfArticles)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfArticles);
        }
        // The stored text is turned back into the article stubs list. When the column is NULL, the
        // converter receives null and its result is set as is.
        _item.setArticles(Converters.fromStringToTemplateArticleStubsList(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfAdverts)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfAdverts);
        }
        _item.setAdverts(Converters.fromStringToTemplateAdvertList(_tmp_1));
        final boolean _tmpIsFullPage;
        final int _tmp_2;
        // Booleans are read as integers and any non-zero value counts as true. For example, a
        // stored 1 gives true and 0 gives false.
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsFullPage);
        _tmpIsFullPage = _tmp_2 != 0;
        _item.setFullPage(_tmpIsFullPage);
        final int _tmpPlatformId;
        // platformId is read with getInt and no null check, so its value depends on getInt's
        // result for that column.
        _tmpPlatformId = _cursor.getInt(_cursorIndexOfPlatformId);
        _item.setPlatformId(_tmpPlatformId);
        final String _tmpOriginalTemplateName;
        if (_cursor.isNull(_cursorIndexOfOriginalTemplateName)) {
          _tmpOriginalTemplateName = null;
        } else {
          _tmpOriginalTemplateName = _cursor.getString(_cursorIndexOfOriginalTemplateName);
        }
        _item.setOriginalTemplateName(_tmpOriginalTemplateName);
        final String _tmpTemplateName;
        if (_cursor.isNull(_cursorIndexOfTemplateName)) {
          _tmpTemplateName = null;
        } else {
          _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
        }
        _item.setTemplateName(_tmpTemplateName);
        final String _tmpSectionColour;
        if (_cursor.isNull(_cursorIndexOfSectionColour)) {
          _tmpSectionColour = null;
        } else {
          _tmpSectionColour = _cursor.getString(_cursorIndexOfSectionColour);
        }
        _item.setSectionColour(_tmpSectionColour);
        final int _tmpOrderBy;
        _tmpOrderBy = _cursor.getInt(_cursorIndexOfOrderBy);
        _item.setOrderBy(_tmpOrderBy);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfIsSectionPage)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfIsSectionPage);
        }
        // Rebuilds the section enum from its stored string through the matching converter.
        _item.setIsSectionPage(Converters.fromStringToSectionEnum(_tmp_3));
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfPuzzles)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfPuzzles);
        }
        _item.setPuzzles(Converters.fromStringToTemplatePuzzleList(_tmp_4));
        final List<String> _tmpHyperlinks;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfHyperlinks)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfHyperlinks);
        }
        // Hyperlinks are rebuilt from their single stored string into a list of strings.
        _tmpHyperlinks = Converters.fromStringToList(_tmp_5);
        _item.setHyperlinks(_tmpHyperlinks);
        final String _tmpAppendToUrl;
        if (_cursor.isNull(_cursorIndexOfAppendToUrl)) {
          _tmpAppendToUrl = null;
        } else {
          _tmpAppendToUrl = _cursor.getString(_cursorIndexOfAppendToUrl);
        }
        _item.setAppendToUrl(_tmpAppendToUrl);
        final boolean _tmpExternal;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfExternal);
        _tmpExternal = _tmp_6 != 0;
        _item.setExternal(_tmpExternal);
        final boolean _tmpInteractive;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfInteractive);
        _tmpInteractive = _tmp_7 != 0;
        _item.setInteractive(_tmpInteractive);
        final boolean _tmpDisableDoubleTap;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfDisableDoubleTap);
        _tmpDisableDoubleTap = _tmp_8 != 0;
        _item.setDisableDoubleTap(_tmpDisableDoubleTap);
        final boolean _tmpDisableLoadInAdvance;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfDisableLoadInAdvance);
        _tmpDisableLoadInAdvance = _tmp_9 != 0;
        _item.setDisableLoadInAdvance(_tmpDisableLoadInAdvance);
        final boolean _tmpPullout;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfPullout);
        _tmpPullout = _tmp_10 != 0;
        _item.setPullout(_tmpPullout);
        final boolean _tmpIsPage0;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsPage0);
        _tmpIsPage0 = _tmp_11 != 0;
        _item.setPage0(_tmpIsPage0);
        final String _tmpAdvertType;
        if (_cursor.isNull(_cursorIndexOfAdvertType)) {
          _tmpAdvertType = null;
        } else {
          _tmpAdvertType = _cursor.getString(_cursorIndexOfAdvertType);
        }
        _item.setAdvertType(_tmpAdvertType);
        final String _tmpHighResImageUrl;
        if (_cursor.isNull(_cursorIndexOfHighResImageUrl)) {
          _tmpHighResImageUrl = null;
        } else {
          _tmpHighResImageUrl = _cursor.getString(_cursorIndexOfHighResImageUrl);
        }
        _item.setHighResImageUrl(_tmpHighResImageUrl);
        final int _tmpPagesInImage;
        _tmpPagesInImage = _cursor.getInt(_cursorIndexOfPagesInImage);
        _item.setPagesInImage(_tmpPagesInImage);
        final String _tmpCustomUniqueId;
        if (_cursor.isNull(_cursorIndexOfCustomUniqueId)) {
          _tmpCustomUniqueId = null;
        } else {
          _tmpCustomUniqueId = _cursor.getString(_cursorIndexOfCustomUniqueId);
        }
        _item.setCustomUniqueId(_tmpCustomUniqueId);
        final String _tmpAuthor;
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _tmpAuthor = null;
        } else {
          _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        }
        _item.setAuthor(_tmpAuthor);
        final String _tmpCustomArticleId;
        if (_cursor.isNull(_cursorIndexOfCustomArticleId)) {
          _tmpCustomArticleId = null;
        } else {
          _tmpCustomArticleId = _cursor.getString(_cursorIndexOfCustomArticleId);
        }
        _item.setCustomArticleId(_tmpCustomArticleId);
        final boolean _tmpLoadedSafely;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfLoadedSafely);
        _tmpLoadedSafely = _tmp_12 != 0;
        _item.setLoadedSafely(_tmpLoadedSafely);
        final String _tmp_13;
        if (_cursor.isNull(_cursorIndexOfMediaObjects)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getString(_cursorIndexOfMediaObjects);
        }
        _item.setMediaObjects(Converters.fromStringToMediaObjectList(_tmp_13));
        final String _tmpMediaObjectsFileName;
        if (_cursor.isNull(_cursorIndexOfMediaObjectsFileName)) {
          _tmpMediaObjectsFileName = null;
        } else {
          _tmpMediaObjectsFileName = _cursor.getString(_cursorIndexOfMediaObjectsFileName);
        }
        _item.setMediaObjectsFileName(_tmpMediaObjectsFileName);
        final String _tmpMediaObjectsUrl;
        if (_cursor.isNull(_cursorIndexOfMediaObjectsUrl)) {
          _tmpMediaObjectsUrl = null;
        } else {
          _tmpMediaObjectsUrl = _cursor.getString(_cursorIndexOfMediaObjectsUrl);
        }
        _item.setMediaObjectsUrl(_tmpMediaObjectsUrl);
        final String _tmpPageFileName;
        if (_cursor.isNull(_cursorIndexOfPageFileName)) {
          _tmpPageFileName = null;
        } else {
          _tmpPageFileName = _cursor.getString(_cursorIndexOfPageFileName);
        }
        _item.setPageFileName(_tmpPageFileName);
        final boolean _tmpPreview;
        final int _tmp_14;
        _tmp_14 = _cursor.getInt(_cursorIndexOfPreview);
        _tmpPreview = _tmp_14 != 0;
        _item.setPreview(_tmpPreview);
        final boolean _tmpSuggestDoublePageMode;
        final int _tmp_15;
        _tmp_15 = _cursor.getInt(_cursorIndexOfSuggestDoublePageMode);
        _tmpSuggestDoublePageMode = _tmp_15 != 0;
        _item.setSuggestDoublePageMode(_tmpSuggestDoublePageMode);
        final String _tmpThumbnailFileName;
        if (_cursor.isNull(_cursorIndexOfThumbnailFileName)) {
          _tmpThumbnailFileName = null;
        } else {
          _tmpThumbnailFileName = _cursor.getString(_cursorIndexOfThumbnailFileName);
        }
        _item.setThumbnailFileName(_tmpThumbnailFileName);
        final String _tmpThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _tmpThumbnailUrl = null;
        } else {
          _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        }
        _item.setThumbnailUrl(_tmpThumbnailUrl);
        final String _tmpThumbsPageId;
        if (_cursor.isNull(_cursorIndexOfThumbsPageId)) {
          _tmpThumbsPageId = null;
        } else {
          _tmpThumbsPageId = _cursor.getString(_cursorIndexOfThumbsPageId);
        }
        _item.setThumbsPageId(_tmpThumbsPageId);
        final String _tmpViewId;
        if (_cursor.isNull(_cursorIndexOfViewId)) {
          _tmpViewId = null;
        } else {
          _tmpViewId = _cursor.getString(_cursorIndexOfViewId);
        }
        _item.setViewId(_tmpViewId);
        final String _tmpEditionGuid;
        if (_cursor.isNull(_cursorIndexOfEditionGuid)) {
          _tmpEditionGuid = null;
        } else {
          _tmpEditionGuid = _cursor.getString(_cursorIndexOfEditionGuid);
        }
        _item.setEditionGuid(_tmpEditionGuid);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final int _tmpPageCount;
        _tmpPageCount = _cursor.getInt(_cursorIndexOfPageCount);
        _item.setPageCount(_tmpPageCount);
        final int _tmpPageNum;
        // pageNum is the value this query sorted by, so pages in the result come in increasing
        // pageNum order.
        _tmpPageNum = _cursor.getInt(_cursorIndexOfPageNum);
        _item.setPageNum(_tmpPageNum);
        final int _tmpParentPage;
        _tmpParentPage = _cursor.getInt(_cursorIndexOfParentPage);
        _item.setParentPage(_tmpParentPage);
        // The `uniqueId` column value becomes the entity's pubGuid.
        final String _tmpPubGuid;
        if (_cursor.isNull(_cursorIndexOfPubGuid)) {
          _tmpPubGuid = null;
        } else {
          _tmpPubGuid = _cursor.getString(_cursorIndexOfPubGuid);
        }
        _item.setPubGuid(_tmpPubGuid);
        final String _tmpIosPid;
        if (_cursor.isNull(_cursorIndexOfIosPid)) {
          _tmpIosPid = null;
        } else {
          _tmpIosPid = _cursor.getString(_cursorIndexOfIosPid);
        }
        _item.setIosPid(_tmpIosPid);
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          // The stored `id`, the key used by delete and update, is restored last among the
          // identifier fields.
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpDisplayName;
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        _item.setDisplayName(_tmpDisplayName);
        final String _tmpContentDir;
        if (_cursor.isNull(_cursorIndexOfContentDir)) {
          _tmpContentDir = null;
        } else {
          _tmpContentDir = _cursor.getString(_cursorIndexOfContentDir);
        }
        _item.setContentDir(_tmpContentDir);
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        _item.setContentType(_tmpContentType);
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        _item.setFileName(_tmpFileName);
        final boolean _tmpIsBookmarked;
        final int _tmp_16;
        _tmp_16 = _cursor.getInt(_cursorIndexOfIsBookmarked);
        _tmpIsBookmarked = _tmp_16 != 0;
        _item.setIsBookmarked(_tmpIsBookmarked);
        final boolean _tmpIsDownloaded;
        final int _tmp_17;
        _tmp_17 = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _tmpIsDownloaded = _tmp_17 != 0;
        _item.setIsDownloaded(_tmpIsDownloaded);
        final String _tmpPageType;
        if (_cursor.isNull(_cursorIndexOfPageType)) {
          _tmpPageType = null;
        } else {
          _tmpPageType = _cursor.getString(_cursorIndexOfPageType);
        }
        _item.setPageType(_tmpPageType);
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _item.setUrl(_tmpUrl);
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        _item.setKey(_tmpKey);
        final boolean _tmpIsFromZip;
        final int _tmp_18;
        _tmp_18 = _cursor.getInt(_cursorIndexOfIsFromZip);
        _tmpIsFromZip = _tmp_18 != 0;
        _item.setIsFromZip(_tmpIsFromZip);
        final boolean _tmpIsEncrypted;
        final int _tmp_19;
        _tmp_19 = _cursor.getInt(_cursorIndexOfIsEncrypted);
        _tmpIsEncrypted = _tmp_19 != 0;
        _item.setIsEncrypted(_tmpIsEncrypted);
        final long _tmpLastModified;
        // lastModified is read as a long, matching how it was bound.
        _tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
        _item.setLastModified(_tmpLastModified);
        _result.add(_item);
      }
      // The list is returned after the loop, in cursor order.
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool. Both run even if mapping
      // a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the bookmarked pages of one edition in pageNum order. Pages whose isBookmarked was
  // stored as 0 are left out.
  @NonNull
  @Override
  public List<TemplatePage> getBookmarksForEdition(@NonNull final String key) {
    // `== 1` in SQLite is equality. Only rows stored as exactly 1 count, which is what the binders
    // write for true.
    final String _sql = "SELECT * FROM TemplatePage WHERE `editionGuid`=? AND `isBookmarked`== 1 ORDER BY pageNum";
    // One placeholder, for the edition key. The literal 1 in the SQL is not a bound argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are resolved up front with the strict lookup, as in getTemplatePagesByEditionGuid.
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
      final int _cursorIndexOfArticles = CursorUtil.getColumnIndexOrThrow(_cursor, "articles");
      final int _cursorIndexOfAdverts = CursorUtil.getColumnIndexOrThrow(_cursor, "mAdverts");
      final int _cursorIndexOfIsFullPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isFullPage");
      final int _cursorIndexOfPlatformId = CursorUtil.getColumnIndexOrThrow(_cursor, "platformId");
      final int _cursorIndexOfOriginalTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "originalTemplateName");
      final int _cursorIndexOfTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "templateName");
      final int _cursorIndexOfSectionColour = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionColour");
      final int _cursorIndexOfOrderBy = CursorUtil.getColumnIndexOrThrow(_cursor, "orderBy");
      final int _cursorIndexOfIsSectionPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isSectionPage");
      final int _cursorIndexOfPuzzles = CursorUtil.getColumnIndexOrThrow(_cursor, "mPuzzles");
      final int _cursorIndexOfHyperlinks = CursorUtil.getColumnIndexOrThrow(_cursor, "mHyperlinks");
      final int _cursorIndexOfAppendToUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "appendToUrl");
      final int _cursorIndexOfExternal = CursorUtil.getColumnIndexOrThrow(_cursor, "external");
      final int _cursorIndexOfInteractive = CursorUtil.getColumnIndexOrThrow(_cursor, "interactive");
      final int _cursorIndexOfDisableDoubleTap = CursorUtil.getColumnIndexOrThrow(_cursor, "disableDoubleTap");
      final int _cursorIndexOfDisableLoadInAdvance = CursorUtil.getColumnIndexOrThrow(_cursor, "disableLoadInAdvance");
      final int _cursorIndexOfPullout = CursorUtil.getColumnIndexOrThrow(_cursor, "pullout");
      final int _cursorIndexOfIsPage0 = CursorUtil.getColumnIndexOrThrow(_cursor, "isPage0");
      final int _cursorIndexOfAdvertType = CursorUtil.getColumnIndexOrThrow(_cursor, "advertType");
      final int _cursorIndexOfHighResImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "highResImageUrl");
      final int _cursorIndexOfPagesInImage = CursorUtil.getColumnIndexOrThrow(_cursor, "pagesInImage");
      final int _cursorIndexOfCustomUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "customUniqueId");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCustomArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "customArticleId");
      final int _cursorIndexOfLoadedSafely = CursorUtil.getColumnIndexOrThrow(_cursor, "loadedSafely");
      final int _cursorIndexOfMediaObjects = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjects");
      final int _cursorIndexOfMediaObjectsFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjectsFileName");
      final int _cursorIndexOfMediaObjectsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjectsUrl");
      final int _cursorIndexOfPageFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "pageFileName");
      final int _cursorIndexOfPreview = CursorUtil.getColumnIndexOrThrow(_cursor, "preview");
      final int _cursorIndexOfSuggestDoublePageMode = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestDoublePageMode");
      final int _cursorIndexOfThumbnailFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFileName");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfThumbsPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbsPageId");
      final int _cursorIndexOfViewId = CursorUtil.getColumnIndexOrThrow(_cursor, "viewId");
      final int _cursorIndexOfEditionGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "editionGuid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "pageCount");
      final int _cursorIndexOfPageNum = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNum");
      final int _cursorIndexOfParentPage = CursorUtil.getColumnIndexOrThrow(_cursor, "parentPage");
      // `uniqueId` again maps to pubGuid for this query's rows.
      final int _cursorIndexOfPubGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfIosPid = CursorUtil.getColumnIndexOrThrow(_cursor, "iosPid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfContentDir = CursorUtil.getColumnIndexOrThrow(_cursor, "contentDir");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmarked");
      final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
      final int _cursorIndexOfPageType = CursorUtil.getColumnIndexOrThrow(_cursor, "pageType");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfIsFromZip = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromZip");
      final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "isEncrypted");
      final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
      // Presized to the matching row count, which may be zero.
      final List<TemplatePage> _result = new ArrayList<TemplatePage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TemplatePage _item;
        _item = new TemplatePage();
        final String _tmpLevel;
        if (_cursor.isNull(_cursorIndexOfLevel)) {
          _tmpLevel = null;
        } else {
          _tmpLevel = _cursor.getString(_cursorIndexOfLevel);
        }
        _item.setLevel(_tmpLevel);
        final String _tmpSection;
        if (_cursor.isNull(_cursorIndexOfSection)) {
          _tmpSection = null;
        } else {
          _tmpSection = _cursor.getString(_cursorIndexOfSection);
        }
        _item.setSection(_tmpSection);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfArticles)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfArticles);
        }
        _item.setArticles(Converters.fromStringToTemplateArticleStubsList(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfAdverts)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfAdverts);
        }
        // The adverts list is rebuilt from the `mAdverts` text column.
        _item.setAdverts(Converters.fromStringToTemplateAdvertList(_tmp_1));
        final boolean _tmpIsFullPage;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsFullPage);
        _tmpIsFullPage = _tmp_2 != 0;
        _item.setFullPage(_tmpIsFullPage);
        final int _tmpPlatformId;
        _tmpPlatformId = _cursor.getInt(_cursorIndexOfPlatformId);
        _item.setPlatformId(_tmpPlatformId);
        final String _tmpOriginalTemplateName;
        if (_cursor.isNull(_cursorIndexOfOriginalTemplateName)) {
          _tmpOriginalTemplateName = null;
        } else {
          _tmpOriginalTemplateName = _cursor.getString(_cursorIndexOfOriginalTemplateName);
        }
        _item.setOriginalTemplateName(_tmpOriginalTemplateName);
        final String _tmpTemplateName;
        if (_cursor.isNull(_cursorIndexOfTemplateName)) {
          _tmpTemplateName = null;
        } else {
          _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
        }
        _item.setTemplateName(_tmpTemplateName);
        final String _tmpSectionColour;
        if (_cursor.isNull(_cursorIndexOfSectionColour)) {
          _tmpSectionColour = null;
        } else {
          _tmpSectionColour = _cursor.getString(_cursorIndexOfSectionColour);
        }
        _item.setSectionColour(_tmpSectionColour);
        final int _tmpOrderBy;
        _tmpOrderBy = _cursor.getInt(_cursorIndexOfOrderBy);
        _item.setOrderBy(_tmpOrderBy);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfIsSectionPage)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfIsSectionPage);
        }
        // The enum is restored through the same converter that every binder uses.
        _item.setIsSectionPage(Converters.fromStringToSectionEnum(_tmp_3));
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfPuzzles)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfPuzzles);
        }
        _item.setPuzzles(Converters.fromStringToTemplatePuzzleList(_tmp_4));
        final List<String> _tmpHyperlinks;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfHyperlinks)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfHyperlinks);
        }
        _tmpHyperlinks = Converters.fromStringToList(_tmp_5);
        _item.setHyperlinks(_tmpHyperlinks);
        final String _tmpAppendToUrl;
        if (_cursor.isNull(_cursorIndexOfAppendToUrl)) {
          _tmpAppendToUrl = null;
        } else {
          _tmpAppendToUrl = _cursor.getString(_cursorIndexOfAppendToUrl);
        }
        _item.setAppendToUrl(_tmpAppendToUrl);
        final boolean _tmpExternal;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfExternal);
        _tmpExternal = _tmp_6 != 0;
        _item.setExternal(_tmpExternal);
        final boolean _tmpInteractive;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfInteractive);
        _tmpInteractive = _tmp_7 != 0;
        _item.setInteractive(_tmpInteractive);
        final boolean _tmpDisableDoubleTap;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfDisableDoubleTap);
        _tmpDisableDoubleTap = _tmp_8 != 0;
        _item.setDisableDoubleTap(_tmpDisableDoubleTap);
        final boolean _tmpDisableLoadInAdvance;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfDisableLoadInAdvance);
        _tmpDisableLoadInAdvance = _tmp_9 != 0;
        _item.setDisableLoadInAdvance(_tmpDisableLoadInAdvance);
        final boolean _tmpPullout;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfPullout);
        _tmpPullout = _tmp_10 != 0;
        _item.setPullout(_tmpPullout);
        final boolean _tmpIsPage0;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsPage0);
        _tmpIsPage0 = _tmp_11 != 0;
        _item.setPage0(_tmpIsPage0);
        final String _tmpAdvertType;
        if (_cursor.isNull(_cursorIndexOfAdvertType)) {
          _tmpAdvertType = null;
        } else {
          _tmpAdvertType = _cursor.getString(_cursorIndexOfAdvertType);
        }
        _item.setAdvertType(_tmpAdvertType);
        final String _tmpHighResImageUrl;
        if (_cursor.isNull(_cursorIndexOfHighResImageUrl)) {
          _tmpHighResImageUrl = null;
        } else {
          _tmpHighResImageUrl = _cursor.getString(_cursorIndexOfHighResImageUrl);
        }
        _item.setHighResImageUrl(_tmpHighResImageUrl);
        final int _tmpPagesInImage;
        _tmpPagesInImage = _cursor.getInt(_cursorIndexOfPagesInImage);
        _item.setPagesInImage(_tmpPagesInImage);
        final String _tmpCustomUniqueId;
        if (_cursor.isNull(_cursorIndexOfCustomUniqueId)) {
          _tmpCustomUniqueId = null;
        } else {
          _tmpCustomUniqueId = _cursor.getString(_cursorIndexOfCustomUniqueId);
        }
        _item.setCustomUniqueId(_tmpCustomUniqueId);
        final String _tmpAuthor;
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _tmpAuthor = null;
        } else {
          _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        }
        _item.setAuthor(_tmpAuthor);
        final String _tmpCustomArticleId;
        if (_cursor.isNull(_cursorIndexOfCustomArticleId)) {
          _tmpCustomArticleId = null;
        } else {
          _tmpCustomArticleId = _cursor.getString(_cursorIndexOfCustomArticleId);
        }
        _item.setCustomArticleId(_tmpCustomArticleId);
        final boolean _tmpLoadedSafely;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfLoadedSafely);
        _tmpLoadedSafely = _tmp_12 != 0;
        _item.setLoadedSafely(_tmpLoadedSafely);
        final String _tmp_13;
        if (_cursor.isNull(_cursorIndexOfMediaObjects)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getString(_cursorIndexOfMediaObjects);
        }
        _item.setMediaObjects(Converters.fromStringToMediaObjectList(_tmp_13));
        final String _tmpMediaObjectsFileName;
        if (_cursor.isNull(_cursorIndexOfMediaObjectsFileName)) {
          _tmpMediaObjectsFileName = null;
        } else {
          _tmpMediaObjectsFileName = _cursor.getString(_cursorIndexOfMediaObjectsFileName);
        }
        _item.setMediaObjectsFileName(_tmpMediaObjectsFileName);
        final String _tmpMediaObjectsUrl;
        if (_cursor.isNull(_cursorIndexOfMediaObjectsUrl)) {
          _tmpMediaObjectsUrl = null;
        } else {
          _tmpMediaObjectsUrl = _cursor.getString(_cursorIndexOfMediaObjectsUrl);
        }
        _item.setMediaObjectsUrl(_tmpMediaObjectsUrl);
        final String _tmpPageFileName;
        if (_cursor.isNull(_cursorIndexOfPageFileName)) {
          _tmpPageFileName = null;
        } else {
          _tmpPageFileName = _cursor.getString(_cursorIndexOfPageFileName);
        }
        _item.setPageFileName(_tmpPageFileName);
        final boolean _tmpPreview;
        final int _tmp_14;
        _tmp_14 = _cursor.getInt(_cursorIndexOfPreview);
        _tmpPreview = _tmp_14 != 0;
        _item.setPreview(_tmpPreview);
        final boolean _tmpSuggestDoublePageMode;
        final int _tmp_15;
        _tmp_15 = _cursor.getInt(_cursorIndexOfSuggestDoublePageMode);
        _tmpSuggestDoublePageMode = _tmp_15 != 0;
        _item.setSuggestDoublePageMode(_tmpSuggestDoublePageMode);
        final String _tmpThumbnailFileName;
        if (_cursor.isNull(_cursorIndexOfThumbnailFileName)) {
          _tmpThumbnailFileName = null;
        } else {
          _tmpThumbnailFileName = _cursor.getString(_cursorIndexOfThumbnailFileName);
        }
        _item.setThumbnailFileName(_tmpThumbnailFileName);
        final String _tmpThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _tmpThumbnailUrl = null;
        } else {
          _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        }
        _item.setThumbnailUrl(_tmpThumbnailUrl);
        final String _tmpThumbsPageId;
        if (_cursor.isNull(_cursorIndexOfThumbsPageId)) {
          _tmpThumbsPageId = null;
        } else {
          _tmpThumbsPageId = _cursor.getString(_cursorIndexOfThumbsPageId);
        }
        _item.setThumbsPageId(_tmpThumbsPageId);
        final String _tmpViewId;
        if (_cursor.isNull(_cursorIndexOfViewId)) {
          _tmpViewId = null;
        } else {
          _tmpViewId = _cursor.getString(_cursorIndexOfViewId);
        }
        _item.setViewId(_tmpViewId);
        final String _tmpEditionGuid;
        if (_cursor.isNull(_cursorIndexOfEditionGuid)) {
          _tmpEditionGuid = null;
        } else {
          _tmpEditionGuid = _cursor.getString(_cursorIndexOfEditionGuid);
        }
        _item.setEditionGuid(_tmpEditionGuid);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final int _tmpPageCount;
        _tmpPageCount = _cursor.getInt(_cursorIndexOfPageCount);
        _item.setPageCount(_tmpPageCount);
        final int _tmpPageNum;
        _tmpPageNum = _cursor.getInt(_cursorIndexOfPageNum);
        _item.setPageNum(_tmpPageNum);
        final int _tmpParentPage;
        _tmpParentPage = _cursor.getInt(_cursorIndexOfParentPage);
        _item.setParentPage(_tmpParentPage);
        final String _tmpPubGuid;
        if (_cursor.isNull(_cursorIndexOfPubGuid)) {
          _tmpPubGuid = null;
        } else {
          _tmpPubGuid = _cursor.getString(_cursorIndexOfPubGuid);
        }
        _item.setPubGuid(_tmpPubGuid);
        final String _tmpIosPid;
        if (_cursor.isNull(_cursorIndexOfIosPid)) {
          _tmpIosPid = null;
        } else {
          _tmpIosPid = _cursor.getString(_cursorIndexOfIosPid);
        }
        _item.setIosPid(_tmpIosPid);
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpDisplayName;
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        _item.setDisplayName(_tmpDisplayName);
        final String _tmpContentDir;
        if (_cursor.isNull(_cursorIndexOfContentDir)) {
          _tmpContentDir = null;
        } else {
          _tmpContentDir = _cursor.getString(_cursorIndexOfContentDir);
        }
        _item.setContentDir(_tmpContentDir);
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        _item.setContentType(_tmpContentType);
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        _item.setFileName(_tmpFileName);
        final boolean _tmpIsBookmarked;
        final int _tmp_16;
        _tmp_16 = _cursor.getInt(_cursorIndexOfIsBookmarked);
        _tmpIsBookmarked = _tmp_16 != 0;
        // Every row returned here had isBookmarked stored as 1, so this sets true.
        _item.setIsBookmarked(_tmpIsBookmarked);
        final boolean _tmpIsDownloaded;
        final int _tmp_17;
        _tmp_17 = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _tmpIsDownloaded = _tmp_17 != 0;
        _item.setIsDownloaded(_tmpIsDownloaded);
        final String _tmpPageType;
        if (_cursor.isNull(_cursorIndexOfPageType)) {
          _tmpPageType = null;
        } else {
          _tmpPageType = _cursor.getString(_cursorIndexOfPageType);
        }
        _item.setPageType(_tmpPageType);
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _item.setUrl(_tmpUrl);
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        _item.setKey(_tmpKey);
        final boolean _tmpIsFromZip;
        final int _tmp_18;
        _tmp_18 = _cursor.getInt(_cursorIndexOfIsFromZip);
        _tmpIsFromZip = _tmp_18 != 0;
        _item.setIsFromZip(_tmpIsFromZip);
        final boolean _tmpIsEncrypted;
        final int _tmp_19;
        _tmp_19 = _cursor.getInt(_cursorIndexOfIsEncrypted);
        _tmpIsEncrypted = _tmp_19 != 0;
        _item.setIsEncrypted(_tmpIsEncrypted);
        final long _tmpLastModified;
        _tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
        _item.setLastModified(_tmpLastModified);
        _result.add(_item);
      }
      // The caller receives only bookmarked pages of the requested edition.
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released, even on an exception.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the bookmarked pages of every edition together, sorted only by pageNum. Pages from
  // different editions that share a pageNum sit next to each other in no fixed order.
  @NonNull
  @Override
  public List<TemplatePage> getAllBookmarks() {
    // There is no edition filter, so the same page number may appear once for each edition that
    // has it bookmarked.
    final String _sql = "SELECT * FROM TemplatePage WHERE `isBookmarked`== 1 ORDER BY pageNum";
    // No arguments are bound, so the pooled query is acquired with zero slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The same strict column resolution as the other list readers.
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
      final int _cursorIndexOfArticles = CursorUtil.getColumnIndexOrThrow(_cursor, "articles");
      final int _cursorIndexOfAdverts = CursorUtil.getColumnIndexOrThrow(_cursor, "mAdverts");
      final int _cursorIndexOfIsFullPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isFullPage");
      final int _cursorIndexOfPlatformId = CursorUtil.getColumnIndexOrThrow(_cursor, "platformId");
      final int _cursorIndexOfOriginalTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "originalTemplateName");
      final int _cursorIndexOfTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "templateName");
      final int _cursorIndexOfSectionColour = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionColour");
      final int _cursorIndexOfOrderBy = CursorUtil.getColumnIndexOrThrow(_cursor, "orderBy");
      final int _cursorIndexOfIsSectionPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isSectionPage");
      final int _cursorIndexOfPuzzles = CursorUtil.getColumnIndexOrThrow(_cursor, "mPuzzles");
      final int _cursorIndexOfHyperlinks = CursorUtil.getColumnIndexOrThrow(_cursor, "mHyperlinks");
      final int _cursorIndexOfAppendToUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "appendToUrl");
      final int _cursorIndexOfExternal = CursorUtil.getColumnIndexOrThrow(_cursor, "external");
      final int _cursorIndexOfInteractive = CursorUtil.getColumnIndexOrThrow(_cursor, "interactive");
      final int _cursorIndexOfDisableDoubleTap = CursorUtil.getColumnIndexOrThrow(_cursor, "disableDoubleTap");
      final int _cursorIndexOfDisableLoadInAdvance = CursorUtil.getColumnIndexOrThrow(_cursor, "disableLoadInAdvance");
      final int _cursorIndexOfPullout = CursorUtil.getColumnIndexOrThrow(_cursor, "pullout");
      final int _cursorIndexOfIsPage0 = CursorUtil.getColumnIndexOrThrow(_cursor, "isPage0");
      final int _cursorIndexOfAdvertType = CursorUtil.getColumnIndexOrThrow(_cursor, "advertType");
      final int _cursorIndexOfHighResImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "highResImageUrl");
      final int _cursorIndexOfPagesInImage = CursorUtil.getColumnIndexOrThrow(_cursor, "pagesInImage");
      final int _cursorIndexOfCustomUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "customUniqueId");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCustomArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "customArticleId");
      final int _cursorIndexOfLoadedSafely = CursorUtil.getColumnIndexOrThrow(_cursor, "loadedSafely");
      final int _cursorIndexOfMediaObjects = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjects");
      final int _cursorIndexOfMediaObjectsFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjectsFileName");
      final int _cursorIndexOfMediaObjectsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjectsUrl");
      final int _cursorIndexOfPageFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "pageFileName");
      final int _cursorIndexOfPreview = CursorUtil.getColumnIndexOrThrow(_cursor, "preview");
      final int _cursorIndexOfSuggestDoublePageMode = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestDoublePageMode");
      final int _cursorIndexOfThumbnailFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFileName");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfThumbsPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbsPageId");
      final int _cursorIndexOfViewId = CursorUtil.getColumnIndexOrThrow(_cursor, "viewId");
      final int _cursorIndexOfEditionGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "editionGuid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "pageCount");
      final int _cursorIndexOfPageNum = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNum");
      final int _cursorIndexOfParentPage = CursorUtil.getColumnIndexOrThrow(_cursor, "parentPage");
      // Reads `uniqueId` into pubGuid, mirroring the writers.
      final int _cursorIndexOfPubGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfIosPid = CursorUtil.getColumnIndexOrThrow(_cursor, "iosPid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfContentDir = CursorUtil.getColumnIndexOrThrow(_cursor, "contentDir");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmarked");
      final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
      final int _cursorIndexOfPageType = CursorUtil.getColumnIndexOrThrow(_cursor, "pageType");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfIsFromZip = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromZip");
      final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "isEncrypted");
      final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
      // The list is presized to the total count of bookmarked rows.
      final List<TemplatePage> _result = new ArrayList<TemplatePage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TemplatePage _item;
        _item = new TemplatePage();
        final String _tmpLevel;
        if (_cursor.isNull(_cursorIndexOfLevel)) {
          _tmpLevel = null;
        } else {
          _tmpLevel = _cursor.getString(_cursorIndexOfLevel);
        }
        _item.setLevel(_tmpLevel);
        final String _tmpSection;
        if (_cursor.isNull(_cursorIndexOfSection)) {
          _tmpSection = null;
        } else {
          _tmpSection = _cursor.getString(_cursorIndexOfSection);
        }
        _item.setSection(_tmpSection);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfArticles)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfArticles);
        }
        _item.setArticles(Converters.fromStringToTemplateArticleStubsList(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfAdverts)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfAdverts);
        }
        // Adverts are decoded from the `mAdverts` column.
        _item.setAdverts(Converters.fromStringToTemplateAdvertList(_tmp_1));
        final boolean _tmpIsFullPage;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsFullPage);
        _tmpIsFullPage = _tmp_2 != 0;
        _item.setFullPage(_tmpIsFullPage);
        final int _tmpPlatformId;
        _tmpPlatformId = _cursor.getInt(_cursorIndexOfPlatformId);
        _item.setPlatformId(_tmpPlatformId);
        final String _tmpOriginalTemplateName;
        if (_cursor.isNull(_cursorIndexOfOriginalTemplateName)) {
          _tmpOriginalTemplateName = null;
        } else {
          _tmpOriginalTemplateName = _cursor.getString(_cursorIndexOfOriginalTemplateName);
        }
        _item.setOriginalTemplateName(_tmpOriginalTemplateName);
        final String _tmpTemplateName;
        if (_cursor.isNull(_cursorIndexOfTemplateName)) {
          _tmpTemplateName = null;
        } else {
          _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
        }
        _item.setTemplateName(_tmpTemplateName);
        final String _tmpSectionColour;
        if (_cursor.isNull(_cursorIndexOfSectionColour)) {
          _tmpSectionColour = null;
        } else {
          _tmpSectionColour = _cursor.getString(_cursorIndexOfSectionColour);
        }
        _item.setSectionColour(_tmpSectionColour);
        final int _tmpOrderBy;
        _tmpOrderBy = _cursor.getInt(_cursorIndexOfOrderBy);
        _item.setOrderBy(_tmpOrderBy);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfIsSectionPage)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfIsSectionPage);
        }
        _item.setIsSectionPage(Converters.fromStringToSectionEnum(_tmp_3));
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfPuzzles)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfPuzzles);
        }
        _item.setPuzzles(Converters.fromStringToTemplatePuzzleList(_tmp_4));
        final List<String> _tmpHyperlinks;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfHyperlinks)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfHyperlinks);
        }
        _tmpHyperlinks = Converters.fromStringToList(_tmp_5);
        _item.setHyperlinks(_tmpHyperlinks);
        final String _tmpAppendToUrl;
        if (_cursor.isNull(_cursorIndexOfAppendToUrl)) {
          _tmpAppendToUrl = null;
        } else {
          _tmpAppendToUrl = _cursor.getString(_cursorIndexOfAppendToUrl);
        }
        _item.setAppendToUrl(_tmpAppendToUrl);
        final boolean _tmpExternal;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfExternal);
        _tmpExternal = _tmp_6 != 0;
        _item.setExternal(_tmpExternal);
        final boolean _tmpInteractive;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfInteractive);
        _tmpInteractive = _tmp_7 != 0;
        _item.setInteractive(_tmpInteractive);
        final boolean _tmpDisableDoubleTap;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfDisableDoubleTap);
        _tmpDisableDoubleTap = _tmp_8 != 0;
        _item.setDisableDoubleTap(_tmpDisableDoubleTap);
        final boolean _tmpDisableLoadInAdvance;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfDisableLoadInAdvance);
        _tmpDisableLoadInAdvance = _tmp_9 != 0;
        _item.setDisableLoadInAdvance(_tmpDisableLoadInAdvance);
        final boolean _tmpPullout;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfPullout);
        _tmpPullout = _tmp_10 != 0;
        _item.setPullout(_tmpPullout);
        final boolean _tmpIsPage0;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsPage0);
        _tmpIsPage0 = _tmp_11 != 0;
        _item.setPage0(_tmpIsPage0);
        final String _tmpAdvertType;
        if (_cursor.isNull(_cursorIndexOfAdvertType)) {
          _tmpAdvertType = null;
        } else {
          _tmpAdvertType = _cursor.getString(_cursorIndexOfAdvertType);
        }
        _item.setAdvertType(_tmpAdvertType);
        final String _tmpHighResImageUrl;
        if (_cursor.isNull(_cursorIndexOfHighResImageUrl)) {
          _tmpHighResImageUrl = null;
        } else {
          _tmpHighResImageUrl = _cursor.getString(_cursorIndexOfHighResImageUrl);
        }
        _item.setHighResImageUrl(_tmpHighResImageUrl);
        final int _tmpPagesInImage;
        _tmpPagesInImage = _cursor.getInt(_cursorIndexOfPagesInImage);
        _item.setPagesInImage(_tmpPagesInImage);
        final String _tmpCustomUniqueId;
        if (_cursor.isNull(_cursorIndexOfCustomUniqueId)) {
          _tmpCustomUniqueId = null;
        } else {
          _tmpCustomUniqueId = _cursor.getString(_cursorIndexOfCustomUniqueId);
        }
        _item.setCustomUniqueId(_tmpCustomUniqueId);
        final String _tmpAuthor;
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _tmpAuthor = null;
        } else {
          _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        }
        _item.setAuthor(_tmpAuthor);
        final String _tmpCustomArticleId;
        if (_cursor.isNull(_cursorIndexOfCustomArticleId)) {
          _tmpCustomArticleId = null;
        } else {
          _tmpCustomArticleId = _cursor.getString(_cursorIndexOfCustomArticleId);
        }
        _item.setCustomArticleId(_tmpCustomArticleId);
        final boolean _tmpLoadedSafely;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfLoadedSafely);
        _tmpLoadedSafely = _tmp_12 != 0;
        _item.setLoadedSafely(_tmpLoadedSafely);
        final String _tmp_13;
        if (_cursor.isNull(_cursorIndexOfMediaObjects)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getString(_cursorIndexOfMediaObjects);
        }
        _item.setMediaObjects(Converters.fromStringToMediaObjectList(_tmp_13));
        final String _tmpMediaObjectsFileName;
        if (_cursor.isNull(_cursorIndexOfMediaObjectsFileName)) {
          _tmpMediaObjectsFileName = null;
        } else {
          _tmpMediaObjectsFileName = _cursor.getString(_cursorIndexOfMediaObjectsFileName);
        }
        _item.setMediaObjectsFileName(_tmpMediaObjectsFileName);
        final String _tmpMediaObjectsUrl;
        if (_cursor.isNull(_cursorIndexOfMediaObjectsUrl)) {
          _tmpMediaObjectsUrl = null;
        } else {
          _tmpMediaObjectsUrl = _cursor.getString(_cursorIndexOfMediaObjectsUrl);
        }
        _item.setMediaObjectsUrl(_tmpMediaObjectsUrl);
        final String _tmpPageFileName;
        if (_cursor.isNull(_cursorIndexOfPageFileName)) {
          _tmpPageFileName = null;
        } else {
          _tmpPageFileName = _cursor.getString(_cursorIndexOfPageFileName);
        }
        _item.setPageFileName(_tmpPageFileName);
        final boolean _tmpPreview;
        final int _tmp_14;
        _tmp_14 = _cursor.getInt(_cursorIndexOfPreview);
        _tmpPreview = _tmp_14 != 0;
        _item.setPreview(_tmpPreview);
        final boolean _tmpSuggestDoublePageMode;
        final int _tmp_15;
        _tmp_15 = _cursor.getInt(_cursorIndexOfSuggestDoublePageMode);
        _tmpSuggestDoublePageMode = _tmp_15 != 0;
        _item.setSuggestDoublePageMode(_tmpSuggestDoublePageMode);
        final String _tmpThumbnailFileName;
        if (_cursor.isNull(_cursorIndexOfThumbnailFileName)) {
          _tmpThumbnailFileName = null;
        } else {
          _tmpThumbnailFileName = _cursor.getString(_cursorIndexOfThumbnailFileName);
        }
        _item.setThumbnailFileName(_tmpThumbnailFileName);
        final String _tmpThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _tmpThumbnailUrl = null;
        } else {
          _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        }
        _item.setThumbnailUrl(_tmpThumbnailUrl);
        final String _tmpThumbsPageId;
        if (_cursor.isNull(_cursorIndexOfThumbsPageId)) {
          _tmpThumbsPageId = null;
        } else {
          _tmpThumbsPageId = _cursor.getString(_cursorIndexOfThumbsPageId);
        }
        _item.setThumbsPageId(_tmpThumbsPageId);
        final String _tmpViewId;
        if (_cursor.isNull(_cursorIndexOfViewId)) {
          _tmpViewId = null;
        } else {
          _tmpViewId = _cursor.getString(_cursorIndexOfViewId);
        }
        _item.setViewId(_tmpViewId);
        final String _tmpEditionGuid;
        if (_cursor.isNull(_cursorIndexOfEditionGuid)) {
          _tmpEditionGuid = null;
        } else {
          _tmpEditionGuid = _cursor.getString(_cursorIndexOfEditionGuid);
        }
        _item.setEditionGuid(_tmpEditionGuid);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final int _tmpPageCount;
        _tmpPageCount = _cursor.getInt(_cursorIndexOfPageCount);
        _item.setPageCount(_tmpPageCount);
        final int _tmpPageNum;
        _tmpPageNum = _cursor.getInt(_cursorIndexOfPageNum);
        _item.setPageNum(_tmpPageNum);
        final int _tmpParentPage;
        _tmpParentPage = _cursor.getInt(_cursorIndexOfParentPage);
        _item.setParentPage(_tmpParentPage);
        final String _tmpPubGuid;
        if (_cursor.isNull(_cursorIndexOfPubGuid)) {
          _tmpPubGuid = null;
        } else {
          _tmpPubGuid = _cursor.getString(_cursorIndexOfPubGuid);
        }
        _item.setPubGuid(_tmpPubGuid);
        final String _tmpIosPid;
        if (_cursor.isNull(_cursorIndexOfIosPid)) {
          _tmpIosPid = null;
        } else {
          _tmpIosPid = _cursor.getString(_cursorIndexOfIosPid);
        }
        _item.setIosPid(_tmpIosPid);
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpDisplayName;
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        _item.setDisplayName(_tmpDisplayName);
        final String _tmpContentDir;
        if (_cursor.isNull(_cursorIndexOfContentDir)) {
          _tmpContentDir = null;
        } else {
          _tmpContentDir = _cursor.getString(_cursorIndexOfContentDir);
        }
        _item.setContentDir(_tmpContentDir);
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        _item.setContentType(_tmpContentType);
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        _item.setFileName(_tmpFileName);
        final boolean _tmpIsBookmarked;
        final int _tmp_16;
        _tmp_16 = _cursor.getInt(_cursorIndexOfIsBookmarked);
        _tmpIsBookmarked = _tmp_16 != 0;
        // isBookmarked reads back as true for every row that this query's filter let through.
        _item.setIsBookmarked(_tmpIsBookmarked);
        final boolean _tmpIsDownloaded;
        final int _tmp_17;
        _tmp_17 = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _tmpIsDownloaded = _tmp_17 != 0;
        _item.setIsDownloaded(_tmpIsDownloaded);
        final String _tmpPageType;
        if (_cursor.isNull(_cursorIndexOfPageType)) {
          _tmpPageType = null;
        } else {
          _tmpPageType = _cursor.getString(_cursorIndexOfPageType);
        }
        _item.setPageType(_tmpPageType);
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _item.setUrl(_tmpUrl);
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        _item.setKey(_tmpKey);
        final boolean _tmpIsFromZip;
        final int _tmp_18;
        _tmp_18 = _cursor.getInt(_cursorIndexOfIsFromZip);
        _tmpIsFromZip = _tmp_18 != 0;
        _item.setIsFromZip(_tmpIsFromZip);
        final boolean _tmpIsEncrypted;
        final int _tmp_19;
        _tmp_19 = _cursor.getInt(_cursorIndexOfIsEncrypted);
        _tmpIsEncrypted = _tmp_19 != 0;
        _item.setIsEncrypted(_tmpIsEncrypted);
        final long _tmpLastModified;
        _tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
        _item.setLastModified(_tmpLastModified);
        _result.add(_item);
      }
      // Returns all bookmarks, empty when none exist.
      return _result;
    } finally {
      // Closing the cursor before releasing the statement follows the same order as every other
      // reader.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the first page of an edition, by lowest pageNum, whose originalTemplateName is not one
  // of five excluded names, or null when no page qualifies.
  @Nullable
  @Override
  public TemplatePage getFirstNonAdvertPage(@NonNull final String guid) {
    // Each `!=` test is false for a NULL originalTemplateName, so pages with no template name are
    // excluded too. LIMIT 1 after ORDER BY keeps only the row with the lowest pageNum.
    final String _sql = "SELECT * FROM TemplatePage WHERE `editionGuid` == ? AND `originalTemplateName` != 'advert_html'AND `originalTemplateName` != 'advert'AND `originalTemplateName` != 'jpeg'AND `originalTemplateName` != 'pdf' AND `originalTemplateName` != 'advert_pdf' ORDER BY pageNum LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null guid binds NULL, and `editionGuid == NULL` matches nothing, so the method returns
    // null.
    if (guid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, guid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
      final int _cursorIndexOfArticles = CursorUtil.getColumnIndexOrThrow(_cursor, "articles");
      final int _cursorIndexOfAdverts = CursorUtil.getColumnIndexOrThrow(_cursor, "mAdverts");
      final int _cursorIndexOfIsFullPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isFullPage");
      final int _cursorIndexOfPlatformId = CursorUtil.getColumnIndexOrThrow(_cursor, "platformId");
      // originalTemplateName is resolved like every other column even though it was only needed
      // for filtering.
      final int _cursorIndexOfOriginalTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "originalTemplateName");
      final int _cursorIndexOfTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "templateName");
      final int _cursorIndexOfSectionColour = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionColour");
      final int _cursorIndexOfOrderBy = CursorUtil.getColumnIndexOrThrow(_cursor, "orderBy");
      final int _cursorIndexOfIsSectionPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isSectionPage");
      final int _cursorIndexOfPuzzles = CursorUtil.getColumnIndexOrThrow(_cursor, "mPuzzles");
      final int _cursorIndexOfHyperlinks = CursorUtil.getColumnIndexOrThrow(_cursor, "mHyperlinks");
      final int _cursorIndexOfAppendToUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "appendToUrl");
      final int _cursorIndexOfExternal = CursorUtil.getColumnIndexOrThrow(_cursor, "external");
      final int _cursorIndexOfInteractive = CursorUtil.getColumnIndexOrThrow(_cursor, "interactive");
      final int _cursorIndexOfDisableDoubleTap = CursorUtil.getColumnIndexOrThrow(_cursor, "disableDoubleTap");
      final int _cursorIndexOfDisableLoadInAdvance = CursorUtil.getColumnIndexOrThrow(_cursor, "disableLoadInAdvance");
      final int _cursorIndexOfPullout = CursorUtil.getColumnIndexOrThrow(_cursor, "pullout");
      final int _cursorIndexOfIsPage0 = CursorUtil.getColumnIndexOrThrow(_cursor, "isPage0");
      final int _cursorIndexOfAdvertType = CursorUtil.getColumnIndexOrThrow(_cursor, "advertType");
      final int _cursorIndexOfHighResImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "highResImageUrl");
      final int _cursorIndexOfPagesInImage = CursorUtil.getColumnIndexOrThrow(_cursor, "pagesInImage");
      final int _cursorIndexOfCustomUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "customUniqueId");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCustomArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "customArticleId");
      final int _cursorIndexOfLoadedSafely = CursorUtil.getColumnIndexOrThrow(_cursor, "loadedSafely");
      final int _cursorIndexOfMediaObjects = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjects");
      final int _cursorIndexOfMediaObjectsFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjectsFileName");
      final int _cursorIndexOfMediaObjectsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjectsUrl");
      final int _cursorIndexOfPageFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "pageFileName");
      final int _cursorIndexOfPreview = CursorUtil.getColumnIndexOrThrow(_cursor, "preview");
      final int _cursorIndexOfSuggestDoublePageMode = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestDoublePageMode");
      final int _cursorIndexOfThumbnailFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFileName");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfThumbsPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbsPageId");
      final int _cursorIndexOfViewId = CursorUtil.getColumnIndexOrThrow(_cursor, "viewId");
      final int _cursorIndexOfEditionGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "editionGuid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "pageCount");
      final int _cursorIndexOfPageNum = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNum");
      final int _cursorIndexOfParentPage = CursorUtil.getColumnIndexOrThrow(_cursor, "parentPage");
      final int _cursorIndexOfPubGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfIosPid = CursorUtil.getColumnIndexOrThrow(_cursor, "iosPid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfContentDir = CursorUtil.getColumnIndexOrThrow(_cursor, "contentDir");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmarked");
      final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
      final int _cursorIndexOfPageType = CursorUtil.getColumnIndexOrThrow(_cursor, "pageType");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfIsFromZip = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromZip");
      final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "isEncrypted");
      final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
      final TemplatePage _result;
      // Reads only the first row. LIMIT 1 means there is at most one.
      if (_cursor.moveToFirst()) {
        // The entity is built straight into _result. Because it is a single row, there is no list.
        _result = new TemplatePage();
        final String _tmpLevel;
        if (_cursor.isNull(_cursorIndexOfLevel)) {
          _tmpLevel = null;
        } else {
          _tmpLevel = _cursor.getString(_cursorIndexOfLevel);
        }
        _result.setLevel(_tmpLevel);
        final String _tmpSection;
        if (_cursor.isNull(_cursorIndexOfSection)) {
          _tmpSection = null;
        } else {
          _tmpSection = _cursor.getString(_cursorIndexOfSection);
        }
        _result.setSection(_tmpSection);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfArticles)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfArticles);
        }
        _result.setArticles(Converters.fromStringToTemplateArticleStubsList(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfAdverts)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfAdverts);
        }
        _result.setAdverts(Converters.fromStringToTemplateAdvertList(_tmp_1));
        final boolean _tmpIsFullPage;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsFullPage);
        _tmpIsFullPage = _tmp_2 != 0;
        _result.setFullPage(_tmpIsFullPage);
        final int _tmpPlatformId;
        _tmpPlatformId = _cursor.getInt(_cursorIndexOfPlatformId);
        _result.setPlatformId(_tmpPlatformId);
        final String _tmpOriginalTemplateName;
        if (_cursor.isNull(_cursorIndexOfOriginalTemplateName)) {
          _tmpOriginalTemplateName = null;
        } else {
          _tmpOriginalTemplateName = _cursor.getString(_cursorIndexOfOriginalTemplateName);
        }
        // A page returned here has a non-null originalTemplateName outside the excluded set.
        _result.setOriginalTemplateName(_tmpOriginalTemplateName);
        final String _tmpTemplateName;
        if (_cursor.isNull(_cursorIndexOfTemplateName)) {
          _tmpTemplateName = null;
        } else {
          _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
        }
        _result.setTemplateName(_tmpTemplateName);
        final String _tmpSectionColour;
        if (_cursor.isNull(_cursorIndexOfSectionColour)) {
          _tmpSectionColour = null;
        } else {
          _tmpSectionColour = _cursor.getString(_cursorIndexOfSectionColour);
        }
        _result.setSectionColour(_tmpSectionColour);
        final int _tmpOrderBy;
        _tmpOrderBy = _cursor.getInt(_cursorIndexOfOrderBy);
        _result.setOrderBy(_tmpOrderBy);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfIsSectionPage)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfIsSectionPage);
        }
        _result.setIsSectionPage(Converters.fromStringToSectionEnum(_tmp_3));
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfPuzzles)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfPuzzles);
        }
        _result.setPuzzles(Converters.fromStringToTemplatePuzzleList(_tmp_4));
        final List<String> _tmpHyperlinks;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfHyperlinks)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfHyperlinks);
        }
        _tmpHyperlinks = Converters.fromStringToList(_tmp_5);
        _result.setHyperlinks(_tmpHyperlinks);
        final String _tmpAppendToUrl;
        if (_cursor.isNull(_cursorIndexOfAppendToUrl)) {
          _tmpAppendToUrl = null;
        } else {
          _tmpAppendToUrl = _cursor.getString(_cursorIndexOfAppendToUrl);
        }
        _result.setAppendToUrl(_tmpAppendToUrl);
        final boolean _tmpExternal;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfExternal);
        _tmpExternal = _tmp_6 != 0;
        _result.setExternal(_tmpExternal);
        final boolean _tmpInteractive;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfInteractive);
        _tmpInteractive = _tmp_7 != 0;
        _result.setInteractive(_tmpInteractive);
        final boolean _tmpDisableDoubleTap;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfDisableDoubleTap);
        _tmpDisableDoubleTap = _tmp_8 != 0;
        _result.setDisableDoubleTap(_tmpDisableDoubleTap);
        final boolean _tmpDisableLoadInAdvance;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfDisableLoadInAdvance);
        _tmpDisableLoadInAdvance = _tmp_9 != 0;
        _result.setDisableLoadInAdvance(_tmpDisableLoadInAdvance);
        final boolean _tmpPullout;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfPullout);
        _tmpPullout = _tmp_10 != 0;
        _result.setPullout(_tmpPullout);
        final boolean _tmpIsPage0;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsPage0);
        _tmpIsPage0 = _tmp_11 != 0;
        _result.setPage0(_tmpIsPage0);
        final String _tmpAdvertType;
        if (_cursor.isNull(_cursorIndexOfAdvertType)) {
          _tmpAdvertType = null;
        } else {
          _tmpAdvertType = _cursor.getString(_cursorIndexOfAdvertType);
        }
        _result.setAdvertType(_tmpAdvertType);
        final String _tmpHighResImageUrl;
        if (_cursor.isNull(_cursorIndexOfHighResImageUrl)) {
          _tmpHighResImageUrl = null;
        } else {
          _tmpHighResImageUrl = _cursor.getString(_cursorIndexOfHighResImageUrl);
        }
        _result.setHighResImageUrl(_tmpHighResImageUrl);
        final int _tmpPagesInImage;
        _tmpPagesInImage = _cursor.getInt(_cursorIndexOfPagesInImage);
        _result.setPagesInImage(_tmpPagesInImage);
        final String _tmpCustomUniqueId;
        if (_cursor.isNull(_cursorIndexOfCustomUniqueId)) {
          _tmpCustomUniqueId = null;
        } else {
          _tmpCustomUniqueId = _cursor.getString(_cursorIndexOfCustomUniqueId);
        }
        _result.setCustomUniqueId(_tmpCustomUniqueId);
        final String _tmpAuthor;
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _tmpAuthor = null;
        } else {
          _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        }
        _result.setAuthor(_tmpAuthor);
        final String _tmpCustomArticleId;
        if (_cursor.isNull(_cursorIndexOfCustomArticleId)) {
          _tmpCustomArticleId = null;
        } else {
          _tmpCustomArticleId = _cursor.getString(_cursorIndexOfCustomArticleId);
        }
        _result.setCustomArticleId(_tmpCustomArticleId);
        final boolean _tmpLoadedSafely;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfLoadedSafely);
        _tmpLoadedSafely = _tmp_12 != 0;
        _result.setLoadedSafely(_tmpLoadedSafely);
        final String _tmp_13;
        if (_cursor.isNull(_cursorIndexOfMediaObjects)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getString(_cursorIndexOfMediaObjects);
        }
        _result.setMediaObjects(Converters.fromStringToMediaObjectList(_tmp_13));
        final String _tmpMediaObjectsFileName;
        if (_cursor.isNull(_cursorIndexOfMediaObjectsFileName)) {
          _tmpMediaObjectsFileName = null;
        } else {
          _tmpMediaObjectsFileName = _cursor.getString(_cursorIndexOfMediaObjectsFileName);
        }
        _result.setMediaObjectsFileName(_tmpMediaObjectsFileName);
        final String _tmpMediaObjectsUrl;
        if (_cursor.isNull(_cursorIndexOfMediaObjectsUrl)) {
          _tmpMediaObjectsUrl = null;
        } else {
          _tmpMediaObjectsUrl = _cursor.getString(_cursorIndexOfMediaObjectsUrl);
        }
        _result.setMediaObjectsUrl(_tmpMediaObjectsUrl);
        final String _tmpPageFileName;
        if (_cursor.isNull(_cursorIndexOfPageFileName)) {
          _tmpPageFileName = null;
        } else {
          _tmpPageFileName = _cursor.getString(_cursorIndexOfPageFileName);
        }
        _result.setPageFileName(_tmpPageFileName);
        final boolean _tmpPreview;
        final int _tmp_14;
        _tmp_14 = _cursor.getInt(_cursorIndexOfPreview);
        _tmpPreview = _tmp_14 != 0;
        _result.setPreview(_tmpPreview);
        final boolean _tmpSuggestDoublePageMode;
        final int _tmp_15;
        _tmp_15 = _cursor.getInt(_cursorIndexOfSuggestDoublePageMode);
        _tmpSuggestDoublePageMode = _tmp_15 != 0;
        _result.setSuggestDoublePageMode(_tmpSuggestDoublePageMode);
        final String _tmpThumbnailFileName;
        if (_cursor.isNull(_cursorIndexOfThumbnailFileName)) {
          _tmpThumbnailFileName = null;
        } else {
          _tmpThumbnailFileName = _cursor.getString(_cursorIndexOfThumbnailFileName);
        }
        _result.setThumbnailFileName(_tmpThumbnailFileName);
        final String _tmpThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _tmpThumbnailUrl = null;
        } else {
          _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        }
        _result.setThumbnailUrl(_tmpThumbnailUrl);
        final String _tmpThumbsPageId;
        if (_cursor.isNull(_cursorIndexOfThumbsPageId)) {
          _tmpThumbsPageId = null;
        } else {
          _tmpThumbsPageId = _cursor.getString(_cursorIndexOfThumbsPageId);
        }
        _result.setThumbsPageId(_tmpThumbsPageId);
        final String _tmpViewId;
        if (_cursor.isNull(_cursorIndexOfViewId)) {
          _tmpViewId = null;
        } else {
          _tmpViewId = _cursor.getString(_cursorIndexOfViewId);
        }
        _result.setViewId(_tmpViewId);
        final String _tmpEditionGuid;
        if (_cursor.isNull(_cursorIndexOfEditionGuid)) {
          _tmpEditionGuid = null;
        } else {
          _tmpEditionGuid = _cursor.getString(_cursorIndexOfEditionGuid);
        }
        _result.setEditionGuid(_tmpEditionGuid);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final int _tmpPageCount;
        _tmpPageCount = _cursor.getInt(_cursorIndexOfPageCount);
        _result.setPageCount(_tmpPageCount);
        final int _tmpPageNum;
        _tmpPageNum = _cursor.getInt(_cursorIndexOfPageNum);
        _result.setPageNum(_tmpPageNum);
        final int _tmpParentPage;
        _tmpParentPage = _cursor.getInt(_cursorIndexOfParentPage);
        _result.setParentPage(_tmpParentPage);
        final String _tmpPubGuid;
        if (_cursor.isNull(_cursorIndexOfPubGuid)) {
          _tmpPubGuid = null;
        } else {
          _tmpPubGuid = _cursor.getString(_cursorIndexOfPubGuid);
        }
        // pubGuid is taken from `uniqueId`, as elsewhere.
        _result.setPubGuid(_tmpPubGuid);
        final String _tmpIosPid;
        if (_cursor.isNull(_cursorIndexOfIosPid)) {
          _tmpIosPid = null;
        } else {
          _tmpIosPid = _cursor.getString(_cursorIndexOfIosPid);
        }
        _result.setIosPid(_tmpIosPid);
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpDisplayName;
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        _result.setDisplayName(_tmpDisplayName);
        final String _tmpContentDir;
        if (_cursor.isNull(_cursorIndexOfContentDir)) {
          _tmpContentDir = null;
        } else {
          _tmpContentDir = _cursor.getString(_cursorIndexOfContentDir);
        }
        _result.setContentDir(_tmpContentDir);
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        _result.setContentType(_tmpContentType);
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        _result.setFileName(_tmpFileName);
        final boolean _tmpIsBookmarked;
        final int _tmp_16;
        _tmp_16 = _cursor.getInt(_cursorIndexOfIsBookmarked);
        _tmpIsBookmarked = _tmp_16 != 0;
        _result.setIsBookmarked(_tmpIsBookmarked);
        final boolean _tmpIsDownloaded;
        final int _tmp_17;
        _tmp_17 = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _tmpIsDownloaded = _tmp_17 != 0;
        _result.setIsDownloaded(_tmpIsDownloaded);
        final String _tmpPageType;
        if (_cursor.isNull(_cursorIndexOfPageType)) {
          _tmpPageType = null;
        } else {
          _tmpPageType = _cursor.getString(_cursorIndexOfPageType);
        }
        _result.setPageType(_tmpPageType);
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _result.setUrl(_tmpUrl);
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        _result.setKey(_tmpKey);
        final boolean _tmpIsFromZip;
        final int _tmp_18;
        _tmp_18 = _cursor.getInt(_cursorIndexOfIsFromZip);
        _tmpIsFromZip = _tmp_18 != 0;
        _result.setIsFromZip(_tmpIsFromZip);
        final boolean _tmpIsEncrypted;
        final int _tmp_19;
        _tmp_19 = _cursor.getInt(_cursorIndexOfIsEncrypted);
        _tmpIsEncrypted = _tmp_19 != 0;
        _result.setIsEncrypted(_tmpIsEncrypted);
        final long _tmpLastModified;
        _tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
        _result.setLastModified(_tmpLastModified);
      } else {
        // No qualifying page, so null is returned. The method is annotated @Nullable for that
        // reason.
        _result = null;
      }
      // Either the single mapped page or null.
      return _result;
    } finally {
      // Cleanup runs on both the found and the not-found paths.
      _cursor.close();
      _statement.release();
    }
  }

  // For each requested edition, returns one PageTypeInfo holding that edition's guid, level and
  // originalTemplateName, built from a qualifying page. Editions with no qualifying page are
  // absent from the result.
  @NonNull
  @Override
  public List<PageTypeInfo> getPageTypeInfoForEditions(@NonNull final List<String> editionGuids) {
    // The SQL is assembled at call time because the number of IN placeholders depends on the list
    // size.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `editionGuid`, `level`, `originalTemplateName` FROM TemplatePage WHERE `editionGuid` IN (");
    // A null list is treated as one argument. That single slot is bound to NULL below, and `IN
    // (NULL)` matches no row, so the result is empty.
    final int _inputSize = editionGuids == null ? 1 : editionGuids.size();
    // Appends one `?` per guid, separated by commas. For example, 3 guids give `?,?,?`.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Excludes pages whose level is 'article' and the five template names, as in
    // getFirstNonAdvertPage. NULL level or template name also fails these tests. GROUP BY keeps
    // one row per edition, and SQLite takes level and originalTemplateName from one of that
    // group's rows without choosing a particular one.
    _stringBuilder.append(") AND `level` != 'article' AND `originalTemplateName` != 'advert_html'AND `originalTemplateName` != 'advert'AND `originalTemplateName` != 'jpeg'AND `originalTemplateName` != 'pdf' AND `originalTemplateName` != 'advert_pdf' GROUP BY `editionGuid`");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the placeholder count, since the query has no other parameters.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds either a lone NULL or each guid in list order, starting at parameter 1.
    if (editionGuids == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (String _item : editionGuids) {
        // A null element binds NULL, which matches nothing but still uses up its slot, so the
        // positions stay aligned.
        if (_item == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, _item);
        }
        // Advances to the next placeholder. After the loop, _argIndex equals the list size plus 1.
        _argIndex++;
      }
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // One result per grouped edition. The cursor's count is the number of editions found.
      final List<PageTypeInfo> _result = new ArrayList<PageTypeInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PageTypeInfo _item_1;
        _item_1 = new PageTypeInfo();
        // Columns are read by position, 0 editionGuid, 1 level, 2 originalTemplateName, matching
        // the SELECT order. Reordering the SELECT would put values into the wrong fields.
        if (_cursor.isNull(0)) {
          _item_1.editionGuid = null;
        } else {
          _item_1.editionGuid = _cursor.getString(0);
        }
        if (_cursor.isNull(1)) {
          _item_1.level = null;
        } else {
          _item_1.level = _cursor.getString(1);
        }
        if (_cursor.isNull(2)) {
          _item_1.originalTemplateName = null;
        } else {
          _item_1.originalTemplateName = _cursor.getString(2);
        }
        // PageTypeInfo fields are assigned directly, not through setters.
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Runs the caller's query and turns the first column of the first row into a boolean. Anything
  // the query changes is decided entirely by its SQL.
  @Override
  public boolean delete(@NonNull final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final boolean _result;
      // No rows gives false.
      if (_cursor.moveToFirst()) {
        final Integer _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(0);
        }
        // NULL or 0 gives false, and any other integer gives true. For example, a first value of 3
        // returns true.
        _result = _tmp != null && _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Runs an arbitrary query and maps only its first row, or returns null when there is none. Extra
  // rows are ignored.
  @Override
  TemplatePage get(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      if (_cursor.moveToFirst()) {
        // Uses the lenient mapper, so a query that selects only some columns still works. The
        // missing fields keep their defaults.
        return __entityCursorConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplatePage(_cursor);
      }  else  {
        return null;
      }
    } finally {
      _cursor.close();
    }
  }

  // Runs an arbitrary query and maps every row with the lenient mapper, so the query may select
  // any subset of the entity's columns.
  @Override
  List<TemplatePage> getList(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Presized to the row count. The list is empty, not null, when no rows match.
      final List<TemplatePage> _result = new ArrayList<TemplatePage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TemplatePage _item;
        _item = __entityCursorConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplatePage(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Wraps an arbitrary query in LiveData. The callable runs again whenever any of the seven listed
  // tables changes, and the first matching row, or null, is emitted each time.
  @Override
  LiveData<TemplatePage> getLive(final SupportSQLiteQuery query) {
    // false means each re-run is not wrapped in a transaction. The table names decide which writes
    // trigger a refresh, so a table the query reads but that is missing from this list will not
    // refresh it.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ReaderEdition", "ReaderPage", "PopupPage", "TemplatePage", "TemplateEdition", "TemplateSection", "TemplatePullout"}, false, new Callable<TemplatePage>() {
      @Override
      @Nullable
      public TemplatePage call() throws Exception {
        // The same query object is run on every refresh, so it must stay valid to run again. A new
        // cursor is opened and closed on each run.
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          if (_cursor.moveToFirst()) {
            return __entityCursorConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplatePage(_cursor);
          }  else  {
            return null;
          }
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // List form of getLive. It re-runs the query whenever one of the six listed tables changes and
  // emits the full mapped list.
  @Override
  LiveData<List<TemplatePage>> getLiveList(final SupportSQLiteQuery query) {
    // These names set which table writes make observers receive a new list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ReaderEdition", "ReaderPage", "PopupPage", "TemplatePage", "TemplateEdition", "TemplateSection"}, false, new Callable<List<TemplatePage>>() {
      @Override
      @Nullable
      public List<TemplatePage> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          // Each refresh builds a new list instead of changing the one emitted before.
          final List<TemplatePage> _result = new ArrayList<TemplatePage>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TemplatePage _item;
            _item = __entityCursorConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplatePage(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Runs the caller's query and reads its first column of the first row as a boolean, in the same
  // way as delete(query).
  @Override
  public boolean isBookmarkedQuery(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final Integer _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(0);
        }
        // For example, a query returning 1 gives true, while 0, NULL or no rows gives false.
        _result = _tmp != null && _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Reports no converter classes to supply from outside. The Converters methods used here are
  // called statically.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Maps the current cursor row into a TemplatePage. Unlike the fixed queries, this mapper
  // tolerates missing columns, because it serves arbitrary caller-supplied queries.
  private TemplatePage __entityCursorConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplatePage(
      @NonNull final Cursor cursor) {
    // getColumnIndex returns -1 for a column the query did not select, and each block below checks
    // for that before reading.
    final int _cursorIndexOfLevel = CursorUtil.getColumnIndex(cursor, "level");
    final int _cursorIndexOfSection = CursorUtil.getColumnIndex(cursor, "section");
    final int _cursorIndexOfArticles = CursorUtil.getColumnIndex(cursor, "articles");
    // The `mAdverts` column is looked up for the adverts field.
    final int _cursorIndexOfAdverts = CursorUtil.getColumnIndex(cursor, "mAdverts");
    final int _cursorIndexOfIsFullPage = CursorUtil.getColumnIndex(cursor, "isFullPage");
    final int _cursorIndexOfPlatformId = CursorUtil.getColumnIndex(cursor, "platformId");
    final int _cursorIndexOfOriginalTemplateName = CursorUtil.getColumnIndex(cursor, "originalTemplateName");
    final int _cursorIndexOfTemplateName = CursorUtil.getColumnIndex(cursor, "templateName");
    final int _cursorIndexOfSectionColour = CursorUtil.getColumnIndex(cursor, "sectionColour");
    final int _cursorIndexOfOrderBy = CursorUtil.getColumnIndex(cursor, "orderBy");
    final int _cursorIndexOfIsSectionPage = CursorUtil.getColumnIndex(cursor, "isSectionPage");
    final int _cursorIndexOfPuzzles = CursorUtil.getColumnIndex(cursor, "mPuzzles");
    final int _cursorIndexOfHyperlinks = CursorUtil.getColumnIndex(cursor, "mHyperlinks");
    final int _cursorIndexOfAppendToUrl = CursorUtil.getColumnIndex(cursor, "appendToUrl");
    final int _cursorIndexOfExternal = CursorUtil.getColumnIndex(cursor, "external");
    final int _cursorIndexOfInteractive = CursorUtil.getColumnIndex(cursor, "interactive");
    final int _cursorIndexOfDisableDoubleTap = CursorUtil.getColumnIndex(cursor, "disableDoubleTap");
    final int _cursorIndexOfDisableLoadInAdvance = CursorUtil.getColumnIndex(cursor, "disableLoadInAdvance");
    final int _cursorIndexOfPullout = CursorUtil.getColumnIndex(cursor, "pullout");
    final int _cursorIndexOfIsPage0 = CursorUtil.getColumnIndex(cursor, "isPage0");
    final int _cursorIndexOfAdvertType = CursorUtil.getColumnIndex(cursor, "advertType");
    final int _cursorIndexOfHighResImageUrl = CursorUtil.getColumnIndex(cursor, "highResImageUrl");
    final int _cursorIndexOfPagesInImage = CursorUtil.getColumnIndex(cursor, "pagesInImage");
    final int _cursorIndexOfCustomUniqueId = CursorUtil.getColumnIndex(cursor, "customUniqueId");
    final int _cursorIndexOfAuthor = CursorUtil.getColumnIndex(cursor, "author");
    final int _cursorIndexOfCustomArticleId = CursorUtil.getColumnIndex(cursor, "customArticleId");
    final int _cursorIndexOfLoadedSafely = CursorUtil.getColumnIndex(cursor, "loadedSafely");
    final int _cursorIndexOfMediaObjects = CursorUtil.getColumnIndex(cursor, "mediaObjects");
    final int _cursorIndexOfMediaObjectsFileName = CursorUtil.getColumnIndex(cursor, "mediaObjectsFileName");
    final int _cursorIndexOfMediaObjectsUrl = CursorUtil.getColumnIndex(cursor, "mediaObjectsUrl");
    final int _cursorIndexOfPageFileName = CursorUtil.getColumnIndex(cursor, "pageFileName");
    final int _cursorIndexOfPreview = CursorUtil.getColumnIndex(cursor, "preview");
    final int _cursorIndexOfSuggestDoublePageMode = CursorUtil.getColumnIndex(cursor, "suggestDoublePageMode");
    final int _cursorIndexOfThumbnailFileName = CursorUtil.getColumnIndex(cursor, "thumbnailFileName");
    final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndex(cursor, "thumbnailUrl");
    final int _cursorIndexOfThumbsPageId = CursorUtil.getColumnIndex(cursor, "thumbsPageId");
    final int _cursorIndexOfViewId = CursorUtil.getColumnIndex(cursor, "viewId");
    final int _cursorIndexOfEditionGuid = CursorUtil.getColumnIndex(cursor, "editionGuid");
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "name");
    final int _cursorIndexOfPageCount = CursorUtil.getColumnIndex(cursor, "pageCount");
    final int _cursorIndexOfPageNum = CursorUtil.getColumnIndex(cursor, "pageNum");
    final int _cursorIndexOfParentPage = CursorUtil.getColumnIndex(cursor, "parentPage");
    // `uniqueId` is looked up for pubGuid, the same pairing the fixed readers use.
    final int _cursorIndexOfPubGuid = CursorUtil.getColumnIndex(cursor, "uniqueId");
    final int _cursorIndexOfIosPid = CursorUtil.getColumnIndex(cursor, "iosPid");
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "id");
    final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndex(cursor, "displayName");
    final int _cursorIndexOfContentDir = CursorUtil.getColumnIndex(cursor, "contentDir");
    final int _cursorIndexOfContentType = CursorUtil.getColumnIndex(cursor, "contentType");
    final int _cursorIndexOfFileName = CursorUtil.getColumnIndex(cursor, "fileName");
    final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndex(cursor, "isBookmarked");
    final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndex(cursor, "isDownloaded");
    final int _cursorIndexOfPageType = CursorUtil.getColumnIndex(cursor, "pageType");
    final int _cursorIndexOfUrl = CursorUtil.getColumnIndex(cursor, "url");
    final int _cursorIndexOfKey = CursorUtil.getColumnIndex(cursor, "key");
    final int _cursorIndexOfIsFromZip = CursorUtil.getColumnIndex(cursor, "isFromZip");
    final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndex(cursor, "isEncrypted");
    final int _cursorIndexOfLastModified = CursorUtil.getColumnIndex(cursor, "lastModified");
    final TemplatePage _entity;
    // The entity starts from its no-argument constructor. Every field whose column is absent keeps
    // that starting value.
    _entity = new TemplatePage();
    // Skips the field entirely when the column is absent, instead of setting it to null. A partial
    // query can therefore leave non-null defaults in place.
    if (_cursorIndexOfLevel != -1) {
      final String _tmpLevel;
      if (cursor.isNull(_cursorIndexOfLevel)) {
        _tmpLevel = null;
      } else {
        _tmpLevel = cursor.getString(_cursorIndexOfLevel);
      }
      _entity.setLevel(_tmpLevel);
    }
    if (_cursorIndexOfSection != -1) {
      final String _tmpSection;
      if (cursor.isNull(_cursorIndexOfSection)) {
        _tmpSection = null;
      } else {
        _tmpSection = cursor.getString(_cursorIndexOfSection);
      }
      _entity.setSection(_tmpSection);
    }
    if (_cursorIndexOfArticles != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfArticles)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfArticles);
      }
      // Decodes the article stubs only when the `articles` column is present.
      _entity.setArticles(Converters.fromStringToTemplateArticleStubsList(_tmp));
    }
    if (_cursorIndexOfAdverts != -1) {
      final String _tmp_1;
      if (cursor.isNull(_cursorIndexOfAdverts)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = cursor.getString(_cursorIndexOfAdverts);
      }
      _entity.setAdverts(Converters.fromStringToTemplateAdvertList(_tmp_1));
    }
    // Present boolean columns are decoded as non-zero means true, the same as in the strict
    // readers.
    if (_cursorIndexOfIsFullPage != -1) {
      final boolean _tmpIsFullPage;
      final int _tmp_2;
      _tmp_2 = cursor.getInt(_cursorIndexOfIsFullPage);
      _tmpIsFullPage = _tmp_2 != 0;
      _entity.setFullPage(_tmpIsFullPage);
    }
    if (_cursorIndexOfPlatformId != -1) {
      final int _tmpPlatformId;
      _tmpPlatformId = cursor.getInt(_cursorIndexOfPlatformId);
      _entity.setPlatformId(_tmpPlatformId);
    }
    if (_cursorIndexOfOriginalTemplateName != -1) {
      final String _tmpOriginalTemplateName;
      if (cursor.isNull(_cursorIndexOfOriginalTemplateName)) {
        _tmpOriginalTemplateName = null;
      } else {
        _tmpOriginalTemplateName = cursor.getString(_cursorIndexOfOriginalTemplateName);
      }
      _entity.setOriginalTemplateName(_tmpOriginalTemplateName);
    }
    if (_cursorIndexOfTemplateName != -1) {
      final String _tmpTemplateName;
      if (cursor.isNull(_cursorIndexOfTemplateName)) {
        _tmpTemplateName = null;
      } else {
        _tmpTemplateName = cursor.getString(_cursorIndexOfTemplateName);
      }
      _entity.setTemplateName(_tmpTemplateName);
    }
    if (_cursorIndexOfSectionColour != -1) {
      final String _tmpSectionColour;
      if (cursor.isNull(_cursorIndexOfSectionColour)) {
        _tmpSectionColour = null;
      } else {
        _tmpSectionColour = cursor.getString(_cursorIndexOfSectionColour);
      }
      _entity.setSectionColour(_tmpSectionColour);
    }
    if (_cursorIndexOfOrderBy != -1) {
      final int _tmpOrderBy;
      _tmpOrderBy = cursor.getInt(_cursorIndexOfOrderBy);
      _entity.setOrderBy(_tmpOrderBy);
    }
    if (_cursorIndexOfIsSectionPage != -1) {
      final String _tmp_3;
      if (cursor.isNull(_cursorIndexOfIsSectionPage)) {
        _tmp_3 = null;
      } else {
        _tmp_3 = cursor.getString(_cursorIndexOfIsSectionPage);
      }
      _entity.setIsSectionPage(Converters.fromStringToSectionEnum(_tmp_3));
    }
    if (_cursorIndexOfPuzzles != -1) {
      final String _tmp_4;
      if (cursor.isNull(_cursorIndexOfPuzzles)) {
        _tmp_4 = null;
      } else {
        _tmp_4 = cursor.getString(_cursorIndexOfPuzzles);
      }
      _entity.setPuzzles(Converters.fromStringToTemplatePuzzleList(_tmp_4));
    }
    if (_cursorIndexOfHyperlinks != -1) {
      final List<String> _tmpHyperlinks;
      final String _tmp_5;
      if (cursor.isNull(_cursorIndexOfHyperlinks)) {
        _tmp_5 = null;
      } else {
        _tmp_5 = cursor.getString(_cursorIndexOfHyperlinks);
      }
      // Hyperlinks are rebuilt only when the query selected `mHyperlinks`.
      _tmpHyperlinks = Converters.fromStringToList(_tmp_5);
      _entity.setHyperlinks(_tmpHyperlinks);
    }
    if (_cursorIndexOfAppendToUrl != -1) {
      final String _tmpAppendToUrl;
      if (cursor.isNull(_cursorIndexOfAppendToUrl)) {
        _tmpAppendToUrl = null;
      } else {
        _tmpAppendToUrl = cursor.getString(_cursorIndexOfAppendToUrl);
      }
      _entity.setAppendToUrl(_tmpAppendToUrl);
    }
    if (_cursorIndexOfExternal != -1) {
      final boolean _tmpExternal;
      final int _tmp_6;
      _tmp_6 = cursor.getInt(_cursorIndexOfExternal);
      _tmpExternal = _tmp_6 != 0;
      _entity.setExternal(_tmpExternal);
    }
    if (_cursorIndexOfInteractive != -1) {
      final boolean _tmpInteractive;
      final int _tmp_7;
      _tmp_7 = cursor.getInt(_cursorIndexOfInteractive);
      _tmpInteractive = _tmp_7 != 0;
      _entity.setInteractive(_tmpInteractive);
    }
    if (_cursorIndexOfDisableDoubleTap != -1) {
      final boolean _tmpDisableDoubleTap;
      final int _tmp_8;
      _tmp_8 = cursor.getInt(_cursorIndexOfDisableDoubleTap);
      _tmpDisableDoubleTap = _tmp_8 != 0;
      _entity.setDisableDoubleTap(_tmpDisableDoubleTap);
    }
    if (_cursorIndexOfDisableLoadInAdvance != -1) {
      final boolean _tmpDisableLoadInAdvance;
      final int _tmp_9;
      _tmp_9 = cursor.getInt(_cursorIndexOfDisableLoadInAdvance);
      _tmpDisableLoadInAdvance = _tmp_9 != 0;
      _entity.setDisableLoadInAdvance(_tmpDisableLoadInAdvance);
    }
    if (_cursorIndexOfPullout != -1) {
      final boolean _tmpPullout;
      final int _tmp_10;
      _tmp_10 = cursor.getInt(_cursorIndexOfPullout);
      _tmpPullout = _tmp_10 != 0;
      _entity.setPullout(_tmpPullout);
    }
    if (_cursorIndexOfIsPage0 != -1) {
      final boolean _tmpIsPage0;
      final int _tmp_11;
      _tmp_11 = cursor.getInt(_cursorIndexOfIsPage0);
      _tmpIsPage0 = _tmp_11 != 0;
      _entity.setPage0(_tmpIsPage0);
    }
    if (_cursorIndexOfAdvertType != -1) {
      final String _tmpAdvertType;
      if (cursor.isNull(_cursorIndexOfAdvertType)) {
        _tmpAdvertType = null;
      } else {
        _tmpAdvertType = cursor.getString(_cursorIndexOfAdvertType);
      }
      _entity.setAdvertType(_tmpAdvertType);
    }
    if (_cursorIndexOfHighResImageUrl != -1) {
      final String _tmpHighResImageUrl;
      if (cursor.isNull(_cursorIndexOfHighResImageUrl)) {
        _tmpHighResImageUrl = null;
      } else {
        _tmpHighResImageUrl = cursor.getString(_cursorIndexOfHighResImageUrl);
      }
      _entity.setHighResImageUrl(_tmpHighResImageUrl);
    }
    if (_cursorIndexOfPagesInImage != -1) {
      final int _tmpPagesInImage;
      _tmpPagesInImage = cursor.getInt(_cursorIndexOfPagesInImage);
      _entity.setPagesInImage(_tmpPagesInImage);
    }
    if (_cursorIndexOfCustomUniqueId != -1) {
      final String _tmpCustomUniqueId;
      if (cursor.isNull(_cursorIndexOfCustomUniqueId)) {
        _tmpCustomUniqueId = null;
      } else {
        _tmpCustomUniqueId = cursor.getString(_cursorIndexOfCustomUniqueId);
      }
      _entity.setCustomUniqueId(_tmpCustomUniqueId);
    }
    if (_cursorIndexOfAuthor != -1) {
      final String _tmpAuthor;
      if (cursor.isNull(_cursorIndexOfAuthor)) {
        _tmpAuthor = null;
      } else {
        _tmpAuthor = cursor.getString(_cursorIndexOfAuthor);
      }
      _entity.setAuthor(_tmpAuthor);
    }
    if (_cursorIndexOfCustomArticleId != -1) {
      final String _tmpCustomArticleId;
      if (cursor.isNull(_cursorIndexOfCustomArticleId)) {
        _tmpCustomArticleId = null;
      } else {
        _tmpCustomArticleId = cursor.getString(_cursorIndexOfCustomArticleId);
      }
      _entity.setCustomArticleId(_tmpCustomArticleId);
    }
    if (_cursorIndexOfLoadedSafely != -1) {
      final boolean _tmpLoadedSafely;
      final int _tmp_12;
      _tmp_12 = cursor.getInt(_cursorIndexOfLoadedSafely);
      _tmpLoadedSafely = _tmp_12 != 0;
      _entity.setLoadedSafely(_tmpLoadedSafely);
    }
    if (_cursorIndexOfMediaObjects != -1) {
      final String _tmp_13;
      if (cursor.isNull(_cursorIndexOfMediaObjects)) {
        _tmp_13 = null;
      } else {
        _tmp_13 = cursor.getString(_cursorIndexOfMediaObjects);
      }
      _entity.setMediaObjects(Converters.fromStringToMediaObjectList(_tmp_13));
    }
    if (_cursorIndexOfMediaObjectsFileName != -1) {
      final String _tmpMediaObjectsFileName;
      if (cursor.isNull(_cursorIndexOfMediaObjectsFileName)) {
        _tmpMediaObjectsFileName = null;
      } else {
        _tmpMediaObjectsFileName = cursor.getString(_cursorIndexOfMediaObjectsFileName);
      }
      _entity.setMediaObjectsFileName(_tmpMediaObjectsFileName);
    }
    if (_cursorIndexOfMediaObjectsUrl != -1) {
      final String _tmpMediaObjectsUrl;
      if (cursor.isNull(_cursorIndexOfMediaObjectsUrl)) {
        _tmpMediaObjectsUrl = null;
      } else {
        _tmpMediaObjectsUrl = cursor.getString(_cursorIndexOfMediaObjectsUrl);
      }
      _entity.setMediaObjectsUrl(_tmpMediaObjectsUrl);
    }
    if (_cursorIndexOfPageFileName != -1) {
      final String _tmpPageFileName;
      if (cursor.isNull(_cursorIndexOfPageFileName)) {
        _tmpPageFileName = null;
      } else {
        _tmpPageFileName = cursor.getString(_cursorIndexOfPageFileName);
      }
      _entity.setPageFileName(_tmpPageFileName);
    }
    if (_cursorIndexOfPreview != -1) {
      final boolean _tmpPreview;
      final int _tmp_14;
      _tmp_14 = cursor.getInt(_cursorIndexOfPreview);
      _tmpPreview = _tmp_14 != 0;
      _entity.setPreview(_tmpPreview);
    }
    if (_cursorIndexOfSuggestDoublePageMode != -1) {
      final boolean _tmpSuggestDoublePageMode;
      final int _tmp_15;
      _tmp_15 = cursor.getInt(_cursorIndexOfSuggestDoublePageMode);
      _tmpSuggestDoublePageMode = _tmp_15 != 0;
      _entity.setSuggestDoublePageMode(_tmpSuggestDoublePageMode);
    }
    if (_cursorIndexOfThumbnailFileName != -1) {
      final String _tmpThumbnailFileName;
      if (cursor.isNull(_cursorIndexOfThumbnailFileName)) {
        _tmpThumbnailFileName = null;
      } else {
        _tmpThumbnailFileName = cursor.getString(_cursorIndexOfThumbnailFileName);
      }
      _entity.setThumbnailFileName(_tmpThumbnailFileName);
    }
    if (_cursorIndexOfThumbnailUrl != -1) {
      final String _tmpThumbnailUrl;
      if (cursor.isNull(_cursorIndexOfThumbnailUrl)) {
        _tmpThumbnailUrl = null;
      } else {
        _tmpThumbnailUrl = cursor.getString(_cursorIndexOfThumbnailUrl);
      }
      _entity.setThumbnailUrl(_tmpThumbnailUrl);
    }
    if (_cursorIndexOfThumbsPageId != -1) {
      final String _tmpThumbsPageId;
      if (cursor.isNull(_cursorIndexOfThumbsPageId)) {
        _tmpThumbsPageId = null;
      } else {
        _tmpThumbsPageId = cursor.getString(_cursorIndexOfThumbsPageId);
      }
      _entity.setThumbsPageId(_tmpThumbsPageId);
    }
    if (_cursorIndexOfViewId != -1) {
      final String _tmpViewId;
      if (cursor.isNull(_cursorIndexOfViewId)) {
        _tmpViewId = null;
      } else {
        _tmpViewId = cursor.getString(_cursorIndexOfViewId);
      }
      _entity.setViewId(_tmpViewId);
    }
    if (_cursorIndexOfEditionGuid != -1) {
      final String _tmpEditionGuid;
      if (cursor.isNull(_cursorIndexOfEditionGuid)) {
        _tmpEditionGuid = null;
      } else {
        _tmpEditionGuid = cursor.getString(_cursorIndexOfEditionGuid);
      }
      _entity.setEditionGuid(_tmpEditionGuid);
    }
    if (_cursorIndexOfName != -1) {
      final String _tmpName;
      if (cursor.isNull(_cursorIndexOfName)) {
        _tmpName = null;
      } else {
        _tmpName = cursor.getString(_cursorIndexOfName);
      }
      _entity.setName(_tmpName);
    }
    if (_cursorIndexOfPageCount != -1) {
      final int _tmpPageCount;
      _tmpPageCount = cursor.getInt(_cursorIndexOfPageCount);
      _entity.setPageCount(_tmpPageCount);
    }
    if (_cursorIndexOfPageNum != -1) {
      final int _tmpPageNum;
      _tmpPageNum = cursor.getInt(_cursorIndexOfPageNum);
      // pageNum is set only if selected. Otherwise it keeps the constructor's value.
      _entity.setPageNum(_tmpPageNum);
    }
    if (_cursorIndexOfParentPage != -1) {
      final int _tmpParentPage;
      _tmpParentPage = cursor.getInt(_cursorIndexOfParentPage);
      _entity.setParentPage(_tmpParentPage);
    }
    // Fills pubGuid from `uniqueId` when that column is present.
    if (_cursorIndexOfPubGuid != -1) {
      final String _tmpPubGuid;
      if (cursor.isNull(_cursorIndexOfPubGuid)) {
        _tmpPubGuid = null;
      } else {
        _tmpPubGuid = cursor.getString(_cursorIndexOfPubGuid);
      }
      _entity.setPubGuid(_tmpPubGuid);
    }
    if (_cursorIndexOfIosPid != -1) {
      final String _tmpIosPid;
      if (cursor.isNull(_cursorIndexOfIosPid)) {
        _tmpIosPid = null;
      } else {
        _tmpIosPid = cursor.getString(_cursorIndexOfIosPid);
      }
      _entity.setIosPid(_tmpIosPid);
    }
    if (_cursorIndexOfId != -1) {
      final String _tmpId;
      if (cursor.isNull(_cursorIndexOfId)) {
        _tmpId = null;
      } else {
        _tmpId = cursor.getString(_cursorIndexOfId);
      }
      // id is restored only if the query selected it, so entities from a partial query may have no
      // id and then cannot be matched by delete or update.
      _entity.setId(_tmpId);
    }
    if (_cursorIndexOfDisplayName != -1) {
      final String _tmpDisplayName;
      if (cursor.isNull(_cursorIndexOfDisplayName)) {
        _tmpDisplayName = null;
      } else {
        _tmpDisplayName = cursor.getString(_cursorIndexOfDisplayName);
      }
      _entity.setDisplayName(_tmpDisplayName);
    }
    if (_cursorIndexOfContentDir != -1) {
      final String _tmpContentDir;
      if (cursor.isNull(_cursorIndexOfContentDir)) {
        _tmpContentDir = null;
      } else {
        _tmpContentDir = cursor.getString(_cursorIndexOfContentDir);
      }
      _entity.setContentDir(_tmpContentDir);
    }
    if (_cursorIndexOfContentType != -1) {
      final String _tmpContentType;
      if (cursor.isNull(_cursorIndexOfContentType)) {
        _tmpContentType = null;
      } else {
        _tmpContentType = cursor.getString(_cursorIndexOfContentType);
      }
      _entity.setContentType(_tmpContentType);
    }
    if (_cursorIndexOfFileName != -1) {
      final String _tmpFileName;
      if (cursor.isNull(_cursorIndexOfFileName)) {
        _tmpFileName = null;
      } else {
        _tmpFileName = cursor.getString(_cursorIndexOfFileName);
      }
      _entity.setFileName(_tmpFileName);
    }
    if (_cursorIndexOfIsBookmarked != -1) {
      final boolean _tmpIsBookmarked;
      final int _tmp_16;
      _tmp_16 = cursor.getInt(_cursorIndexOfIsBookmarked);
      _tmpIsBookmarked = _tmp_16 != 0;
      _entity.setIsBookmarked(_tmpIsBookmarked);
    }
    if (_cursorIndexOfIsDownloaded != -1) {
      final boolean _tmpIsDownloaded;
      final int _tmp_17;
      _tmp_17 = cursor.getInt(_cursorIndexOfIsDownloaded);
      _tmpIsDownloaded = _tmp_17 != 0;
      _entity.setIsDownloaded(_tmpIsDownloaded);
    }
    if (_cursorIndexOfPageType != -1) {
      final String _tmpPageType;
      if (cursor.isNull(_cursorIndexOfPageType)) {
        _tmpPageType = null;
      } else {
        _tmpPageType = cursor.getString(_cursorIndexOfPageType);
      }
      _entity.setPageType(_tmpPageType);
    }
    if (_cursorIndexOfUrl != -1) {
      final String _tmpUrl;
      if (cursor.isNull(_cursorIndexOfUrl)) {
        _tmpUrl = null;
      } else {
        _tmpUrl = cursor.getString(_cursorIndexOfUrl);
      }
      _entity.setUrl(_tmpUrl);
    }
    if (_cursorIndexOfKey != -1) {
      final String _tmpKey;
      if (cursor.isNull(_cursorIndexOfKey)) {
        _tmpKey = null;
      } else {
        _tmpKey = cursor.getString(_cursorIndexOfKey);
      }
      _entity.setKey(_tmpKey);
    }
    if (_cursorIndexOfIsFromZip != -1) {
      final boolean _tmpIsFromZip;
      final int _tmp_18;
      _tmp_18 = cursor.getInt(_cursorIndexOfIsFromZip);
      _tmpIsFromZip = _tmp_18 != 0;
      _entity.setIsFromZip(_tmpIsFromZip);
    }
    if (_cursorIndexOfIsEncrypted != -1) {
      final boolean _tmpIsEncrypted;
      final int _tmp_19;
      _tmp_19 = cursor.getInt(_cursorIndexOfIsEncrypted);
      _tmpIsEncrypted = _tmp_19 != 0;
      _entity.setIsEncrypted(_tmpIsEncrypted);
    }
    // lastModified is the last optional field, and it is read as a long.
    if (_cursorIndexOfLastModified != -1) {
      final long _tmpLastModified;
      _tmpLastModified = cursor.getLong(_cursorIndexOfLastModified);
      _entity.setLastModified(_tmpLastModified);
    }
    // Returns the entity built from whichever columns the row contained. The cursor's position is
    // not moved.
    return _entity;
  }
}
