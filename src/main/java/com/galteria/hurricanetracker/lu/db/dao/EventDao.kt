/*
 * Room DAO for event_item: batch insert returning row ids, reading the oldest events first, and
 * deleting by entity or age.
 */
package com.galteria.hurricanetracker.lu.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.galteria.hurricanetracker.lu.db.entities.EventEntity

@Dao
interface EventDao {
    @Insert
    fun insertAll(vararg eventEntity: EventEntity): List<Long>

    @Query("SELECT * FROM event_item ORDER BY timestamp ASC LIMIT :limit")
    fun getOldestEventsLimitedAmount(limit: Int): List<EventEntity>

    @Delete
    fun delete(vararg eventEntity: EventEntity)

    /**
     * Returns how many rows were removed, so zero means nothing reached the cutoff.
     */
    @Query("DELETE FROM event_item WHERE timestamp <= :deleteIfOlderThan")
    fun deleteOlderData(deleteIfOlderThan: Long): Int
}
