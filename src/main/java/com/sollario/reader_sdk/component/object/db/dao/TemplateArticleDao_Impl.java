/*
 * Stores template articles in the TemplateArticle table as three text columns (id, edition guid
 * and raw JSON) and reads them back by rebuilding each article from its stored JSON. Writes go
 * through one insertion adapter inside a transaction. Reads and deletes build an IN list with one
 * placeholder per guid and bind the guids in list order, binding null for a null guid. A null list
 * still gets a single placeholder bound to NULL, and `id IN (NULL)` matches no row.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;
import com.sollario.reader_sdk.component.parser.content.template.TemplateArticleParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Written in the style of Room's generated DAOs. An article is kept as the JSON it was read from
// and read back through TemplateArticleParser.
@SuppressWarnings("unchecked")
public final class TemplateArticleDao_Impl extends TemplateArticleDao {
  /**
   * The database that every statement here runs on and whose transactions it opens.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for every upsert; it compiles the statement from
   * createQuery and binds each entity with bind.
   */
  private final EntityInsertionAdapter<TemplateArticle> __insertionAdapterOfTemplateArticle;

  public TemplateArticleDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTemplateArticle = new EntityInsertionAdapter<TemplateArticle>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // With OR REPLACE, a row that conflicts on a unique or primary key is deleted and the new
        // row is inserted, so storing an article twice overwrites it rather than failing.
        return "INSERT OR REPLACE INTO `TemplateArticle` (`id`,`editionGuid`,`json`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TemplateArticle entity) {
        // Positions are 1-based and follow the column list in createQuery; a null field is bound
        // as SQL NULL instead of being passed to bindString.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getEditionGuid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getEditionGuid());
        }
        if (entity.getRawJson() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getRawJson());
        }
      }
    };
  }

  @Override
  public void upsert(final List<TemplateArticle> articles) {
    __db.assertNotSuspendingTransaction();
    // The whole list is written in one transaction: if any insert throws, setTransactionSuccessful
    // is skipped and endTransaction rolls back every row of the batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTemplateArticle.insert(articles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TemplateArticle> getArticles(final List<String> articleGuids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `editionGuid`, `json` FROM TemplateArticle WHERE `id` IN (");
    // Sizes the IN list to the input; for example, three guids give `IN (?,?,?)` and bind at
    // positions 1 to 3.
    final int _inputSize = articleGuids == null ? 1 : articleGuids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    // Takes a pooled query sized for the arguments; the release in the finally block returns it to
    // the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize);
    int _argIndex = 1;
    if (articleGuids == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (String _item : articleGuids) {
        if (_item == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Only columns 0 and 1 are read, in the order of the SELECT, and the id column is never read
      // back.
      final List<TemplateArticle> _result = new ArrayList<TemplateArticle>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpEditionGuid = _cursor.isNull(0) ? null : _cursor.getString(0);
        final String _tmpJson = _cursor.isNull(1) ? null : _cursor.getString(1);
        // A new parser is made per row because each row carries its own edition guid. Rows the
        // parser turns into null are dropped, so the result can be shorter than the guid list, and
        // it follows cursor order rather than guid order.
        final TemplateArticle _item = new TemplateArticleParser(_tmpEditionGuid).parse(_tmpJson);
        if (_item != null) {
          _result.add(_item);
        }
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even when parsing throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByGuid(final List<String> articleGuids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM TemplateArticle WHERE `id` IN (");
    final int _inputSize = articleGuids == null ? 1 : articleGuids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
    int _argIndex = 1;
    if (articleGuids == null) {
      _stmt.bindNull(_argIndex);
    } else {
      for (String _item : articleGuids) {
        if (_item == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    // The compiled delete runs in its own transaction and commits only if executeUpdateDelete
    // returns without throwing.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * No type converters are needed because every column is bound and read as a plain string.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
