/*
 * Defines one Room row in location_provider that holds a provider type, its normal and in-transit
 * interval settings, and optional event metadata.
 */
package com.galteria.hurricanetracker.lu.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "location_provider")
data class LocationProviderEntity(
    val type: String,
    val interval: Long,
    val fastestInterval: Long,
    val maxWaitTime: Long,
    val intervalInTransit: Long,
    val fastestIntervalInTransit: Long,
    val eventEntityMetadata: EventEntityMetadata?
) {

    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

}
