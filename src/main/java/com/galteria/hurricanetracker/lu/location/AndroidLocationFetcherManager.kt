/*
 * enableLocationFetcherManager rebuilds the listener set from the stored power consumption list.
 * Each entry's type chooses a framework provider, and its interval becomes the update interval.
 * Each listener stores its fixes through storeLocation, tagged with the entry's type.
 * storeLocation then bumps a telemetry counter. Both enable and disable are synchronized on the
 * instance, which guards the listener list.
 */
package com.galteria.hurricanetracker.lu.location

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Looper
import com.galteria.hurricanetracker.lu.Logger
import com.galteria.hurricanetracker.lu.daos.AndroidTelemetryDao
import com.galteria.hurricanetracker.lu.daos.LocationPowerConsumptionListDao
import com.galteria.hurricanetracker.lu.data.MemoryStoredData
import com.galteria.hurricanetracker.lu.db.GetDbObj
import com.galteria.hurricanetracker.lu.db.entities.LocationEntity
import com.galteria.hurricanetracker.lu.db.entities.PowerConsumptionLevel
import com.galteria.hurricanetracker.lu.helpers.AndroidCheckDevicePowerStatus
import com.galteria.hurricanetracker.lu.helpers.AndroidCheckIfDeviceConnectedToPower
import com.galteria.hurricanetracker.lu.helpers.AndroidPermissionChecker
import com.galteria.hurricanetracker.lu.helpers.AndroidPlayServicesChecker
import com.galteria.hurricanetracker.lu.helpers.BuildVersionChecker
import com.galteria.hurricanetracker.lu.helpers.StorageAccessor
import com.galteria.hurricanetracker.lu.initialization.AndroidProviderUserIdDao
import com.galteria.hurricanetracker.lu.initialization.AndroidCollectLocationConsentDao
import java.util.TimeZone

/**
 * Requests updates from the framework LocationManager, one listener per entry of the stored
 * provider list, and stores every fix as a LocationEntity. Fixes arrive on the main looper.
 */
class AndroidLocationFetcherManager(
    context: Context,
    private val locationPowerConsumptionListDao: LocationPowerConsumptionListDao,
    private val getDbObj: GetDbObj,
    private val storageAccessor: StorageAccessor,
    private val memoryStoredData: MemoryStoredData
) : LocationFetcherManager {

    /**
     * Read by CheckLocationCollectionAvailability for the consent DAO and the permission checker.
     */
    data class CheckCollectLocationConditionsConfig(
        val permissionChecker: AndroidPermissionChecker,
        val playServicesChecker: AndroidPlayServicesChecker,
        val buildVersionChecker: BuildVersionChecker,
        val consentDao: AndroidCollectLocationConsentDao
    )

    /**
     * The application context is kept when present, so the manager does not hold on to a
     * shorter-lived context.
     */
    private val context: Context = context.applicationContext ?: context
    private val locationManager =
        this.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /**
     * Holds only listeners whose registration succeeded, so disable removes exactly those.
     */
    private val listeners = mutableListOf<LocationListener>()

    @Synchronized
    override fun enableLocationFetcherManager() {
        // Clearing first means a second enable replaces the listeners instead of adding
        // duplicates.
        disableLocationFetcherManager()
        for (entry in locationPowerConsumptionListDao.locationPowerConsumption) {
            // Example: an entry whose type equals LOW_POWER's normalized name uses the network
            // provider; an unknown type is logged and skipped.
            val provider = when (entry.type) {
                PowerConsumptionLevel.NO_POWER.normalizedName -> LocationManager.PASSIVE_PROVIDER
                PowerConsumptionLevel.LOW_POWER.normalizedName -> LocationManager.NETWORK_PROVIDER
                PowerConsumptionLevel.BALANCED.normalizedName -> LocationManager.GPS_PROVIDER
                else -> {
                    Logger.error(TAG, "Unknown location provider type ${entry.type}, skipped")
                    continue
                }
            }
            val listener = EntryListener(entry.type)
            try {
                // A minimum distance of 0 leaves the interval, in milliseconds, as the only
                // throttle; callbacks run on the main looper.
                locationManager.requestLocationUpdates(
                    provider, entry.interval, 0f, listener, Looper.getMainLooper()
                )
                listeners.add(listener)
                Logger.debug(TAG, "Requested $provider updates every ${entry.interval} ms for ${entry.type}")
            } catch (e: SecurityException) {
                Logger.error(TAG, "No permission for $provider: ${e.message}")
            } catch (e: IllegalArgumentException) {
                Logger.error(TAG, "Provider $provider is not available: ${e.message}")
            }
        }
    }

    @Synchronized
    override fun disableLocationFetcherManager() {
        // Removes every registered listener; calling this with none registered does nothing.
        listeners.forEach { locationManager.removeUpdates(it) }
        listeners.clear()
    }

    /**
     * Optional fields are null when the API is too low or the fix lacks the value.
     */
    private fun storeLocation(location: Location, collectionMechanism: String) {
        // Bearing, vertical and speed accuracy exist from API 26.
        val atLeastO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        // The timestamp is the fix's own UTC time; locallyReceivedTimestamp is when it was handled
        // here, and the timezone is the device default at that moment.
        val entity = LocationEntity(
            timestamp = location.time,
            timezone = TimeZone.getDefault().id,
            locallyReceivedTimestamp = System.currentTimeMillis(),
            latitude = location.latitude,
            longitude = location.longitude,
            altitude = location.altitude,
            course = location.bearing,
            courseAccuracy = if (atLeastO && location.hasBearingAccuracy()) location.bearingAccuracyDegrees else null,
            elapsedRealtimeNanos = location.elapsedRealtimeNanos,
            elapsedRealtimeUncertaintyNanos =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && location.hasElapsedRealtimeUncertaintyNanos())
                    location.elapsedRealtimeUncertaintyNanos else null,
            provider = location.provider ?: "",
            providerExtras = location.extras?.toString(),
            accuracy = location.accuracy,
            verticalAccuracy = if (atLeastO && location.hasVerticalAccuracy()) location.verticalAccuracyMeters else null,
            speed = location.speed,
            speedAccuracy = if (atLeastO && location.hasSpeedAccuracy()) location.speedAccuracyMetersPerSecond else null,
            sessionId = memoryStoredData.sessionId,
            osVersion = Build.VERSION.SDK_INT.toString(),
            runningVersion = memoryStoredData.versionName ?: "",
            appVersion = memoryStoredData.versionCode.toString(),
            charging = AndroidCheckIfDeviceConnectedToPower(context).isConnectedToPower(),
            batteryPercentage = AndroidCheckDevicePowerStatus(context).getBatteryPercentage(),
            collectionMechanism = collectionMechanism,
            providerUserId = AndroidProviderUserIdDao(storageAccessor).providerUserId
        )
        // The insert result is not checked, and the counter is incremented after it regardless.
        getDbObj.db.locationDao().insertAll(entity)
        AndroidTelemetryDao(storageAccessor).increment(AndroidTelemetryDao.LOCATIONS_STORED)
        Logger.debug(TAG, "Stored location from ${entity.provider} for $collectionMechanism")
    }

    /**
     * Overrides every callback, since before API 30 they have no default implementation.
     */
    private inner class EntryListener(private val collectionMechanism: String) : LocationListener {
        /**
         * Runs on the main looper, so the database insert happens on that thread.
         */
        override fun onLocationChanged(location: Location) = storeLocation(location, collectionMechanism)

        override fun onProviderEnabled(provider: String) {}

        override fun onProviderDisabled(provider: String) {}

        /**
         * Kept empty, since the callback is deprecated but still abstract on older APIs.
         */
        @Deprecated("Deprecated in Java")
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
    }

    private companion object {
        const val TAG = "AndroidLocationFetcherManager"
    }
}
