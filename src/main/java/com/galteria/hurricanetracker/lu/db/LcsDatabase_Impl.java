package com.galteria.hurricanetracker.lu.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.galteria.hurricanetracker.lu.db.dao.EventDao;
import com.galteria.hurricanetracker.lu.db.dao.EventDao_Impl;
import com.galteria.hurricanetracker.lu.db.dao.LastLocationsDao;
import com.galteria.hurricanetracker.lu.db.dao.LastLocationsDao_Impl;
import com.galteria.hurricanetracker.lu.db.dao.LocationDao;
import com.galteria.hurricanetracker.lu.db.dao.LocationDao_Impl;
import com.galteria.hurricanetracker.lu.db.dao.LocationProviderDao;
import com.galteria.hurricanetracker.lu.db.dao.LocationProviderDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LcsDatabase_Impl extends LcsDatabase {
  private volatile LocationDao _locationDao;

  private volatile EventDao _eventDao;

  private volatile LastLocationsDao _lastLocationsDao;

  private volatile LocationProviderDao _locationProviderDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version number must be raised together with any schema change here, and a
    // migration or destructive fallback supplied for the step.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(28) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS lets creation run again without failing on tables that already exist.
        // AUTOINCREMENT keeps row ids from being reused after deletes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `location_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `timezone` TEXT NOT NULL, `locallyReceivedTimestamp` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `altitude` REAL NOT NULL, `course` REAL NOT NULL, `courseAccuracy` REAL, `elapsedRealtimeNanos` INTEGER NOT NULL, `elapsedRealtimeUncertaintyNanos` REAL, `provider` TEXT NOT NULL, `providerExtras` TEXT, `accuracy` REAL NOT NULL, `verticalAccuracy` REAL, `speed` REAL NOT NULL, `speedAccuracy` REAL, `sessionId` TEXT NOT NULL, `osVersion` TEXT NOT NULL, `runningVersion` TEXT NOT NULL, `appVersion` TEXT NOT NULL, `charging` INTEGER NOT NULL, `batteryPercentage` INTEGER NOT NULL, `collectionMechanism` TEXT NOT NULL, `providerUserId` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `event_item` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `name` TEXT NOT NULL, `timezone` TEXT NOT NULL, `countryCode` TEXT NOT NULL, `appStandbyBucket` INTEGER NOT NULL, `exactAlarmSchedulePermissionGranted` INTEGER NOT NULL, `highSamplingRateSensorsPermissionGranted` INTEGER NOT NULL, `ignoreBatteryOptimization` INTEGER NOT NULL, `isConnectedToWifi` INTEGER NOT NULL, `isConnectedToPowerSource` INTEGER NOT NULL, `currentCollectionFrequency` TEXT NOT NULL, `currentCollectionAccuracy` TEXT NOT NULL, `currentLocationConsent` TEXT NOT NULL, `osVersion` INTEGER NOT NULL, `runningVersion` TEXT NOT NULL, `appVersion` TEXT NOT NULL, `sessionId` TEXT NOT NULL, `puid` TEXT, `eventEntityMetadata` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `last_locations_items` (`timestamp` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `accuracy` REAL NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `location_provider` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT NOT NULL, `interval` INTEGER NOT NULL, `fastestInterval` INTEGER NOT NULL, `maxWaitTime` INTEGER NOT NULL, `intervalInTransit` INTEGER NOT NULL, `fastestIntervalInTransit` INTEGER NOT NULL, `eventEntityMetadata` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under the fixed id, so running creation again
        // overwrites the hash instead of failing on a duplicate key. The hash here must equal the
        // first string passed to RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8cda050e0673828d391fcd5b9f5a653b')");
      }

      // room_master_table is left in place; createAllTables overwrites its single row when the
      // tables are rebuilt.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `location_items`");
        _db.execSQL("DROP TABLE IF EXISTS `event_item`");
        _db.execSQL("DROP TABLE IF EXISTS `last_locations_items`");
        _db.execSQL("DROP TABLE IF EXISTS `location_provider`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // The callback list may be null when none were registered, so it is checked before
        // looping.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored before the invalidation tracker and the user callbacks run,
        // so those steps can already reach it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before any migration step, so triggers are dropped before tables change underneath
      // them.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // After migrations run, each table read from disk must equal the expected shape: column
      // names, types, NOT NULL flags and primary key positions. Any difference throws and names
      // the entity, so these entries must stay in step with the CREATE statements above.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Columns are keyed by name, so their order here need not follow the declaration order in
        // the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsLocationItems = new HashMap<String, TableInfo.Column>(25);
        _columnsLocationItems.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLocationItems.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columnsLocationItems.put("timezone", new TableInfo.Column("timezone", "TEXT", true, 0));
        _columnsLocationItems.put("locallyReceivedTimestamp", new TableInfo.Column("locallyReceivedTimestamp", "INTEGER", true, 0));
        _columnsLocationItems.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0));
        _columnsLocationItems.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0));
        _columnsLocationItems.put("altitude", new TableInfo.Column("altitude", "REAL", true, 0));
        _columnsLocationItems.put("course", new TableInfo.Column("course", "REAL", true, 0));
        // A false NOT NULL flag must pair with a column declared without NOT NULL; courseAccuracy,
        // for example, may hold null.
        _columnsLocationItems.put("courseAccuracy", new TableInfo.Column("courseAccuracy", "REAL", false, 0));
        _columnsLocationItems.put("elapsedRealtimeNanos", new TableInfo.Column("elapsedRealtimeNanos", "INTEGER", true, 0));
        _columnsLocationItems.put("elapsedRealtimeUncertaintyNanos", new TableInfo.Column("elapsedRealtimeUncertaintyNanos", "REAL", false, 0));
        _columnsLocationItems.put("provider", new TableInfo.Column("provider", "TEXT", true, 0));
        _columnsLocationItems.put("providerExtras", new TableInfo.Column("providerExtras", "TEXT", false, 0));
        _columnsLocationItems.put("accuracy", new TableInfo.Column("accuracy", "REAL", true, 0));
        _columnsLocationItems.put("verticalAccuracy", new TableInfo.Column("verticalAccuracy", "REAL", false, 0));
        _columnsLocationItems.put("speed", new TableInfo.Column("speed", "REAL", true, 0));
        _columnsLocationItems.put("speedAccuracy", new TableInfo.Column("speedAccuracy", "REAL", false, 0));
        _columnsLocationItems.put("sessionId", new TableInfo.Column("sessionId", "TEXT", true, 0));
        // osVersion is TEXT in this table but INTEGER in event_item; each entry must keep its own
        // table's type.
        _columnsLocationItems.put("osVersion", new TableInfo.Column("osVersion", "TEXT", true, 0));
        _columnsLocationItems.put("runningVersion", new TableInfo.Column("runningVersion", "TEXT", true, 0));
        _columnsLocationItems.put("appVersion", new TableInfo.Column("appVersion", "TEXT", true, 0));
        _columnsLocationItems.put("charging", new TableInfo.Column("charging", "INTEGER", true, 0));
        _columnsLocationItems.put("batteryPercentage", new TableInfo.Column("batteryPercentage", "INTEGER", true, 0));
        _columnsLocationItems.put("collectionMechanism", new TableInfo.Column("collectionMechanism", "TEXT", true, 0));
        _columnsLocationItems.put("providerUserId", new TableInfo.Column("providerUserId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocationItems = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocationItems = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocationItems = new TableInfo("location_items", _columnsLocationItems, _foreignKeysLocationItems, _indicesLocationItems);
        final TableInfo _existingLocationItems = TableInfo.read(_db, "location_items");
        if (!_infoLocationItems.equals(_existingLocationItems)) {
          throw new IllegalStateException("Migration didn't properly handle location_items(com.galteria.hurricanetracker.lu.db.entities.LocationEntity).\n"
                  + " Expected:\n" + _infoLocationItems + "\n"
                  + " Found:\n" + _existingLocationItems);
        }
        final HashMap<String, TableInfo.Column> _columnsEventItem = new HashMap<String, TableInfo.Column>(20);
        _columnsEventItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsEventItem.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columnsEventItem.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsEventItem.put("timezone", new TableInfo.Column("timezone", "TEXT", true, 0));
        _columnsEventItem.put("countryCode", new TableInfo.Column("countryCode", "TEXT", true, 0));
        _columnsEventItem.put("appStandbyBucket", new TableInfo.Column("appStandbyBucket", "INTEGER", true, 0));
        _columnsEventItem.put("exactAlarmSchedulePermissionGranted", new TableInfo.Column("exactAlarmSchedulePermissionGranted", "INTEGER", true, 0));
        _columnsEventItem.put("highSamplingRateSensorsPermissionGranted", new TableInfo.Column("highSamplingRateSensorsPermissionGranted", "INTEGER", true, 0));
        _columnsEventItem.put("ignoreBatteryOptimization", new TableInfo.Column("ignoreBatteryOptimization", "INTEGER", true, 0));
        _columnsEventItem.put("isConnectedToWifi", new TableInfo.Column("isConnectedToWifi", "INTEGER", true, 0));
        _columnsEventItem.put("isConnectedToPowerSource", new TableInfo.Column("isConnectedToPowerSource", "INTEGER", true, 0));
        _columnsEventItem.put("currentCollectionFrequency", new TableInfo.Column("currentCollectionFrequency", "TEXT", true, 0));
        _columnsEventItem.put("currentCollectionAccuracy", new TableInfo.Column("currentCollectionAccuracy", "TEXT", true, 0));
        _columnsEventItem.put("currentLocationConsent", new TableInfo.Column("currentLocationConsent", "TEXT", true, 0));
        _columnsEventItem.put("osVersion", new TableInfo.Column("osVersion", "INTEGER", true, 0));
        _columnsEventItem.put("runningVersion", new TableInfo.Column("runningVersion", "TEXT", true, 0));
        _columnsEventItem.put("appVersion", new TableInfo.Column("appVersion", "TEXT", true, 0));
        _columnsEventItem.put("sessionId", new TableInfo.Column("sessionId", "TEXT", true, 0));
        _columnsEventItem.put("puid", new TableInfo.Column("puid", "TEXT", false, 0));
        _columnsEventItem.put("eventEntityMetadata", new TableInfo.Column("eventEntityMetadata", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEventItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEventItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEventItem = new TableInfo("event_item", _columnsEventItem, _foreignKeysEventItem, _indicesEventItem);
        final TableInfo _existingEventItem = TableInfo.read(_db, "event_item");
        if (!_infoEventItem.equals(_existingEventItem)) {
          throw new IllegalStateException("Migration didn't properly handle event_item(com.galteria.hurricanetracker.lu.db.entities.EventEntity).\n"
                  + " Expected:\n" + _infoEventItem + "\n"
                  + " Found:\n" + _existingEventItem);
        }
        final HashMap<String, TableInfo.Column> _columnsLastLocationsItems = new HashMap<String, TableInfo.Column>(5);
        _columnsLastLocationsItems.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columnsLastLocationsItems.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0));
        _columnsLastLocationsItems.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0));
        _columnsLastLocationsItems.put("accuracy", new TableInfo.Column("accuracy", "REAL", true, 0));
        // id is declared last in the CREATE statement yet is still primary key position 1.
        _columnsLastLocationsItems.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLastLocationsItems = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLastLocationsItems = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLastLocationsItems = new TableInfo("last_locations_items", _columnsLastLocationsItems, _foreignKeysLastLocationsItems, _indicesLastLocationsItems);
        final TableInfo _existingLastLocationsItems = TableInfo.read(_db, "last_locations_items");
        if (!_infoLastLocationsItems.equals(_existingLastLocationsItems)) {
          throw new IllegalStateException("Migration didn't properly handle last_locations_items(com.galteria.hurricanetracker.lu.db.entities.LastLocationEntity).\n"
                  + " Expected:\n" + _infoLastLocationsItems + "\n"
                  + " Found:\n" + _existingLastLocationsItems);
        }
        final HashMap<String, TableInfo.Column> _columnsLocationProvider = new HashMap<String, TableInfo.Column>(8);
        _columnsLocationProvider.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLocationProvider.put("type", new TableInfo.Column("type", "TEXT", true, 0));
        _columnsLocationProvider.put("interval", new TableInfo.Column("interval", "INTEGER", true, 0));
        _columnsLocationProvider.put("fastestInterval", new TableInfo.Column("fastestInterval", "INTEGER", true, 0));
        _columnsLocationProvider.put("maxWaitTime", new TableInfo.Column("maxWaitTime", "INTEGER", true, 0));
        _columnsLocationProvider.put("intervalInTransit", new TableInfo.Column("intervalInTransit", "INTEGER", true, 0));
        _columnsLocationProvider.put("fastestIntervalInTransit", new TableInfo.Column("fastestIntervalInTransit", "INTEGER", true, 0));
        _columnsLocationProvider.put("eventEntityMetadata", new TableInfo.Column("eventEntityMetadata", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocationProvider = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocationProvider = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocationProvider = new TableInfo("location_provider", _columnsLocationProvider, _foreignKeysLocationProvider, _indicesLocationProvider);
        final TableInfo _existingLocationProvider = TableInfo.read(_db, "location_provider");
        if (!_infoLocationProvider.equals(_existingLocationProvider)) {
          throw new IllegalStateException("Migration didn't properly handle location_provider(com.galteria.hurricanetracker.lu.db.entities.LocationProviderEntity).\n"
                  + " Expected:\n" + _infoLocationProvider + "\n"
                  + " Found:\n" + _existingLocationProvider);
        }
      }
    }, "8cda050e0673828d391fcd5b9f5a653b", "2ca644917392c098bb31cf87d02925ca");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Only these four tables are observed for changes; a new table has to be added to this list or
  // queries reading it are never notified. No shadow or view tables exist, so both maps stay
  // empty.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "location_items","event_item","last_locations_items","location_provider");
  }

  @Override
  public void clearAllTables() {
    // Deleting every row can take long, so calling this on the main thread throws instead of
    // blocking the UI.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `location_items`");
      _db.execSQL("DELETE FROM `event_item`");
      _db.execSQL("DELETE FROM `last_locations_items`");
      _db.execSQL("DELETE FROM `location_provider`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Flush the write-ahead log into the main file first, so the VACUUM below can reclaim the
      // space the deleted rows used.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when a caller's outer
      // transaction is still open after endTransaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked locking: the volatile field lets later calls skip the lock, and the check
  // inside synchronized makes sure only one DAO is ever built per database instance, even when
  // threads race on the first call.
  @Override
  public LocationDao locationDao() {
    if (_locationDao != null) {
      return _locationDao;
    } else {
      synchronized(this) {
        if(_locationDao == null) {
          _locationDao = new LocationDao_Impl(this);
        }
        return _locationDao;
      }
    }
  }

  // Lazily built once per database, with the same locking as locationDao.
  @Override
  public EventDao eventDao() {
    if (_eventDao != null) {
      return _eventDao;
    } else {
      synchronized(this) {
        if(_eventDao == null) {
          _eventDao = new EventDao_Impl(this);
        }
        return _eventDao;
      }
    }
  }

  // Lazily built once per database, with the same locking as locationDao.
  @Override
  public LastLocationsDao lastLocationDao() {
    if (_lastLocationsDao != null) {
      return _lastLocationsDao;
    } else {
      synchronized(this) {
        if(_lastLocationsDao == null) {
          _lastLocationsDao = new LastLocationsDao_Impl(this);
        }
        return _lastLocationsDao;
      }
    }
  }

  // Lazily built once per database, with the same locking as locationDao.
  @Override
  public LocationProviderDao locationProviderDao() {
    if (_locationProviderDao != null) {
      return _locationProviderDao;
    } else {
      synchronized(this) {
        if(_locationProviderDao == null) {
          _locationProviderDao = new LocationProviderDao_Impl(this);
        }
        return _locationProviderDao;
      }
    }
  }
}
