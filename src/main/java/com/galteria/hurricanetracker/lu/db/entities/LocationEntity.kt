/*
 * Defines one Room row in location_items that holds a location fix together with the session,
 * version, charging, battery and collection details recorded with it.
 */
package com.galteria.hurricanetracker.lu.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "location_items")
data class LocationEntity(
    val timestamp: Long = 0,
    val timezone: String,
    val locallyReceivedTimestamp: Long,
    val latitude: Double,
    val longitude: Double,
    val altitude: Double,
    val course: Float,
    val courseAccuracy: Float?,
    val elapsedRealtimeNanos: Long,
    val elapsedRealtimeUncertaintyNanos: Double?,
    val provider: String,
    val providerExtras: String?,
    val accuracy: Float,
    val verticalAccuracy: Float?,
    val speed: Float = 0.0f,
    val speedAccuracy: Float?,
    val sessionId: String,
    val osVersion: String,
    var runningVersion: String,
    var appVersion: String,
    var charging: Boolean,
    var batteryPercentage: Int,
    var collectionMechanism: String,
    var providerUserId: String?
) {

    /**
     * Declared outside the constructor, so the data class equals, hashCode and copy ignore it;
     * when it is left at 0, Room assigns the next key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

}
