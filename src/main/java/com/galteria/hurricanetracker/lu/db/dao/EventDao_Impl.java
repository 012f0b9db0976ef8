/*
 * Room implementation of EventDao that maps EventEntity objects to event_item rows and back.
 * Writes go through two adapters and one shared statement, all created in the constructor and
 * reused on every call. Each write method runs inside a transaction that is marked successful only
 * after its statement finishes, so an exception rolls the whole call back. The read binds the
 * limit into a pooled query, resolves every column index once, then builds one EventEntity per
 * row. The column names and positions in the insert text, the bind calls and the read loop must
 * stay in step with each other and with the entity's fields.
 */
package com.galteria.hurricanetracker.lu.db.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galteria.hurricanetracker.lu.db.entities.EventEntity;
import com.galteria.hurricanetracker.lu.db.entities.EventEntityMetadata;
import com.galteria.hurricanetracker.lu.db.entities.EventName;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class EventDao_Impl implements EventDao {
  /**
   * The database that every method checks, opens transactions on and queries.
   */
  private final RoomDatabase __db;

  /**
   * Compiles its INSERT on first use and reuses it for each insertAll call.
   */
  private final EntityInsertionAdapter<EventEntity> __insertionAdapterOfEventEntity;

  /**
   * Used only by delete; it matches rows by id alone.
   */
  private final EntityDeletionOrUpdateAdapter<EventEntity> __deletionAdapterOfEventEntity;

  /**
   * Reused by deleteOlderData, which acquires it per call and must release it afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteOlderData;

  public EventDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Binds 20 values in the order of the INSERT text, so adding a column needs both a name in
    // that list and a bind at the matching position.
    this.__insertionAdapterOfEventEntity = new EntityInsertionAdapter<EventEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Same positional binding and nullif(?, 0) key handling as LocationDao_Impl.
        return "INSERT OR ABORT INTO `event_item`(`id`,`timestamp`,`name`,`timezone`,`countryCode`,`appStandbyBucket`,`exactAlarmSchedulePermissionGranted`,`highSamplingRateSensorsPermissionGranted`,`ignoreBatteryOptimization`,`isConnectedToWifi`,`isConnectedToPowerSource`,`currentCollectionFrequency`,`currentCollectionAccuracy`,`currentLocationConsent`,`osVersion`,`runningVersion`,`appVersion`,`sessionId`,`puid`,`eventEntityMetadata`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          final EventEntity value) {
        // An id of 0 becomes NULL through nullif, so the database assigns the key; any other id is
        // inserted as given, and one that already exists makes INSERT OR ABORT fail.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTimestamp());
        // The enum is stored as its normalized name, not its constant name.
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          // Example: TELEMETRY_EVENT is written as telemetry_event, which
          // __EventName_fromNormalizedName maps back to the constant on read.
          stmt.bindString(3, value.getName().getNormalizedName());
        }
        // Nullable text binds NULL rather than an empty string and reads back as null; every
        // nullable text column below follows the same pattern.
        if (value.getTimezone() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTimezone());
        }
        if (value.getCountryCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCountryCode());
        }
        // Stored as a plain integer and read back with getInt.
        stmt.bindLong(6, value.getAppStandbyBucket());
        final int _tmp;
        // Booleans are written as 1 or 0; the read treats any nonzero value as true.
        _tmp = value.getExactAlarmSchedulePermissionGranted() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getHighSamplingRateSensorsPermissionGranted() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getIgnoreBatteryOptimization() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isConnectedToWifi() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isConnectedToPowerSource() ? 1 : 0;
        stmt.bindLong(11, _tmp_4);
        if (value.getCurrentCollectionFrequency() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCurrentCollectionFrequency());
        }
        if (value.getCurrentCollectionAccuracy() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCurrentCollectionAccuracy());
        }
        if (value.getCurrentLocationConsent() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCurrentLocationConsent());
        }
        // osVersion is an INTEGER column in this table.
        stmt.bindLong(15, value.getOsVersion());
        if (value.getRunningVersion() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getRunningVersion());
        }
        if (value.getAppVersion() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getAppVersion());
        }
        if (value.getSessionId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getSessionId());
        }
        if (value.getPuid() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getPuid());
        }
        // The metadata is stored as one JSON text, or NULL when there is none.
        final String _tmp_5;
        _tmp_5 = EventEntityMetadata.toJson(value.getEventEntityMetadata());
        if (_tmp_5 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_5);
        }
      }
    };
    // Only the id is bound, so the other fields of a passed entity are ignored; entities returned
    // by getOldestEventsLimitedAmount carry the id this needs.
    this.__deletionAdapterOfEventEntity = new EntityDeletionOrUpdateAdapter<EventEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `event_item` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          final EventEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // The cutoff is the single bind slot; deleteOlderData sets it before each execution.
    this.__preparedStmtOfDeleteOlderData = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Inclusive bound on timestamp, as in LocationDao_Impl.
        final String _query = "DELETE FROM event_item WHERE timestamp <= ?";
        return _query;
      }
    };
  }

  /**
   * Inserts every entity in one transaction and returns the new row ids in argument order. If one
   * insert throws, setTransactionSuccessful is skipped and endTransaction rolls back the rows
   * already written. An empty argument list returns an empty list.
   */
  @Override
  public List<Long> insertAll(final EventEntity... eventEntity) {
    // Room's guard against blocking calls made from inside a suspending transaction; it throws
    // before any work starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfEventEntity.insertAndReturnIdsList(eventEntity);
      // Reached only when every insert succeeded; without this call endTransaction would roll the
      // batch back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes each entity by id in one transaction. Ids with no row are skipped without error, and
   * the number of removed rows is not reported.
   */
  @Override
  public void delete(final EventEntity... eventEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the shared DELETE once for each entity in the array.
      __deletionAdapterOfEventEntity.handleMultiple(eventEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Binds the cutoff before opening the transaction and returns the count that executeUpdateDelete
   * reports. Example: rows stamped 100, 200 and 300 with cutoff 200 lose the first two, and the
   * method returns 2.
   */
  @Override
  public int deleteOlderData(final long deleteIfOlderThan) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, and every acquire needs the release in the
    // finally block, even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOlderData.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, deleteIfOlderThan);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released only after the transaction has ended, so the statement is not handed out again
      // while it is still in use.
      __preparedStmtOfDeleteOlderData.release(_stmt);
    }
  }

  /**
   * Returns at most limit events, oldest timestamp first; rows with equal timestamps come back in
   * no fixed order. A limit of 0 gives an empty list, and in SQLite a negative limit means no
   * limit. It is a single read, so no transaction is opened.
   */
  @Override
  public List<EventEntity> getOldestEventsLimitedAmount(final int limit) {
    final String _sql = "SELECT * FROM event_item ORDER BY timestamp ASC LIMIT ?";
    // A pooled query object with one bind slot; it goes back to the pool in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Indexes are looked up once by name, so the column order of SELECT * does not matter; a
      // missing column throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "timezone");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
      final int _cursorIndexOfAppStandbyBucket = CursorUtil.getColumnIndexOrThrow(_cursor, "appStandbyBucket");
      final int _cursorIndexOfExactAlarmSchedulePermissionGranted = CursorUtil.getColumnIndexOrThrow(_cursor, "exactAlarmSchedulePermissionGranted");
      final int _cursorIndexOfHighSamplingRateSensorsPermissionGranted = CursorUtil.getColumnIndexOrThrow(_cursor, "highSamplingRateSensorsPermissionGranted");
      final int _cursorIndexOfIgnoreBatteryOptimization = CursorUtil.getColumnIndexOrThrow(_cursor, "ignoreBatteryOptimization");
      final int _cursorIndexOfIsConnectedToWifi = CursorUtil.getColumnIndexOrThrow(_cursor, "isConnectedToWifi");
      final int _cursorIndexOfIsConnectedToPowerSource = CursorUtil.getColumnIndexOrThrow(_cursor, "isConnectedToPowerSource");
      final int _cursorIndexOfCurrentCollectionFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "currentCollectionFrequency");
      final int _cursorIndexOfCurrentCollectionAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "currentCollectionAccuracy");
      final int _cursorIndexOfCurrentLocationConsent = CursorUtil.getColumnIndexOrThrow(_cursor, "currentLocationConsent");
      final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersion");
      final int _cursorIndexOfRunningVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "runningVersion");
      final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
      final int _cursorIndexOfPuid = CursorUtil.getColumnIndexOrThrow(_cursor, "puid");
      final int _cursorIndexOfEventEntityMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "eventEntityMetadata");
      // Sized to the row count so the list does not grow while it is filled.
      final List<EventEntity> _result = new ArrayList<EventEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EventEntity _item;
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final EventName _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          // Null names skip the lookup; an unrecognised stored name throws here and aborts the
          // whole read.
          _tmpName = __EventName_fromNormalizedName(_cursor.getString(_cursorIndexOfName));
        }
        final String _tmpTimezone;
        if (_cursor.isNull(_cursorIndexOfTimezone)) {
          _tmpTimezone = null;
        } else {
          _tmpTimezone = _cursor.getString(_cursorIndexOfTimezone);
        }
        final String _tmpCountryCode;
        if (_cursor.isNull(_cursorIndexOfCountryCode)) {
          _tmpCountryCode = null;
        } else {
          _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
        }
        final int _tmpAppStandbyBucket;
        _tmpAppStandbyBucket = _cursor.getInt(_cursorIndexOfAppStandbyBucket);
        final boolean _tmpExactAlarmSchedulePermissionGranted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfExactAlarmSchedulePermissionGranted);
        // Example: a stored 1, or any other nonzero value, reads as true; 0 reads as false.
        _tmpExactAlarmSchedulePermissionGranted = _tmp != 0;
        final boolean _tmpHighSamplingRateSensorsPermissionGranted;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHighSamplingRateSensorsPermissionGranted);
        _tmpHighSamplingRateSensorsPermissionGranted = _tmp_1 != 0;
        final boolean _tmpIgnoreBatteryOptimization;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIgnoreBatteryOptimization);
        _tmpIgnoreBatteryOptimization = _tmp_2 != 0;
        final boolean _tmpIsConnectedToWifi;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsConnectedToWifi);
        _tmpIsConnectedToWifi = _tmp_3 != 0;
        final boolean _tmpIsConnectedToPowerSource;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsConnectedToPowerSource);
        _tmpIsConnectedToPowerSource = _tmp_4 != 0;
        final String _tmpCurrentCollectionFrequency;
        if (_cursor.isNull(_cursorIndexOfCurrentCollectionFrequency)) {
          _tmpCurrentCollectionFrequency = null;
        } else {
          _tmpCurrentCollectionFrequency = _cursor.getString(_cursorIndexOfCurrentCollectionFrequency);
        }
        final String _tmpCurrentCollectionAccuracy;
        if (_cursor.isNull(_cursorIndexOfCurrentCollectionAccuracy)) {
          _tmpCurrentCollectionAccuracy = null;
        } else {
          _tmpCurrentCollectionAccuracy = _cursor.getString(_cursorIndexOfCurrentCollectionAccuracy);
        }
        final String _tmpCurrentLocationConsent;
        if (_cursor.isNull(_cursorIndexOfCurrentLocationConsent)) {
          _tmpCurrentLocationConsent = null;
        } else {
          _tmpCurrentLocationConsent = _cursor.getString(_cursorIndexOfCurrentLocationConsent);
        }
        final int _tmpOsVersion;
        // Read with getInt to match the int the entity constructor takes.
        _tmpOsVersion = _cursor.getInt(_cursorIndexOfOsVersion);
        final String _tmpRunningVersion;
        if (_cursor.isNull(_cursorIndexOfRunningVersion)) {
          _tmpRunningVersion = null;
        } else {
          _tmpRunningVersion = _cursor.getString(_cursorIndexOfRunningVersion);
        }
        final String _tmpAppVersion;
        if (_cursor.isNull(_cursorIndexOfAppVersion)) {
          _tmpAppVersion = null;
        } else {
          _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
        }
        final String _tmpSessionId;
        if (_cursor.isNull(_cursorIndexOfSessionId)) {
          _tmpSessionId = null;
        } else {
          _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
        }
        final String _tmpPuid;
        if (_cursor.isNull(_cursorIndexOfPuid)) {
          _tmpPuid = null;
        } else {
          _tmpPuid = _cursor.getString(_cursorIndexOfPuid);
        }
        final EventEntityMetadata _tmpEventEntityMetadata;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfEventEntityMetadata)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfEventEntityMetadata);
        }
        // A NULL column gives null metadata; text that Moshi cannot parse throws out of the read.
        _tmpEventEntityMetadata = EventEntityMetadata.fromJson(_tmp_5);
        // The constructor has no id parameter, so the row key is set afterwards; without setId the
        // entity would not carry the key that delete matches on.
        _item = new EventEntity(_tmpTimestamp,_tmpName,_tmpTimezone,_tmpCountryCode,_tmpAppStandbyBucket,_tmpExactAlarmSchedulePermissionGranted,_tmpHighSamplingRateSensorsPermissionGranted,_tmpIgnoreBatteryOptimization,_tmpIsConnectedToWifi,_tmpIsConnectedToPowerSource,_tmpCurrentCollectionFrequency,_tmpCurrentCollectionAccuracy,_tmpCurrentLocationConsent,_tmpOsVersion,_tmpRunningVersion,_tmpAppVersion,_tmpSessionId,_tmpPuid,_tmpEventEntityMetadata);
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when building an entity throws, so the cursor and the pooled query are never
      // left open.
      _cursor.close();
      _statement.release();
    }
  }

  // Maps the stored normalized name back to its constant; an unknown name throws.
  private EventName __EventName_fromNormalizedName(@NonNull final String _value) {
    // A linear scan over the constants, comparing normalized names exactly; example:
    // telemetry_event returns TELEMETRY_EVENT.
    for (EventName _name : EventName.values()) {
      if (_name.getNormalizedName().equals(_value)) {
        return _name;
      }
    }
    throw new IllegalArgumentException("Can't convert value to EventName, unknown value: " + _value);
  }
}
