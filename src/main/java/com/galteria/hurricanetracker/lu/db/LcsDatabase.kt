package com.galteria.hurricanetracker.lu.db

import androidx.room.RoomDatabase
import com.galteria.hurricanetracker.lu.db.dao.EventDao
import com.galteria.hurricanetracker.lu.db.dao.LastLocationsDao
import com.galteria.hurricanetracker.lu.db.dao.LocationDao
import com.galteria.hurricanetracker.lu.db.dao.LocationProviderDao

/**
 * The SDK's database. The schema (version 28) and the DAO instances come from LcsDatabase_Impl,
 * which Room finds by name when the database is built.
 */
abstract class LcsDatabase : RoomDatabase() {
    abstract fun locationDao(): LocationDao

    abstract fun eventDao(): EventDao

    abstract fun lastLocationDao(): LastLocationsDao

    abstract fun locationProviderDao(): LocationProviderDao
}
