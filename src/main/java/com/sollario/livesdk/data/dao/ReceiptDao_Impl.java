/*
 * Saves purchase receipts to the receipt table and reads them back: writes go through a shared
 * insertion adapter, and reads map cursor columns by hand. insertReceipt suspends and runs its
 * write in a transaction through CoroutinesRoom. getReceipt and getReceipts are plain blocking
 * calls that run on the caller's thread. Booleans are stored as 1 or 0 and read back as non-zero,
 * and no type converters are involved.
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

import com.sollario.livesdk.data.entity.ReceiptEntity;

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
public final class ReceiptDao_Impl implements ReceiptDao {
  // Supplies every statement and transaction used here, and is passed to the insertion adapter.
  private final RoomDatabase __db;

  // Built once and reused for every insert. The column order in its statement must match the bind
  // indexes 1 to 11 below.
  private final EntityInsertionAdapter<ReceiptEntity> __insertionAdapterOfReceiptEntity;


  // Only builds the insertion adapter; no query runs during construction.
  public ReceiptDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReceiptEntity = new EntityInsertionAdapter<ReceiptEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE means saving a receipt that clashes with a stored row on a primary-key or
        // unique column deletes that row and inserts the new one. Saving the same receipt again
        // after, for example, its acknowledged flag changes overwrites it instead of adding a
        // second row.
        return "INSERT OR REPLACE INTO `receipt` (`receiptId`,`orderId`,`packageName`,`productId`,`purchaseTime`,`purchaseState`,`purchaseToken`,`obfuscatedAccountId`,`quantity`,`autoRenewing`,`acknowledged`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ReceiptEntity entity) {
        // All eight text fields are bound with no null check, so each must be non-null on the
        // entity. The numeric fields go through bindLong.
        statement.bindString(1, entity.getReceiptId());
        statement.bindString(2, entity.getOrderId());
        statement.bindString(3, entity.getPackageName());
        statement.bindString(4, entity.getProductId());
        statement.bindLong(5, entity.getPurchaseTime());
        statement.bindLong(6, entity.getPurchaseState());
        statement.bindString(7, entity.getPurchaseToken());
        statement.bindString(8, entity.getObfuscatedAccountId());
        statement.bindLong(9, entity.getQuantity());
        // SQLite has no boolean type, so autoRenewing and acknowledged are each stored as 1 for
        // true and 0 for false.
        final int _tmpAutoRenewing = entity.getAutoRenewing() ? 1 : 0;
        statement.bindLong(10, _tmpAutoRenewing);
        final int _tmpAcknowledged = entity.getAcknowledged() ? 1 : 0;
        statement.bindLong(11, _tmpAcknowledged);
      }
    };
  }

  // Suspends until the receipt is written. If insert throws, setTransactionSuccessful is skipped
  // and endTransaction rolls back, so no partial write remains.
  @Override
  public Object insertReceipt(final ReceiptEntity entity,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfReceiptEntity.insert(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Blocking lookup that runs on the calling thread. It returns the first matching receipt, or
  // null when nothing matches.
  @Override
  public ReceiptEntity getReceipt(final String receiptId) {
    // LIKE is used instead of =. SQLite treats % and _ in the argument as wildcards and compares
    // ASCII letters without regard to case. An id with no wildcard characters therefore matches
    // like an equality test that ignores ASCII case.
    final String _sql = "SELECT * FROM receipt WHERE receiptId LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null id binds SQL NULL, and LIKE NULL is never true, so no row matches and the method
    // returns null.
    if (receiptId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, receiptId);
    }
    // Room rejects this blocking query if the calling thread is inside a transaction opened by a
    // suspending call.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // All eleven column positions are looked up by name once, and getColumnIndexOrThrow throws
      // if any column is missing.
      final int _cursorIndexOfReceiptId = CursorUtil.getColumnIndexOrThrow(_cursor, "receiptId");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseTime");
      final int _cursorIndexOfPurchaseState = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseState");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
      final int _cursorIndexOfObfuscatedAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "obfuscatedAccountId");
      final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
      final int _cursorIndexOfAutoRenewing = CursorUtil.getColumnIndexOrThrow(_cursor, "autoRenewing");
      final int _cursorIndexOfAcknowledged = CursorUtil.getColumnIndexOrThrow(_cursor, "acknowledged");
      final List<ReceiptEntity> _result = new ArrayList<ReceiptEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ReceiptEntity _item;
        final String _tmpReceiptId;
        if (_cursor.isNull(_cursorIndexOfReceiptId)) {
          _tmpReceiptId = null;
        } else {
          _tmpReceiptId = _cursor.getString(_cursorIndexOfReceiptId);
        }
        final String _tmpOrderId;
        if (_cursor.isNull(_cursorIndexOfOrderId)) {
          _tmpOrderId = null;
        } else {
          _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        }
        final String _tmpPackageName;
        if (_cursor.isNull(_cursorIndexOfPackageName)) {
          _tmpPackageName = null;
        } else {
          _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        }
        final String _tmpProductId;
        if (_cursor.isNull(_cursorIndexOfProductId)) {
          _tmpProductId = null;
        } else {
          _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
        }
        // Numeric and boolean columns are read with no null check, into primitive locals that feed
        // the ReceiptEntity constructor.
        final long _tmpPurchaseTime;
        _tmpPurchaseTime = _cursor.getLong(_cursorIndexOfPurchaseTime);
        final int _tmpPurchaseState;
        _tmpPurchaseState = _cursor.getInt(_cursorIndexOfPurchaseState);
        final String _tmpPurchaseToken;
        if (_cursor.isNull(_cursorIndexOfPurchaseToken)) {
          _tmpPurchaseToken = null;
        } else {
          _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
        }
        final String _tmpObfuscatedAccountId;
        if (_cursor.isNull(_cursorIndexOfObfuscatedAccountId)) {
          _tmpObfuscatedAccountId = null;
        } else {
          _tmpObfuscatedAccountId = _cursor.getString(_cursorIndexOfObfuscatedAccountId);
        }
        final int _tmpQuantity;
        _tmpQuantity = _cursor.getInt(_cursorIndexOfQuantity);
        final boolean _tmpAutoRenewing;
        // Any non-zero value reads back as true, matching the 1 or 0 that bind() writes.
        _tmpAutoRenewing = _cursor.getInt(_cursorIndexOfAutoRenewing) != 0;
        final boolean _tmpAcknowledged;
        _tmpAcknowledged = _cursor.getInt(_cursorIndexOfAcknowledged) != 0;
        // Arguments are matched to the ReceiptEntity constructor by position, so their order must
        // follow the constructor's parameter order.
        _item = new ReceiptEntity(_tmpReceiptId,_tmpOrderId,_tmpPackageName,_tmpProductId,_tmpPurchaseTime,_tmpPurchaseState,_tmpPurchaseToken,_tmpObfuscatedAccountId,_tmpQuantity,_tmpAutoRenewing,_tmpAcknowledged);
        _result.add(_item);
      }
      // Every match is mapped, but only the first row is returned. An empty result gives null.
      final ReceiptEntity _single = _result.isEmpty() ? null : _result.get(0);
      return _single;
    } finally {
      // The finally block closes the cursor and returns the pooled query object even when mapping
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Blocking read of the whole table. There is no ORDER BY, so rows come back in whatever order
  // SQLite scans them, and an empty table gives an empty list.
  @Override
  public List<ReceiptEntity> getReceipts() {
    final String _sql = "SELECT * FROM receipt";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    // Room rejects this blocking query if the calling thread is inside a transaction opened by a
    // suspending call.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfReceiptId = CursorUtil.getColumnIndexOrThrow(_cursor, "receiptId");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseTime");
      final int _cursorIndexOfPurchaseState = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseState");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
      final int _cursorIndexOfObfuscatedAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "obfuscatedAccountId");
      final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
      final int _cursorIndexOfAutoRenewing = CursorUtil.getColumnIndexOrThrow(_cursor, "autoRenewing");
      final int _cursorIndexOfAcknowledged = CursorUtil.getColumnIndexOrThrow(_cursor, "acknowledged");
      // The row count only presizes the list.
      final List<ReceiptEntity> _result = new ArrayList<ReceiptEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ReceiptEntity _item;
        final String _tmpReceiptId;
        if (_cursor.isNull(_cursorIndexOfReceiptId)) {
          _tmpReceiptId = null;
        } else {
          _tmpReceiptId = _cursor.getString(_cursorIndexOfReceiptId);
        }
        final String _tmpOrderId;
        if (_cursor.isNull(_cursorIndexOfOrderId)) {
          _tmpOrderId = null;
        } else {
          _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        }
        final String _tmpPackageName;
        if (_cursor.isNull(_cursorIndexOfPackageName)) {
          _tmpPackageName = null;
        } else {
          _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        }
        final String _tmpProductId;
        if (_cursor.isNull(_cursorIndexOfProductId)) {
          _tmpProductId = null;
        } else {
          _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
        }
        final long _tmpPurchaseTime;
        _tmpPurchaseTime = _cursor.getLong(_cursorIndexOfPurchaseTime);
        final int _tmpPurchaseState;
        _tmpPurchaseState = _cursor.getInt(_cursorIndexOfPurchaseState);
        final String _tmpPurchaseToken;
        if (_cursor.isNull(_cursorIndexOfPurchaseToken)) {
          _tmpPurchaseToken = null;
        } else {
          _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
        }
        final String _tmpObfuscatedAccountId;
        if (_cursor.isNull(_cursorIndexOfObfuscatedAccountId)) {
          _tmpObfuscatedAccountId = null;
        } else {
          _tmpObfuscatedAccountId = _cursor.getString(_cursorIndexOfObfuscatedAccountId);
        }
        final int _tmpQuantity;
        _tmpQuantity = _cursor.getInt(_cursorIndexOfQuantity);
        final boolean _tmpAutoRenewing;
        _tmpAutoRenewing = _cursor.getInt(_cursorIndexOfAutoRenewing) != 0;
        final boolean _tmpAcknowledged;
        _tmpAcknowledged = _cursor.getInt(_cursorIndexOfAcknowledged) != 0;
        _item = new ReceiptEntity(_tmpReceiptId,_tmpOrderId,_tmpPackageName,_tmpProductId,_tmpPurchaseTime,_tmpPurchaseState,_tmpPurchaseToken,_tmpObfuscatedAccountId,_tmpQuantity,_tmpAutoRenewing,_tmpAcknowledged);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The list is empty because no column of this DAO goes through a type converter.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
