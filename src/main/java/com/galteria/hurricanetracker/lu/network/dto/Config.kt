/*
 * Holds a set of tuning values in one data class, and every constructor parameter has a default,
 * so an instance can be built with any subset of them supplied and the rest filled in. The names
 * carry the units: seconds, minutes, hours, meters and percentages. Fields declared with var can
 * be changed after construction, and because this is a data class, equality, hashCode and copy
 * cover all of them.
 */
package com.galteria.hurricanetracker.lu.network.dto

import com.galteria.hurricanetracker.lu.db.entities.PowerConsumptionLevel
import java.util.concurrent.TimeUnit

/**
 * The default androidCollectionMechanisms list has three entries, one each for NO_POWER, LOW_POWER
 * and BALANCED, and all three use the same durations converted to milliseconds: 20 minutes gives
 * 1,200,000, 2 hours gives 7,200,000 and 10 minutes gives 600,000. foregroundConfig is nullable
 * but defaults to a non-null ForegroundConfig(false, null, null), so readers must still handle
 * null only when a caller passes it explicitly.
 */
data class Config(
    val loginTtlSeconds: Long = 0,
    val locationCollectionEnabled: Boolean = false,
    val minUploadIntervalInMinutes: Long = 240,
    val bauCountries: List<String> = emptyList(),
    val systemLoggingVersions: List<String> = emptyList(),
    val loginRequestTimeoutSeconds: Int = 15,
    val dataRequestTimeoutSeconds: Int = 60,
    val batterySampleTtlSeconds: Int = 60,
    val chargerSampleTtlSeconds: Int = 60,
    val androidCollectionMechanisms: List<AndroidLocationProviderConfig> = listOf(
        AndroidLocationProviderConfig(
            PowerConsumptionLevel.NO_POWER.normalizedName,
            TimeUnit.MINUTES.toMillis(20),
            TimeUnit.MINUTES.toMillis(20),
            TimeUnit.HOURS.toMillis(2),
            TimeUnit.MINUTES.toMillis(10),
            TimeUnit.MINUTES.toMillis(10),
        ),
        AndroidLocationProviderConfig(
            PowerConsumptionLevel.LOW_POWER.normalizedName,
            TimeUnit.MINUTES.toMillis(20),
            TimeUnit.MINUTES.toMillis(20),
            TimeUnit.HOURS.toMillis(2),
            TimeUnit.MINUTES.toMillis(10),
            TimeUnit.MINUTES.toMillis(10)
        ),
        AndroidLocationProviderConfig(
            PowerConsumptionLevel.BALANCED.normalizedName,
            TimeUnit.MINUTES.toMillis(20),
            TimeUnit.MINUTES.toMillis(20),
            TimeUnit.HOURS.toMillis(2),
            TimeUnit.MINUTES.toMillis(10),
            TimeUnit.MINUTES.toMillis(10)
        ),
    ),
    val suspectedVisitThresholdMeters: Int = 10,
    val suspectedVisitThresholdSeconds: Int = 30,
    val HALCDurationSeconds: Int = 30,
    val HALCEnabled: Boolean = false,
    val HALCInterval: Int = 20,
    val HALCFastestInterval: Int = 10,
    val smallestDisplacement: Int = 5,
    val maxHALC: Int = 5,
    val HALCTimeframeInMinutes: Int = 20,
    var deleteLocationsOlderThanInHours: Int = 72,
    var deleteEventsOlderThanInHours: Int = 72,
    var maxEventsRowsPerBatch: Int = 1000,
    var maxLocationsRowsPerBatch: Int = 1000,
    var HALCIntervalToleranceForStoringInPercentages: Int = 100,
    var intervalToleranceForStoringInPercentages: Int = 300,
    var accuracyThresholdMeters: Int = 200,
    var HALCNumOfRowsOnTempDb: Int = 20,
    var maxValidTimeBetweenLocationsMinutes: Int = 15,
    var HALCForceOneHighPowerLocation: Boolean = true,
    var forceHighPowerIntervalsList: List<Int> = listOf(30, 60),
    var useWifiForVisits: Boolean = true,
    var useGeofenceForVisits: Boolean = true,
    var telemetryCollectionIntervalSeconds: Long = 0,
    var initSemaphoreTimeoutInSeconds: Int = 4,
    var shouldRenameWorkerIfCancelled: Boolean = false,
    var runningCodeTimeoutInSeconds: Int = 0,
    val foregroundConfig: ForegroundConfig? = ForegroundConfig(false, null, null),
    var enableNetworkMeasureCollection: Boolean = false,
    var useBroadcastReceiverForWifi: Boolean = false
)
