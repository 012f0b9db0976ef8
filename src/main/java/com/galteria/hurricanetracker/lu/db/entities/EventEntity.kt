package com.galteria.hurricanetracker.lu.db.entities

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A logged event together with the state of the app and the device at the time it was logged.
 *
 * @param timestamp                                - the time when the event was logged
 * @param name                                      - the name of the event
 * @param countryCode                              - the country code of the device
 * @param timezone                                  - the time zone in which the event was logged
 * @param appStandbyBucket                          - the app standby bucket
 * @param isConnectedToWifi                         - indicates if the device is connected to WiFi
 * @param isConnectedToPowerSource                  - indicates if the device is connected to a power source
 * @param currentCollectionFrequency                - current frequency of data collection
 * @param currentLocationConsent                   - current location consent state
 * @param osVersion                                 - OS version of the device
 * @param runningVersion                            - the running version of the app
 * @param appVersion                                - the version of the app
 * @param sessionId                                 - the session ID used to group events
 * @param puid                                      - the PUID of the user, if any
 */
@Entity(tableName = "event_item")
data class EventEntity(
    //The timestamp indicating the time an event was logged.
    val timestamp: Long,
    //The Name of the Event
    val name: EventName,
    //The time zone the app is running on
    val timezone: String,
    //The country code of the device
    val countryCode: String,
    //The app standby bucket
    val appStandbyBucket: Int,
    //Whether the app has been granted exact alarm scheduling permissions.
    val exactAlarmSchedulePermissionGranted: Boolean,
    //Whether the app has been granted high-sampling-rate sensor access
    val highSamplingRateSensorsPermissionGranted: Boolean,
    //Whether the app is ignoring battery optimizations
    val ignoreBatteryOptimization: Boolean,
    //Whether the user is connected to WiFi
    val isConnectedToWifi: Boolean,
    //Whether the user's device is connected to a power source
    val isConnectedToPowerSource: Boolean,
    //Current Collection Frequency.
    val currentCollectionFrequency: String,
    //Current Collection Accuracy.
    val currentCollectionAccuracy: String,
    //State of the Location Consent.
    val currentLocationConsent: String,
    //The OS version of the device
    val osVersion: Int,
    //The running version of the app
    var runningVersion: String,
    //The app version
    var appVersion: String,
    //The session ID of a user
    var sessionId: String,
    //The PUID of the user, if any
    var puid: String?,
    //Additional event metadata, if any
    @Embedded val eventEntityMetadata: EventEntityMetadata?
    ) {
    /**
     * Room treats an id of 0 as unset when autoGenerate is on, so inserting a new entity assigns
     * the next row id. Because id is declared in the body rather than the constructor, it is left
     * out of the data class equals, hashCode, toString and copy. Two events with the same fields
     * compare equal even when stored under different ids, and copy() starts again at 0, so
     * inserting a copy adds a new row instead of replacing the original.
     */
    @PrimaryKey(autoGenerate = true) var id: Long = 0L
}
