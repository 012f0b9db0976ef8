/*
 * Room queries on location_items: inserting, deleting, updating and reading LocationEntity rows,
 * plus backfilling a missing provider user id and pruning rows by age.
 */
package com.galteria.hurricanetracker.lu.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.galteria.hurricanetracker.lu.db.entities.LocationEntity

@Dao
interface LocationDao {
    @Insert
    fun insertAll(vararg locationEntity: LocationEntity): List<Long>

    @Delete
    fun delete(vararg locationEntity: LocationEntity)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateExistingLocationEntity(locationEntity: LocationEntity)

    /**
     * Changes only rows whose providerUserId is NULL; passing null leaves them NULL.
     */
    @Query("UPDATE location_items SET providerUserId = :providerUserId WHERE providerUserId IS NULL")
    fun updateExistingLocationEntityWithNewPUID(providerUserId: String?)

    /**
     * Removes rows stamped at or before the cutoff and returns how many went.
     */
    @Query("DELETE FROM location_items WHERE timestamp <=:deleteIfOlderThan")
    fun deleteOlderData(deleteIfOlderThan: Long): Int

    @Query("SELECT * FROM location_items")
    fun getAll(): List<LocationEntity>

    /**
     * Matches only on exact equality, including the floating-point values, and returns null when
     * no row matches.
     */
    @Query("SELECT * FROM location_items WHERE timestamp= :timestamp AND longitude = :longitude AND latitude = :latitude AND accuracy = :accuracy")
    fun getLocationByParams(
        timestamp: Long,
        longitude: Double,
        latitude: Double,
        accuracy: Float
    ): LocationEntity?

    @Query("SELECT * FROM location_items ORDER BY timestamp ASC LIMIT :limit")
    fun getOldestLocationsLimitedAmount(limit: Int): List<LocationEntity>
}
