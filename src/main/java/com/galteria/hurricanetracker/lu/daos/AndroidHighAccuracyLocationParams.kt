/*
 * Keeps the tuning values for high-accuracy location collection in the lcs shared preferences and
 * exposes each one as a read/write property of HighAccuracyLocationParams. All getters except
 * HALCInterval and HALCFastestInterval reread their key on every access, so a value written
 * elsewhere shows up at once. Those two are served from the MemoryStoredData cache once it is
 * filled. Setters log the new value and write it with apply(), which updates the in-memory
 * preferences at once and the disk later. Each backing field only holds the last value this
 * instance read or wrote.
 */
package com.galteria.hurricanetracker.lu.daos

import com.galteria.hurricanetracker.lu.Logger
import com.galteria.hurricanetracker.lu.data.MemoryStoredData
import com.galteria.hurricanetracker.lu.helpers.StorageAccessor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException

/**
 * The constructor can throw IOException because the forceHighPowerIntervals initializer parses
 * stored JSON while the object is built.
 */
class AndroidHighAccuracyLocationParams @Throws(IOException::class)
constructor(
    private val storageAccessor: StorageAccessor,
    private val memoryStoredData: MemoryStoredData
) : HighAccuracyLocationParams {
    /**
     * This Moshi instance is used only to build the IntArray adapter below.
     */
    private val moshi: Moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()

    /**
     * Converts forceHighPowerIntervals between an IntArray and JSON array text such as
     * "[10,20,40,80]".
     */
    private val moshiIntArrayAdapter: JsonAdapter<IntArray> = moshi.adapter(IntArray::class.java)

    /**
     * The initializer reads the stored value once at construction, with 0 when the key is absent.
     * After that, the getter replaces the field on every read.
     */
    override var suspectedVisitThresholdMeters: Int = storageAccessor.lcsSharedPreferences.getInt(SUSPECTED_VISIT_THRESHOLD_METERS, 0)
        get() {
            // The fresh value is assigned to the field as well as returned, so the backing field
            // tracks what storage held at the last read.
            field = storageAccessor.lcsSharedPreferences.getInt(SUSPECTED_VISIT_THRESHOLD_METERS, 0)
            return field
        }
        set(value) {
            Logger.debug(TAG, "Storing suspectedVisitThresholdMeters = $value")
            // Because apply() updates the in-memory map immediately, a getter called right after
            // this setter already returns the new value.
            storageAccessor.lcsSharedPreferences.edit().putInt(SUSPECTED_VISIT_THRESHOLD_METERS, value).apply()
        }


    override var suspectedVisitThresholdSeconds: Int = storageAccessor.lcsSharedPreferences.getInt(SUSPECTED_VISIT_THRESHOLD_SECONDS, 0)
        get() {
            field = storageAccessor.lcsSharedPreferences.getInt(SUSPECTED_VISIT_THRESHOLD_SECONDS, 0)
            return field
        }
        set(value) {
            Logger.debug(TAG, "Storing suspectedVisitThresholdSeconds = $value")
            storageAccessor.lcsSharedPreferences.edit().putInt(SUSPECTED_VISIT_THRESHOLD_SECONDS, value).apply()
        }

    override var HALCDurationSeconds: Int = storageAccessor.lcsSharedPreferences.getInt(HALC_DURATION_SECONDS, 0)
        get() {
            field = storageAccessor.lcsSharedPreferences.getInt(HALC_DURATION_SECONDS, 0)
            return field
        }
        set(durationSeconds) {
            Logger.debug(TAG, "Storing HALCDurationSeconds = $durationSeconds")
            storageAccessor.lcsSharedPreferences.edit().putInt(HALC_DURATION_SECONDS, durationSeconds).apply()
        }

    /**
     * Reads use two levels: the process-wide MemoryStoredData slot first, and the preferences only
     * when that slot is empty.
     */
    override var HALCInterval: Int = storageAccessor.lcsSharedPreferences.getInt(HALC_INTERVAL, 0)
        get() {
            // A null slot means nothing has been loaded yet. The stored value is read, with 0 when
            // the key is absent, and put in the slot. For example, a stored 30 fills the slot with
            // 30, and later reads never touch the preferences.
            if (memoryStoredData.HALCIntervalInSeconds == null) {
                field = storageAccessor.lcsSharedPreferences.getInt(HALC_INTERVAL, 0)
                memoryStoredData.HALCIntervalInSeconds = field
            } else {
                // The slot was checked for null just above.
                field = memoryStoredData.HALCIntervalInSeconds!!
            }
            return field
        }
        set(halcInterval) {
            Logger.debug(TAG, "Storing HALCInterval = $halcInterval")
            storageAccessor.lcsSharedPreferences.edit().putInt(HALC_INTERVAL, halcInterval).apply()
            // The cache must be updated along with storage. Otherwise the getter would keep
            // returning the old cached value for the rest of the process.
            memoryStoredData.HALCIntervalInSeconds = halcInterval
        }

    /**
     * Uses the same cache-then-preferences scheme as HALCInterval, with its own MemoryStoredData
     * slot.
     */
    override var HALCFastestInterval: Int = storageAccessor.lcsSharedPreferences.getInt(HALC_FASTEST_INTERVAL, 0)
        get() {
            if (memoryStoredData.HALCFastestIntervalInSeconds == null) {
                field = storageAccessor.lcsSharedPreferences.getInt(HALC_FASTEST_INTERVAL, 0)
                memoryStoredData.HALCFastestIntervalInSeconds = field
            } else {
                field = memoryStoredData.HALCFastestIntervalInSeconds!!
            }
            return field
        }
        set(halcFastestInterval) {
            Logger.debug(TAG, "Storing HALCFastestInterval = $halcFastestInterval")
            storageAccessor.lcsSharedPreferences.edit().putInt(HALC_FASTEST_INTERVAL, halcFastestInterval).apply()
            memoryStoredData.HALCFastestIntervalInSeconds = halcFastestInterval
        }

    override var smallestDisplacement: Int = storageAccessor.lcsSharedPreferences.getInt(SMALLEST_DISPLACEMENT, 0)
        get() {
            field = storageAccessor.lcsSharedPreferences.getInt(SMALLEST_DISPLACEMENT, 0)
            return field
        }
        set(smallestDisplacement) {
            Logger.debug(TAG, "Storing smallestDisplacement = $smallestDisplacement")
            storageAccessor.lcsSharedPreferences.edit().putInt(SMALLEST_DISPLACEMENT, smallestDisplacement).apply()
        }

    override var numOfHALCsDoneOnCurrentTimeframe: Int = storageAccessor.lcsSharedPreferences.getInt(NUM_OF_HALCS_CURRENT_TIMEFRAME, 0)
        get() {
            field = storageAccessor.lcsSharedPreferences.getInt(NUM_OF_HALCS_CURRENT_TIMEFRAME, 0)
            return field
        }
        set(numOfHALCsOnCurrentTimeframe) {
            Logger.debug(TAG, "Storing numOfHALCsDoneOnCurrentTimeframe = $numOfHALCsOnCurrentTimeframe")
            storageAccessor.lcsSharedPreferences.edit().putInt(NUM_OF_HALCS_CURRENT_TIMEFRAME, numOfHALCsOnCurrentTimeframe).apply()
        }

    override var HALCEnabled: Boolean = storageAccessor.lcsSharedPreferences.getBoolean(HALC_ENABLED, false)
        get() {
            field = storageAccessor.lcsSharedPreferences.getBoolean(HALC_ENABLED, false)
            return field
        }
        set(enabled) {
            // The write is skipped when the value is unchanged. The getter reads storage afresh,
            // so a value that another instance stored is not mistaken for this one.
            if (HALCEnabled != enabled) {
                // The backing field is kept equal to the value just written.
                field = enabled
                Logger.debug(TAG, "Storing HALCEnabled = $enabled")
                storageAccessor.lcsSharedPreferences.edit().putBoolean(HALC_ENABLED, enabled).apply()
            }
        }


    /**
     * When nothing is stored, this reads 1 rather than 0.
     */
    override var maxHALCInTimeframe: Int = storageAccessor.lcsSharedPreferences.getInt(MAX_HALC_IN_CURRENT_TIMEFRAME, 1)
        get() {
            field = storageAccessor.lcsSharedPreferences.getInt(MAX_HALC_IN_CURRENT_TIMEFRAME, 1)
            return field
        }
        set(maxHALCInCurrentTimeframe) {
            Logger.debug(TAG, "Storing maxHALCInTimeframe = $maxHALCInCurrentTimeframe")
            storageAccessor.lcsSharedPreferences.edit().putInt(MAX_HALC_IN_CURRENT_TIMEFRAME, maxHALCInCurrentTimeframe).apply()
        }

    /**
     * When nothing is stored, this reads 60.
     */
    override var HALCTimeframeInMinutes: Int = storageAccessor.lcsSharedPreferences.getInt(HALC_LIMIT_INTERVAL_IN_MINUTES, 60)
        get() {
            field = storageAccessor.lcsSharedPreferences.getInt(HALC_LIMIT_INTERVAL_IN_MINUTES, 60)
            return field
        }
        set(timeframeInMinutes) {
            Logger.debug(TAG, "Storing HALCTimeframeInMinutes = $timeframeInMinutes")
            storageAccessor.lcsSharedPreferences.edit().putInt(HALC_LIMIT_INTERVAL_IN_MINUTES, timeframeInMinutes).apply()
        }

    /**
     * This is a Long, and it reads 0 when no value has ever been stored.
     */
    override var lastHALCTime: Long = storageAccessor.lcsSharedPreferences.getLong(LAST_HALC_TIME, 0)
        get() {
            field = storageAccessor.lcsSharedPreferences.getLong(LAST_HALC_TIME, 0)
            return field
        }
        set(lastHALCTime) {
            Logger.debug(TAG, "Storing lastHALCTime = $lastHALCTime")
            storageAccessor.lcsSharedPreferences.edit().putLong(LAST_HALC_TIME, lastHALCTime).apply()
        }

    /**
     * When nothing is stored, this reads 3.
     */
    override var HALCCooldownInMinutes: Int = storageAccessor.lcsSharedPreferences.getInt(HALC_COOLDOWN_IN_MINUTES, 3)
        get() {
            field = storageAccessor.lcsSharedPreferences.getInt(HALC_COOLDOWN_IN_MINUTES, 3)
            return field
        }
        set(HALCCooldownInMinutes) {
            Logger.debug(TAG, "Storing HALCCooldownInMinutes = $HALCCooldownInMinutes")
            storageAccessor.lcsSharedPreferences.edit().putInt(HALC_COOLDOWN_IN_MINUTES, HALCCooldownInMinutes).apply()
        }

    /**
     * When nothing is stored, this reads 15.
     */
    override var maxValidTimeBetweenLocationsMinutes: Int = storageAccessor.lcsSharedPreferences.getInt(MAX_VALID_TIME_BETWEEN_LOCATIONS_IN_MINUTES, 15)
        get() {
            field = storageAccessor.lcsSharedPreferences.getInt(MAX_VALID_TIME_BETWEEN_LOCATIONS_IN_MINUTES, 15)
            return field
        }
        set(maxValidTimeBetweenLocationsMinutes) {
            Logger.debug(TAG, "Storing maxValidTimeBetweenLocationsMinutes = $maxValidTimeBetweenLocationsMinutes")
            storageAccessor.lcsSharedPreferences.edit().putInt(MAX_VALID_TIME_BETWEEN_LOCATIONS_IN_MINUTES, maxValidTimeBetweenLocationsMinutes).apply()
        }

    /**
     * When nothing is stored, this reads 20.
     */
    override var HALCNumOfRowsOnTempDb: Int = storageAccessor.lcsSharedPreferences.getInt(NUM_OF_ROWS_ON_TEMP_DB, 20)
        get() {
            field = storageAccessor.lcsSharedPreferences.getInt(NUM_OF_ROWS_ON_TEMP_DB, 20)
            return field
        }
        set(HALCNumOfRowsOnTempDb) {
            Logger.debug(TAG, "Storing HALCNumOfRowsOnTempDb = $HALCNumOfRowsOnTempDb")
            storageAccessor.lcsSharedPreferences.edit().putInt(NUM_OF_ROWS_ON_TEMP_DB, HALCNumOfRowsOnTempDb).apply()
        }

    /**
     * When nothing is stored, this reads true.
     */
    override var HALCForceOneHighPowerLocation: Boolean = storageAccessor.lcsSharedPreferences.getBoolean(FORCE_ONE_HIGH_POWER_LOCATION, true)
        get() {
            field = storageAccessor.lcsSharedPreferences.getBoolean(FORCE_ONE_HIGH_POWER_LOCATION, true)
            return field
        }
        set(enabled) {
            // The write is skipped when the new value equals the backing field, which holds the
            // value this instance last read or wrote.
            if (field != enabled) {
                field = enabled
                Logger.debug(TAG, "Storing HALCForceOneHighPowerLocation = $enabled")
                storageAccessor.lcsSharedPreferences.edit().putBoolean(FORCE_ONE_HIGH_POWER_LOCATION, enabled).apply()
            }
        }

    /**
     * When the key is absent, the default text "[10,20,40,80]" is parsed into a four-element
     * array. Stored text that is the JSON literal null parses to null, and !! then throws a
     * NullPointerException. Malformed JSON makes the parse throw.
     */
    override var forceHighPowerIntervals: IntArray = moshiIntArrayAdapter.fromJson(storageAccessor.lcsSharedPreferences.getString(FORCE_HIGH_POWER_LOCATION_INTERVALS, "[10,20,40,80]"))!!
        @Throws(IOException::class)
        get() {
            // Each read parses the stored text again and returns a new array, so changing the
            // returned array's elements does not change the stored value. The new values must be
            // written back through the setter.
            field = moshiIntArrayAdapter.fromJson(storageAccessor.lcsSharedPreferences.getString(FORCE_HIGH_POWER_LOCATION_INTERVALS, "[10,20,40,80]"))!!
            return field
        }
        set(forceHighPowerIntervals) {
            field = forceHighPowerIntervals
            Logger.debug(TAG, "Storing forceHighPowerIntervals = $forceHighPowerIntervals")
            // The array is stored as JSON text. For example, intArrayOf(5, 15) is written as
            // "[5,15]".
            storageAccessor.lcsSharedPreferences.edit().putString(FORCE_HIGH_POWER_LOCATION_INTERVALS, moshiIntArrayAdapter.toJson(forceHighPowerIntervals)).apply()
        }

    /**
     * When nothing is stored, this reads true. Writes are skipped when the value matches the
     * backing field.
     */
    override var useGeofenceForVisits: Boolean = storageAccessor.lcsSharedPreferences.getBoolean(USE_GEOFENCE_FOR_VISITS, true)
        get() {
            field = storageAccessor.lcsSharedPreferences.getBoolean(USE_GEOFENCE_FOR_VISITS, true)
            return field
        }
        set(enabled) {
            if (field != enabled) {
                field = enabled
                Logger.debug(TAG, "Storing useGeofenceForVisits = $enabled")
                storageAccessor.lcsSharedPreferences.edit().putBoolean(USE_GEOFENCE_FOR_VISITS, enabled).apply()
            }
        }

    /**
     * When nothing is stored, this reads true. Writes are skipped when the value matches the
     * backing field.
     */
    override var useWifiForVisits: Boolean = storageAccessor.lcsSharedPreferences.getBoolean(USE_WIFI_FOR_VISITS, true)
        get() {
            field = storageAccessor.lcsSharedPreferences.getBoolean(USE_WIFI_FOR_VISITS, true)
            return field
        }
        set(enabled) {
            if (field != enabled) {
                field = enabled
                Logger.debug(TAG, "Storing useWifiForVisits = $enabled")
                storageAccessor.lcsSharedPreferences.edit().putBoolean(USE_WIFI_FOR_VISITS, enabled).apply()
            }
        }

    /**
     * When nothing is stored, this reads false. Its key constant is named for visits, while the
     * property is named for wifi.
     */
    override var useBroadcastReceiverForWifi: Boolean = storageAccessor.lcsSharedPreferences.getBoolean(USE_BROADCAST_RECEIVER_FOR_VISITS, false)
        get() {
            field = storageAccessor.lcsSharedPreferences.getBoolean(USE_BROADCAST_RECEIVER_FOR_VISITS, false)
            return field
        }
        set(included) {
            if (field != included) {
                field = included
                Logger.debug(TAG, "Storing useBroadcastReceiverForWifi = $included")
                storageAccessor.lcsSharedPreferences.edit().putBoolean(USE_BROADCAST_RECEIVER_FOR_VISITS, included).apply()
            }
        }

    /**
     * These strings are the keys actually persisted. Changing a key's text leaves any value
     * already stored under the old key unreachable.
     */
    private companion object {
        const val TAG = "AndroidHighAccuracyLocationParams"

        /**
         * This key is spelled exactly as it is stored, so existing installs depend on this exact
         * text.
         */
        const val SUSPECTED_VISIT_THRESHOLD_METERS = "suspected_visit_threshold_meteres"
        const val SUSPECTED_VISIT_THRESHOLD_SECONDS = "suspected_visit_threshold_seconds"

        const val HALC_DURATION_SECONDS = "halc_duration_seconds"
        const val HALC_INTERVAL = "halc_interval"
        const val HALC_FASTEST_INTERVAL = "halc_fastest_interval"
        const val NUM_OF_HALCS_CURRENT_TIMEFRAME = "num_of_halcs_current_timeframe"
        const val SMALLEST_DISPLACEMENT = "smallest_displacement"
        const val HALC_ENABLED = "halc_enabled"
        const val MAX_HALC_IN_CURRENT_TIMEFRAME = "max_halcs_current_timeframe"
        const val HALC_LIMIT_INTERVAL_IN_MINUTES = "halc_limit_interval_in_minutes"
        const val LAST_HALC_TIME = "last_halc_time"
        const val HALC_COOLDOWN_IN_MINUTES = "halc_cooldown_in_minutes"
        const val MAX_VALID_TIME_BETWEEN_LOCATIONS_IN_MINUTES = "max_valid_time_between_locations_in_minutes"
        const val NUM_OF_ROWS_ON_TEMP_DB = "num_of_rows_on_temp_db"
        const val FORCE_ONE_HIGH_POWER_LOCATION = "force_one_high_power_location"
        const val FORCE_HIGH_POWER_LOCATION_INTERVALS = "force_high_power_location_intervals"
        const val USE_GEOFENCE_FOR_VISITS = "use_geofence_for_visits"
        const val USE_WIFI_FOR_VISITS = "use_wifi_for_visits"
        const val USE_BROADCAST_RECEIVER_FOR_VISITS = "use_broadcast_receiver_for_visits"
    }
}
