/*
 * Room queries on location_provider: reading every row by ascending id, batch insert returning row
 * ids, and emptying the table.
 */
package com.galteria.hurricanetracker.lu.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.galteria.hurricanetracker.lu.db.entities.LocationProviderEntity

@Dao
interface LocationProviderDao {
    @Query("SELECT * FROM location_provider ORDER BY id ASC")
    fun getAll(): List<LocationProviderEntity>

    @Insert
    fun insertAll(vararg locationProviderEntity: LocationProviderEntity): List<Long>

    @Query("DELETE FROM location_provider")
    fun deleteAll()
}
