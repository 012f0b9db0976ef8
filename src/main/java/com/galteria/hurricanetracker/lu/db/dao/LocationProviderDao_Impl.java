/*
 * Room implementation of LocationProviderDao over the location_provider table. insertAll writes a
 * batch through one insertion adapter inside a transaction, deleteAll empties the table through a
 * reused statement, and getAll reads every row into a LocationProviderEntity, rebuilding its
 * metadata from the JSON column. The column list and bind positions in the insert, and the column
 * names in the read, must match the entity's fields.
 */
package com.galteria.hurricanetracker.lu.db.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galteria.hurricanetracker.lu.db.entities.EventEntityMetadata;
import com.galteria.hurricanetracker.lu.db.entities.LocationProviderEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class LocationProviderDao_Impl implements LocationProviderDao {
  private final RoomDatabase __db;

  /**
   * Compiles its INSERT on first use and binds eight values in the order of that text.
   */
  private final EntityInsertionAdapter<LocationProviderEntity> __insertionAdapterOfLocationProviderEntity;

  /**
   * Reused by each deleteAll call, which acquires it and must release it afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LocationProviderDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocationProviderEntity = new EntityInsertionAdapter<LocationProviderEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Same positional binding and nullif(?, 0) key handling as LocationDao_Impl.
        return "INSERT OR ABORT INTO `location_provider`(`id`,`type`,`interval`,`fastestInterval`,`maxWaitTime`,`intervalInTransit`,`fastestIntervalInTransit`,`eventEntityMetadata`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          final LocationProviderEntity value) {
        // An id of 0 becomes NULL through nullif, so the database assigns the key; a nonzero id
        // that already exists makes the insert fail.
        stmt.bindLong(1, value.getId());
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        // The interval values are written with bindLong and read with getLong, with no unit
        // conversion either way.
        stmt.bindLong(3, value.getInterval());
        stmt.bindLong(4, value.getFastestInterval());
        stmt.bindLong(5, value.getMaxWaitTime());
        stmt.bindLong(6, value.getIntervalInTransit());
        stmt.bindLong(7, value.getFastestIntervalInTransit());
        // The metadata is stored as one JSON text, or NULL when there is none.
        final String _tmp;
        // Uses the same EventEntityMetadata JSON form as the event_item table, so both tables read
        // it back with fromJson.
        _tmp = EventEntityMetadata.toJson(value.getEventEntityMetadata());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM location_provider";
        return _query;
      }
    };
  }

  /**
   * Inserts all entities in one transaction and returns their row ids in argument order. If any
   * insert throws, setTransactionSuccessful is skipped and endTransaction rolls back the whole
   * batch.
   */
  @Override
  public List<Long> insertAll(final LocationProviderEntity... locationProviderEntity) {
    // Room's guard against blocking calls made from inside a suspending transaction; it throws
    // before any work starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfLocationProviderEntity.insertAndReturnIdsList(locationProviderEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes every row with one statement inside a transaction; the count of deleted rows is
   * discarded.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released even when the delete throws, so the shared statement can be handed out again.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<LocationProviderEntity> getAll() {
    // Ordered by id, so the list keeps the order in which the providers were inserted.
    final String _sql = "SELECT * FROM location_provider ORDER BY id ASC";
    // No bind slots, since the query takes no arguments; the pooled object is released in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Indexes are looked up once by name before the loop; a missing column throws before any row
      // is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "interval");
      final int _cursorIndexOfFastestInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "fastestInterval");
      final int _cursorIndexOfMaxWaitTime = CursorUtil.getColumnIndexOrThrow(_cursor, "maxWaitTime");
      final int _cursorIndexOfIntervalInTransit = CursorUtil.getColumnIndexOrThrow(_cursor, "intervalInTransit");
      final int _cursorIndexOfFastestIntervalInTransit = CursorUtil.getColumnIndexOrThrow(_cursor, "fastestIntervalInTransit");
      final int _cursorIndexOfEventEntityMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "eventEntityMetadata");
      // Sized to the row count, so an empty table returns an empty list without growing it.
      final List<LocationProviderEntity> _result = new ArrayList<LocationProviderEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LocationProviderEntity _item;
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final long _tmpInterval;
        _tmpInterval = _cursor.getLong(_cursorIndexOfInterval);
        final long _tmpFastestInterval;
        _tmpFastestInterval = _cursor.getLong(_cursorIndexOfFastestInterval);
        final long _tmpMaxWaitTime;
        _tmpMaxWaitTime = _cursor.getLong(_cursorIndexOfMaxWaitTime);
        final long _tmpIntervalInTransit;
        _tmpIntervalInTransit = _cursor.getLong(_cursorIndexOfIntervalInTransit);
        final long _tmpFastestIntervalInTransit;
        _tmpFastestIntervalInTransit = _cursor.getLong(_cursorIndexOfFastestIntervalInTransit);
        final EventEntityMetadata _tmpEventEntityMetadata;
        final String _tmp;
        // A NULL column gives null metadata; text that Moshi cannot parse throws out of getAll.
        if (_cursor.isNull(_cursorIndexOfEventEntityMetadata)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfEventEntityMetadata);
        }
        _tmpEventEntityMetadata = EventEntityMetadata.fromJson(_tmp);
        // The constructor has no id parameter, so the row key is set just after construction.
        _item = new LocationProviderEntity(_tmpType,_tmpInterval,_tmpFastestInterval,_tmpMaxWaitTime,_tmpIntervalInTransit,_tmpFastestIntervalInTransit,_tmpEventEntityMetadata);
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when a row fails to convert, so the cursor is closed and the query returned to
      // its pool.
      _cursor.close();
      _statement.release();
    }
  }
}
