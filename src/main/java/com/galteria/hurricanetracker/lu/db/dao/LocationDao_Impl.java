/*
 * Stores and reads location rows in the SQLite table location_items through a RoomDatabase,
 * implementing LocationDao. The constructor prepares reusable statements once: an insert adapter
 * and an update adapter that bind all 25 columns, a delete adapter keyed by id, and two shared
 * statements, one that back-fills providerUserId and one that prunes rows by timestamp. Every
 * write method runs inside its own transaction, marks it successful only after the statement
 * returns, and ends it in a finally block, so a thrown exception rolls the write back. The three
 * read methods build LocationEntity objects from a cursor column by column, keep nullable columns
 * as null, and close the cursor and release the query when done.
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

import com.galteria.hurricanetracker.lu.db.entities.LocationEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps LocationEntity objects to rows of location_items and back. Column names in the SQL strings,
 * the bind positions and the cursor lookups must stay in step with one another and with the
 * table's columns; a mismatch shows up as a wrong value in a column, or as an exception when a
 * read looks up a column name.
 */
@SuppressWarnings("unchecked")
public final class LocationDao_Impl implements LocationDao {
  /**
   * The database that every statement and query below runs against; its begin and end transaction
   * calls bracket every write.
   */
  private final RoomDatabase __db;

  /**
   * Prepared insert for a whole LocationEntity, reused by insertAll for each element of the batch.
   */
  private final EntityInsertionAdapter<LocationEntity> __insertionAdapterOfLocationEntity;

  /**
   * Prepared delete that needs only the entity's id; the other fields of the entity passed in are
   * ignored.
   */
  private final EntityDeletionOrUpdateAdapter<LocationEntity> __deletionAdapterOfLocationEntity;

  /**
   * Prepared full-row update matched by id, used by updateExistingLocationEntity.
   */
  private final EntityDeletionOrUpdateAdapter<LocationEntity> __updateAdapterOfLocationEntity;

  /**
   * Shared statement that writes one providerUserId into rows that have none; acquired and
   * released around each call of updateExistingLocationEntityWithNewPUID.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateExistingLocationEntityWithNewPUID;

  /**
   * Shared statement that removes rows at or before a timestamp cutoff; acquired and released
   * around each call of deleteOlderData.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteOlderData;

  /**
   * Builds the adapters and shared statements against the given database. Only their SQL and bind
   * logic are set up here; the methods below trigger each statement's execution.
   */
  public LocationDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter: createQuery gives the SQL and bind fills its 25 placeholders from one
    // entity, in the same order as the column list.
    this.__insertionAdapterOfLocationEntity = new EntityInsertionAdapter<LocationEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity whose id is still 0 is inserted
        // without an explicit key value. With OR ABORT, a constraint conflict aborts the statement
        // and throws instead of overwriting an existing row.
        return "INSERT OR ABORT INTO `location_items`(`id`,`timestamp`,`timezone`,`locallyReceivedTimestamp`,`latitude`,`longitude`,`altitude`,`course`,`courseAccuracy`,`elapsedRealtimeNanos`,`elapsedRealtimeUncertaintyNanos`,`provider`,`providerExtras`,`accuracy`,`verticalAccuracy`,`speed`,`speedAccuracy`,`sessionId`,`osVersion`,`runningVersion`,`appVersion`,`charging`,`batteryPercentage`,`collectionMechanism`,`providerUserId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          final LocationEntity value) {
        // Position 1 feeds the nullif above, so an entity with id 7 is inserted as key 7 while one
        // with id 0 is inserted with a NULL key.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTimestamp());
        // Nullable fields are tested before binding because bindString and bindDouble take values,
        // not null; a null field is written as SQL NULL so reads can hand back null rather than a
        // number or empty text.
        if (value.getTimezone() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTimezone());
        }
        stmt.bindLong(4, value.getLocallyReceivedTimestamp());
        // Latitude, longitude and altitude are primitive doubles and are bound without a null
        // check, so these columns get a number on every insert.
        stmt.bindDouble(5, value.getLatitude());
        stmt.bindDouble(6, value.getLongitude());
        stmt.bindDouble(7, value.getAltitude());
        stmt.bindDouble(8, value.getCourse());
        // courseAccuracy is a boxed value, which is why it gets a null branch while course on the
        // line above does not.
        if (value.getCourseAccuracy() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getCourseAccuracy());
        }
        // elapsedRealtimeNanos is bound as a long, but its uncertainty at position 11 is bound as
        // a double and read back as a Double.
        stmt.bindLong(10, value.getElapsedRealtimeNanos());
        if (value.getElapsedRealtimeUncertaintyNanos() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.getElapsedRealtimeUncertaintyNanos());
        }
        if (value.getProvider() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getProvider());
        }
        if (value.getProviderExtras() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getProviderExtras());
        }
        stmt.bindDouble(14, value.getAccuracy());
        if (value.getVerticalAccuracy() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindDouble(15, value.getVerticalAccuracy());
        }
        stmt.bindDouble(16, value.getSpeed());
        if (value.getSpeedAccuracy() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindDouble(17, value.getSpeedAccuracy());
        }
        if (value.getSessionId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getSessionId());
        }
        if (value.getOsVersion() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getOsVersion());
        }
        if (value.getRunningVersion() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getRunningVersion());
        }
        if (value.getAppVersion() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getAppVersion());
        }
        // The boolean charging flag is stored as an integer: true becomes 1 and false becomes 0,
        // which the readers turn back with a non-zero test.
        final int _tmp;
        _tmp = value.getCharging() ? 1 : 0;
        stmt.bindLong(22, _tmp);
        // batteryPercentage is a primitive int and bound as-is; no range check happens here, so
        // whatever the entity holds is stored.
        stmt.bindLong(23, value.getBatteryPercentage());
        if (value.getCollectionMechanism() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getCollectionMechanism());
        }
        // providerUserId may be null on insert; such rows are the ones
        // updateExistingLocationEntityWithNewPUID later fills in.
        if (value.getProviderUserId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getProviderUserId());
        }
      }
    };
    // Delete adapter: bind sets the single placeholder from the entity's id, so two entities with
    // the same id delete the same row, and an id absent from the table deletes nothing.
    this.__deletionAdapterOfLocationEntity = new EntityDeletionOrUpdateAdapter<LocationEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `location_items` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          final LocationEntity value) {
        // Only the id identifies the row; changing other fields of the entity has no effect on
        // which row is removed.
        stmt.bindLong(1, value.getId());
      }
    };
    // Update adapter: positions 1 to 25 carry the new values and position 26 carries the id used
    // to find the row to change.
    this.__updateAdapterOfLocationEntity = new EntityDeletionOrUpdateAdapter<LocationEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR REPLACE means that if the new values clash with a unique constraint held by another
        // row, that other row is deleted so this update can go through. A row is matched by id
        // only; if no row has that id, nothing changes and no row is inserted.
        return "UPDATE OR REPLACE `location_items` SET `id` = ?,`timestamp` = ?,`timezone` = ?,`locallyReceivedTimestamp` = ?,`latitude` = ?,`longitude` = ?,`altitude` = ?,`course` = ?,`courseAccuracy` = ?,`elapsedRealtimeNanos` = ?,`elapsedRealtimeUncertaintyNanos` = ?,`provider` = ?,`providerExtras` = ?,`accuracy` = ?,`verticalAccuracy` = ?,`speed` = ?,`speedAccuracy` = ?,`sessionId` = ?,`osVersion` = ?,`runningVersion` = ?,`appVersion` = ?,`charging` = ?,`batteryPercentage` = ?,`collectionMechanism` = ?,`providerUserId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          final LocationEntity value) {
        // The id is written back into itself here and also used at position 26 in the WHERE
        // clause, so an update never moves a row to a different id.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTimestamp());
        if (value.getTimezone() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTimezone());
        }
        stmt.bindLong(4, value.getLocallyReceivedTimestamp());
        stmt.bindDouble(5, value.getLatitude());
        stmt.bindDouble(6, value.getLongitude());
        stmt.bindDouble(7, value.getAltitude());
        stmt.bindDouble(8, value.getCourse());
        // Same null handling as the insert binder, so reading the updated row hands back the same
        // nulls the entity held.
        if (value.getCourseAccuracy() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getCourseAccuracy());
        }
        stmt.bindLong(10, value.getElapsedRealtimeNanos());
        if (value.getElapsedRealtimeUncertaintyNanos() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.getElapsedRealtimeUncertaintyNanos());
        }
        if (value.getProvider() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getProvider());
        }
        if (value.getProviderExtras() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getProviderExtras());
        }
        stmt.bindDouble(14, value.getAccuracy());
        if (value.getVerticalAccuracy() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindDouble(15, value.getVerticalAccuracy());
        }
        stmt.bindDouble(16, value.getSpeed());
        if (value.getSpeedAccuracy() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindDouble(17, value.getSpeedAccuracy());
        }
        if (value.getSessionId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getSessionId());
        }
        if (value.getOsVersion() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getOsVersion());
        }
        if (value.getRunningVersion() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getRunningVersion());
        }
        if (value.getAppVersion() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getAppVersion());
        }
        final int _tmp;
        // Same 1 or 0 encoding as the insert, keeping both writers compatible with the non-zero
        // test used on read.
        _tmp = value.getCharging() ? 1 : 0;
        stmt.bindLong(22, _tmp);
        stmt.bindLong(23, value.getBatteryPercentage());
        if (value.getCollectionMechanism() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getCollectionMechanism());
        }
        if (value.getProviderUserId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getProviderUserId());
        }
        // Extra bind for the WHERE clause; dropping it would leave the last placeholder unbound,
        // so the WHERE clause would not match the entity's row.
        stmt.bindLong(26, value.getId());
      }
    };
    // Shared statement for back-filling providerUserId; its single placeholder is the new value.
    this.__preparedStmtOfUpdateExistingLocationEntityWithNewPUID = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Only rows whose providerUserId IS NULL are touched, so rows that already carry a value
        // keep it. Running it twice with different values leaves the first value in place on every
        // row it filled.
        final String _query = "UPDATE location_items SET providerUserId = ? WHERE providerUserId IS NULL";
        return _query;
      }
    };
    // Shared statement for pruning by timestamp; its single placeholder is the cutoff.
    this.__preparedStmtOfDeleteOlderData = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The comparison is inclusive: with a cutoff of 1000, rows with timestamp 999 and 1000 are
        // removed and a row with 1001 stays.
        final String _query = "DELETE FROM location_items WHERE timestamp <=?";
        return _query;
      }
    };
  }

  /**
   * Inserts every given entity in one transaction and returns the ids produced, one per entity in
   * argument order. An empty argument inserts nothing and gives an empty list.
   */
  @Override
  public List<Long> insertAll(final LocationEntity... locationEntity) {
    // Checked before touching the database, so this blocking call is refused where the database
    // forbids it rather than running inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If any insert in the batch fails, for example on a constraint conflict under OR ABORT, the
      // exception skips the success mark below and the whole batch is rolled back, so no partial
      // batch is left in the table.
      final List<Long> _result = __insertionAdapterOfLocationEntity.insertAndReturnIdsList(locationEntity);
      // Must come after the inserts; calling it earlier would commit even when a later insert
      // threw.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both success and failure: it commits when the transaction was marked successful
      // and rolls back otherwise.
      __db.endTransaction();
    }
  }

  /**
   * Deletes each given entity by id within one transaction; ids that match no row are passed over
   * without error.
   */
  @Override
  public void delete(final LocationEntity... locationEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All the deletes share the enclosing transaction, so an exception partway through undoes
      // the deletes already made in this call.
      __deletionAdapterOfLocationEntity.handleMultiple(locationEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites the stored row that has this entity's id with all of the entity's fields, inside a
   * transaction.
   */
  @Override
  public void updateExistingLocationEntity(final LocationEntity locationEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The number of rows changed is discarded, so a caller cannot tell from this method whether
      // a matching row existed.
      __updateAdapterOfLocationEntity.handle(locationEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Gives every row that lacks a providerUserId the value passed in. Passing null binds SQL NULL,
   * which rewrites those rows with NULL and leaves them unfilled.
   */
  @Override
  public void updateExistingLocationEntityWithNewPUID(final String providerUserId) {
    __db.assertNotSuspendingTransaction();
    // Acquiring the shared statement before binding; each acquire is matched by the release in the
    // finally block below, so the compiled statement can be reused on the next call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateExistingLocationEntityWithNewPUID.acquire();
    int _argIndex = 1;
    // The null branch avoids calling bindString with null, which the statement would not accept.
    if (providerUserId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, providerUserId);
    }
    // The transaction starts after binding, so a failure while binding happens before any
    // transaction is opened.
    __db.beginTransaction();
    try {
      // The count of changed rows is not returned; callers only learn that the statement ran.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, on success or failure, so the shared statement is
      // returned even when execution throws.
      __preparedStmtOfUpdateExistingLocationEntityWithNewPUID.release(_stmt);
    }
  }

  /**
   * Removes rows whose timestamp is less than or equal to the cutoff and returns how many were
   * removed, 0 when none qualify.
   */
  @Override
  public int deleteOlderData(final long deleteIfOlderThan) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOlderData.acquire();
    int _argIndex = 1;
    // The cutoff is bound as a long and compared against the stored timestamp, so both must use
    // the same time unit for the cutoff to mean what the caller intends.
    _stmt.bindLong(_argIndex, deleteIfOlderThan);
    __db.beginTransaction();
    try {
      // executeUpdateDelete reports the number of deleted rows; this value is what the caller
      // receives once the transaction is committed.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // As in the method above, the shared statement is given back after the transaction ends so
      // later calls can reuse it.
      __preparedStmtOfDeleteOlderData.release(_stmt);
    }
  }

  /**
   * Reads every row of location_items into a list of entities. No ORDER BY is used, so the list
   * order is whatever SQLite returns and should not be relied on.
   */
  @Override
  public List<LocationEntity> getAll() {
    final String _sql = "SELECT * FROM location_items";
    // The query has no arguments, hence 0; the pooled query object is returned in the finally
    // block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The read runs outside any explicit transaction, so it sees the table as it stands at the
    // time of the query.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Each column index is looked up once by name before the loop; a missing column throws here
      // instead of reading a wrong column inside the loop.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "timezone");
      final int _cursorIndexOfLocallyReceivedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "locallyReceivedTimestamp");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "course");
      final int _cursorIndexOfCourseAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "courseAccuracy");
      final int _cursorIndexOfElapsedRealtimeNanos = CursorUtil.getColumnIndexOrThrow(_cursor, "elapsedRealtimeNanos");
      final int _cursorIndexOfElapsedRealtimeUncertaintyNanos = CursorUtil.getColumnIndexOrThrow(_cursor, "elapsedRealtimeUncertaintyNanos");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
      final int _cursorIndexOfProviderExtras = CursorUtil.getColumnIndexOrThrow(_cursor, "providerExtras");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfVerticalAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "verticalAccuracy");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfSpeedAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "speedAccuracy");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
      final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersion");
      final int _cursorIndexOfRunningVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "runningVersion");
      final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
      final int _cursorIndexOfCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "charging");
      final int _cursorIndexOfBatteryPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryPercentage");
      final int _cursorIndexOfCollectionMechanism = CursorUtil.getColumnIndexOrThrow(_cursor, "collectionMechanism");
      final int _cursorIndexOfProviderUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "providerUserId");
      // The list is sized to the cursor's row count up front; an empty table yields an empty list,
      // not null.
      final List<LocationEntity> _result = new ArrayList<LocationEntity>(_cursor.getCount());
      // moveToNext starts before the first row, so the loop body runs once per row and not at all
      // when the cursor is empty.
      while (_cursor.moveToNext()) {
        final LocationEntity _item;
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpTimezone;
        // Nullable columns are tested with isNull first; reading a NULL with getString or a
        // numeric getter could produce a value instead of null, so this keeps null fields null.
        if (_cursor.isNull(_cursorIndexOfTimezone)) {
          _tmpTimezone = null;
        } else {
          _tmpTimezone = _cursor.getString(_cursorIndexOfTimezone);
        }
        final long _tmpLocallyReceivedTimestamp;
        _tmpLocallyReceivedTimestamp = _cursor.getLong(_cursorIndexOfLocallyReceivedTimestamp);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final double _tmpAltitude;
        _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
        // course, accuracy and speed are read with getFloat; a stored NULL in these primitive
        // fields could not be kept as null.
        final float _tmpCourse;
        _tmpCourse = _cursor.getFloat(_cursorIndexOfCourse);
        // courseAccuracy, verticalAccuracy and speedAccuracy use boxed Float so a NULL column maps
        // to null instead of a number.
        final Float _tmpCourseAccuracy;
        if (_cursor.isNull(_cursorIndexOfCourseAccuracy)) {
          _tmpCourseAccuracy = null;
        } else {
          _tmpCourseAccuracy = _cursor.getFloat(_cursorIndexOfCourseAccuracy);
        }
        final long _tmpElapsedRealtimeNanos;
        _tmpElapsedRealtimeNanos = _cursor.getLong(_cursorIndexOfElapsedRealtimeNanos);
        final Double _tmpElapsedRealtimeUncertaintyNanos;
        if (_cursor.isNull(_cursorIndexOfElapsedRealtimeUncertaintyNanos)) {
          _tmpElapsedRealtimeUncertaintyNanos = null;
        } else {
          _tmpElapsedRealtimeUncertaintyNanos = _cursor.getDouble(_cursorIndexOfElapsedRealtimeUncertaintyNanos);
        }
        final String _tmpProvider;
        if (_cursor.isNull(_cursorIndexOfProvider)) {
          _tmpProvider = null;
        } else {
          _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
        }
        final String _tmpProviderExtras;
        if (_cursor.isNull(_cursorIndexOfProviderExtras)) {
          _tmpProviderExtras = null;
        } else {
          _tmpProviderExtras = _cursor.getString(_cursorIndexOfProviderExtras);
        }
        final float _tmpAccuracy;
        _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        final Float _tmpVerticalAccuracy;
        if (_cursor.isNull(_cursorIndexOfVerticalAccuracy)) {
          _tmpVerticalAccuracy = null;
        } else {
          _tmpVerticalAccuracy = _cursor.getFloat(_cursorIndexOfVerticalAccuracy);
        }
        final float _tmpSpeed;
        _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
        final Float _tmpSpeedAccuracy;
        if (_cursor.isNull(_cursorIndexOfSpeedAccuracy)) {
          _tmpSpeedAccuracy = null;
        } else {
          _tmpSpeedAccuracy = _cursor.getFloat(_cursorIndexOfSpeedAccuracy);
        }
        final String _tmpSessionId;
        if (_cursor.isNull(_cursorIndexOfSessionId)) {
          _tmpSessionId = null;
        } else {
          _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
        }
        final String _tmpOsVersion;
        if (_cursor.isNull(_cursorIndexOfOsVersion)) {
          _tmpOsVersion = null;
        } else {
          _tmpOsVersion = _cursor.getString(_cursorIndexOfOsVersion);
        }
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
        // Decodes the 1 or 0 written by the insert and update binders: any non-zero integer reads
        // as true, 0 reads as false.
        final boolean _tmpCharging;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCharging);
        _tmpCharging = _tmp != 0;
        final int _tmpBatteryPercentage;
        _tmpBatteryPercentage = _cursor.getInt(_cursorIndexOfBatteryPercentage);
        final String _tmpCollectionMechanism;
        if (_cursor.isNull(_cursorIndexOfCollectionMechanism)) {
          _tmpCollectionMechanism = null;
        } else {
          _tmpCollectionMechanism = _cursor.getString(_cursorIndexOfCollectionMechanism);
        }
        final String _tmpProviderUserId;
        if (_cursor.isNull(_cursorIndexOfProviderUserId)) {
          _tmpProviderUserId = null;
        } else {
          _tmpProviderUserId = _cursor.getString(_cursorIndexOfProviderUserId);
        }
        // The constructor takes every field except the id, in this exact order; swapping two
        // arguments of the same type, such as latitude and longitude, would compile but store each
        // value in the other's field.
        _item = new LocationEntity(_tmpTimestamp,_tmpTimezone,_tmpLocallyReceivedTimestamp,_tmpLatitude,_tmpLongitude,_tmpAltitude,_tmpCourse,_tmpCourseAccuracy,_tmpElapsedRealtimeNanos,_tmpElapsedRealtimeUncertaintyNanos,_tmpProvider,_tmpProviderExtras,_tmpAccuracy,_tmpVerticalAccuracy,_tmpSpeed,_tmpSpeedAccuracy,_tmpSessionId,_tmpOsVersion,_tmpRunningVersion,_tmpAppVersion,_tmpCharging,_tmpBatteryPercentage,_tmpCollectionMechanism,_tmpProviderUserId);
        // The id is set after construction because it is not a constructor argument; skipping this
        // line would leave each entity without its stored id, so a later delete or update through
        // this DAO would not target its row.
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one stored row by exact timestamp, longitude, latitude and accuracy, and returns it
   * or null when none matches.
   */
  @Override
  public LocationEntity getLocationByParams(final long timestamp, final double longitude,
      final double latitude, final float accuracy) {
    // Matching uses exact equality on floating-point columns, so a coordinate that differs in the
    // last digit finds no row.
    final String _sql = "SELECT * FROM location_items WHERE timestamp= ? AND longitude = ? AND latitude = ? AND accuracy = ?";
    // Four placeholders are declared, matching the four bind calls that follow in the same order
    // as the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, timestamp);
    _argIndex = 2;
    // Longitude is bound before latitude here to follow the SQL order; the method parameters list
    // them in that same order.
    _statement.bindDouble(_argIndex, longitude);
    _argIndex = 3;
    _statement.bindDouble(_argIndex, latitude);
    _argIndex = 4;
    // The float accuracy is widened to double, just as the insert binder widens it; for example
    // 0.1f becomes 0.10000000149011612 on both sides, so a row stored from the same float compares
    // equal.
    _statement.bindDouble(_argIndex, accuracy);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "timezone");
      final int _cursorIndexOfLocallyReceivedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "locallyReceivedTimestamp");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "course");
      final int _cursorIndexOfCourseAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "courseAccuracy");
      final int _cursorIndexOfElapsedRealtimeNanos = CursorUtil.getColumnIndexOrThrow(_cursor, "elapsedRealtimeNanos");
      final int _cursorIndexOfElapsedRealtimeUncertaintyNanos = CursorUtil.getColumnIndexOrThrow(_cursor, "elapsedRealtimeUncertaintyNanos");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
      final int _cursorIndexOfProviderExtras = CursorUtil.getColumnIndexOrThrow(_cursor, "providerExtras");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfVerticalAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "verticalAccuracy");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfSpeedAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "speedAccuracy");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
      final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersion");
      final int _cursorIndexOfRunningVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "runningVersion");
      final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
      final int _cursorIndexOfCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "charging");
      final int _cursorIndexOfBatteryPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryPercentage");
      final int _cursorIndexOfCollectionMechanism = CursorUtil.getColumnIndexOrThrow(_cursor, "collectionMechanism");
      final int _cursorIndexOfProviderUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "providerUserId");
      final LocationEntity _result;
      // moveToFirst reads only the first matching row; if several rows match, the one returned
      // depends on the order SQLite yields them.
      if (_cursor.moveToFirst()) {
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpTimezone;
        if (_cursor.isNull(_cursorIndexOfTimezone)) {
          _tmpTimezone = null;
        } else {
          _tmpTimezone = _cursor.getString(_cursorIndexOfTimezone);
        }
        final long _tmpLocallyReceivedTimestamp;
        _tmpLocallyReceivedTimestamp = _cursor.getLong(_cursorIndexOfLocallyReceivedTimestamp);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final double _tmpAltitude;
        _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
        final float _tmpCourse;
        _tmpCourse = _cursor.getFloat(_cursorIndexOfCourse);
        final Float _tmpCourseAccuracy;
        if (_cursor.isNull(_cursorIndexOfCourseAccuracy)) {
          _tmpCourseAccuracy = null;
        } else {
          _tmpCourseAccuracy = _cursor.getFloat(_cursorIndexOfCourseAccuracy);
        }
        final long _tmpElapsedRealtimeNanos;
        _tmpElapsedRealtimeNanos = _cursor.getLong(_cursorIndexOfElapsedRealtimeNanos);
        final Double _tmpElapsedRealtimeUncertaintyNanos;
        if (_cursor.isNull(_cursorIndexOfElapsedRealtimeUncertaintyNanos)) {
          _tmpElapsedRealtimeUncertaintyNanos = null;
        } else {
          _tmpElapsedRealtimeUncertaintyNanos = _cursor.getDouble(_cursorIndexOfElapsedRealtimeUncertaintyNanos);
        }
        final String _tmpProvider;
        if (_cursor.isNull(_cursorIndexOfProvider)) {
          _tmpProvider = null;
        } else {
          _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
        }
        final String _tmpProviderExtras;
        if (_cursor.isNull(_cursorIndexOfProviderExtras)) {
          _tmpProviderExtras = null;
        } else {
          _tmpProviderExtras = _cursor.getString(_cursorIndexOfProviderExtras);
        }
        final float _tmpAccuracy;
        _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        final Float _tmpVerticalAccuracy;
        if (_cursor.isNull(_cursorIndexOfVerticalAccuracy)) {
          _tmpVerticalAccuracy = null;
        } else {
          _tmpVerticalAccuracy = _cursor.getFloat(_cursorIndexOfVerticalAccuracy);
        }
        final float _tmpSpeed;
        _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
        final Float _tmpSpeedAccuracy;
        if (_cursor.isNull(_cursorIndexOfSpeedAccuracy)) {
          _tmpSpeedAccuracy = null;
        } else {
          _tmpSpeedAccuracy = _cursor.getFloat(_cursorIndexOfSpeedAccuracy);
        }
        final String _tmpSessionId;
        if (_cursor.isNull(_cursorIndexOfSessionId)) {
          _tmpSessionId = null;
        } else {
          _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
        }
        final String _tmpOsVersion;
        if (_cursor.isNull(_cursorIndexOfOsVersion)) {
          _tmpOsVersion = null;
        } else {
          _tmpOsVersion = _cursor.getString(_cursorIndexOfOsVersion);
        }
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
        final boolean _tmpCharging;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCharging);
        _tmpCharging = _tmp != 0;
        final int _tmpBatteryPercentage;
        _tmpBatteryPercentage = _cursor.getInt(_cursorIndexOfBatteryPercentage);
        final String _tmpCollectionMechanism;
        if (_cursor.isNull(_cursorIndexOfCollectionMechanism)) {
          _tmpCollectionMechanism = null;
        } else {
          _tmpCollectionMechanism = _cursor.getString(_cursorIndexOfCollectionMechanism);
        }
        final String _tmpProviderUserId;
        if (_cursor.isNull(_cursorIndexOfProviderUserId)) {
          _tmpProviderUserId = null;
        } else {
          _tmpProviderUserId = _cursor.getString(_cursorIndexOfProviderUserId);
        }
        // Built with the same field order as in getAll, and the id is then set from the row just
        // as there.
        _result = new LocationEntity(_tmpTimestamp,_tmpTimezone,_tmpLocallyReceivedTimestamp,_tmpLatitude,_tmpLongitude,_tmpAltitude,_tmpCourse,_tmpCourseAccuracy,_tmpElapsedRealtimeNanos,_tmpElapsedRealtimeUncertaintyNanos,_tmpProvider,_tmpProviderExtras,_tmpAccuracy,_tmpVerticalAccuracy,_tmpSpeed,_tmpSpeedAccuracy,_tmpSessionId,_tmpOsVersion,_tmpRunningVersion,_tmpAppVersion,_tmpCharging,_tmpBatteryPercentage,_tmpCollectionMechanism,_tmpProviderUserId);
        _result.setId(_cursor.getLong(_cursorIndexOfId));
      } else {
        // No matching row gives null, so callers must handle a missing result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns up to limit rows with the smallest timestamps, earliest first.
   */
  @Override
  public List<LocationEntity> getOldestLocationsLimitedAmount(final int limit) {
    // Rows sharing a timestamp have no set order among themselves. For example, with timestamps 5,
    // 2, 9 and 2 and a limit of 3, the result holds the two rows with 2, in either order, then the
    // row with 5.
    final String _sql = "SELECT * FROM location_items ORDER BY timestamp ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The limit is bound as a long; in SQLite a limit of 0 returns no rows and a negative limit
    // places no cap on the count.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "timezone");
      final int _cursorIndexOfLocallyReceivedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "locallyReceivedTimestamp");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "course");
      final int _cursorIndexOfCourseAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "courseAccuracy");
      final int _cursorIndexOfElapsedRealtimeNanos = CursorUtil.getColumnIndexOrThrow(_cursor, "elapsedRealtimeNanos");
      final int _cursorIndexOfElapsedRealtimeUncertaintyNanos = CursorUtil.getColumnIndexOrThrow(_cursor, "elapsedRealtimeUncertaintyNanos");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
      final int _cursorIndexOfProviderExtras = CursorUtil.getColumnIndexOrThrow(_cursor, "providerExtras");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfVerticalAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "verticalAccuracy");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfSpeedAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "speedAccuracy");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
      final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersion");
      final int _cursorIndexOfRunningVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "runningVersion");
      final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
      final int _cursorIndexOfCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "charging");
      final int _cursorIndexOfBatteryPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryPercentage");
      final int _cursorIndexOfCollectionMechanism = CursorUtil.getColumnIndexOrThrow(_cursor, "collectionMechanism");
      final int _cursorIndexOfProviderUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "providerUserId");
      // Pre-sized to the number of rows the limit allowed, which can be fewer than the limit when
      // the table holds fewer rows.
      final List<LocationEntity> _result = new ArrayList<LocationEntity>(_cursor.getCount());
      // Each row is mapped the same way as in getAll, so changes to column handling must be made
      // in all three readers.
      while (_cursor.moveToNext()) {
        final LocationEntity _item;
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpTimezone;
        if (_cursor.isNull(_cursorIndexOfTimezone)) {
          _tmpTimezone = null;
        } else {
          _tmpTimezone = _cursor.getString(_cursorIndexOfTimezone);
        }
        final long _tmpLocallyReceivedTimestamp;
        _tmpLocallyReceivedTimestamp = _cursor.getLong(_cursorIndexOfLocallyReceivedTimestamp);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final double _tmpAltitude;
        _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
        final float _tmpCourse;
        _tmpCourse = _cursor.getFloat(_cursorIndexOfCourse);
        final Float _tmpCourseAccuracy;
        if (_cursor.isNull(_cursorIndexOfCourseAccuracy)) {
          _tmpCourseAccuracy = null;
        } else {
          _tmpCourseAccuracy = _cursor.getFloat(_cursorIndexOfCourseAccuracy);
        }
        final long _tmpElapsedRealtimeNanos;
        _tmpElapsedRealtimeNanos = _cursor.getLong(_cursorIndexOfElapsedRealtimeNanos);
        final Double _tmpElapsedRealtimeUncertaintyNanos;
        if (_cursor.isNull(_cursorIndexOfElapsedRealtimeUncertaintyNanos)) {
          _tmpElapsedRealtimeUncertaintyNanos = null;
        } else {
          _tmpElapsedRealtimeUncertaintyNanos = _cursor.getDouble(_cursorIndexOfElapsedRealtimeUncertaintyNanos);
        }
        final String _tmpProvider;
        if (_cursor.isNull(_cursorIndexOfProvider)) {
          _tmpProvider = null;
        } else {
          _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
        }
        final String _tmpProviderExtras;
        if (_cursor.isNull(_cursorIndexOfProviderExtras)) {
          _tmpProviderExtras = null;
        } else {
          _tmpProviderExtras = _cursor.getString(_cursorIndexOfProviderExtras);
        }
        final float _tmpAccuracy;
        _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        final Float _tmpVerticalAccuracy;
        if (_cursor.isNull(_cursorIndexOfVerticalAccuracy)) {
          _tmpVerticalAccuracy = null;
        } else {
          _tmpVerticalAccuracy = _cursor.getFloat(_cursorIndexOfVerticalAccuracy);
        }
        final float _tmpSpeed;
        _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
        final Float _tmpSpeedAccuracy;
        if (_cursor.isNull(_cursorIndexOfSpeedAccuracy)) {
          _tmpSpeedAccuracy = null;
        } else {
          _tmpSpeedAccuracy = _cursor.getFloat(_cursorIndexOfSpeedAccuracy);
        }
        final String _tmpSessionId;
        if (_cursor.isNull(_cursorIndexOfSessionId)) {
          _tmpSessionId = null;
        } else {
          _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
        }
        final String _tmpOsVersion;
        if (_cursor.isNull(_cursorIndexOfOsVersion)) {
          _tmpOsVersion = null;
        } else {
          _tmpOsVersion = _cursor.getString(_cursorIndexOfOsVersion);
        }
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
        final boolean _tmpCharging;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCharging);
        _tmpCharging = _tmp != 0;
        final int _tmpBatteryPercentage;
        _tmpBatteryPercentage = _cursor.getInt(_cursorIndexOfBatteryPercentage);
        final String _tmpCollectionMechanism;
        if (_cursor.isNull(_cursorIndexOfCollectionMechanism)) {
          _tmpCollectionMechanism = null;
        } else {
          _tmpCollectionMechanism = _cursor.getString(_cursorIndexOfCollectionMechanism);
        }
        final String _tmpProviderUserId;
        if (_cursor.isNull(_cursorIndexOfProviderUserId)) {
          _tmpProviderUserId = null;
        } else {
          _tmpProviderUserId = _cursor.getString(_cursorIndexOfProviderUserId);
        }
        // Field order must match the LocationEntity constructor, as in the other two readers.
        _item = new LocationEntity(_tmpTimestamp,_tmpTimezone,_tmpLocallyReceivedTimestamp,_tmpLatitude,_tmpLongitude,_tmpAltitude,_tmpCourse,_tmpCourseAccuracy,_tmpElapsedRealtimeNanos,_tmpElapsedRealtimeUncertaintyNanos,_tmpProvider,_tmpProviderExtras,_tmpAccuracy,_tmpVerticalAccuracy,_tmpSpeed,_tmpSpeedAccuracy,_tmpSessionId,_tmpOsVersion,_tmpRunningVersion,_tmpAppVersion,_tmpCharging,_tmpBatteryPercentage,_tmpCollectionMechanism,_tmpProviderUserId);
        // The stored id is applied after construction so the returned entities can be passed
        // straight to delete or updateExistingLocationEntity.
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and pooled query are released whether mapping finished or threw, matching the other
      // two readers.
      _cursor.close();
      _statement.release();
    }
  }
}
