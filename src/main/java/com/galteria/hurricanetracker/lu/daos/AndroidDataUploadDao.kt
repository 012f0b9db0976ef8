/*
 * Holds upload and retention settings in the lcs shared preferences: two age limits, two per-batch
 * row limits, a telemetry interval stored as a Long and a boolean switch for network measure
 * collection. Every property is seeded from storage at construction and re-read on every get. On
 * set it is compared with the cached backing field, then cached, logged and written with apply()
 * only when it changed. Defaults for an absent key are 72 for both age limits, 100 for both row
 * limits, 0 for the interval and false for the switch.
 */
package com.galteria.hurricanetracker.lu.daos

import com.galteria.hurricanetracker.lu.Logger
import com.galteria.hurricanetracker.lu.helpers.StorageAccessor

internal class AndroidDataUploadDao(
    val storageAccessor: StorageAccessor
) : DataUploadDao {

    override var deleteLocationsOlderThanInHours: Int = storageAccessor.lcsSharedPreferences
        .getInt(DELETE_LOCATIONS_OLDER_THAN_IN_HOURS, 72)
        get() {
            // Because every get hits storage, callers see current stored values even when another
            // instance changed them after construction.
            field = storageAccessor.lcsSharedPreferences.getInt(DELETE_LOCATIONS_OLDER_THAN_IN_HOURS, 72)
            return field
        }
        set(value) {
            // A repeated value, such as 72 when 72 is cached, returns here, so no log line and no
            // preference write are produced.
            if (field == value) {
                return
            }
            field = value
            Logger.debug(TAG, "Storing deleteLocationsOlderThanInHours = $value")
            storageAccessor.lcsSharedPreferences
                .edit()
                .putInt(DELETE_LOCATIONS_OLDER_THAN_IN_HOURS, value)
                .apply()
        }

    override var deleteEventsOlderThanInHours: Int = storageAccessor.lcsSharedPreferences
        .getInt(DELETE_EVENTS_OLDER_THAN_IN_HOURS, 72)
        get() {
            field = storageAccessor.lcsSharedPreferences.getInt(DELETE_EVENTS_OLDER_THAN_IN_HOURS, 72)
            return field
        }
        set(value) {
            if (field == value) {
                return
            }
            field = value
            Logger.debug(TAG, "Storing deleteEventsOlderThanInHours = $value")
            storageAccessor.lcsSharedPreferences
                .edit()
                .putInt(DELETE_EVENTS_OLDER_THAN_IN_HOURS, value)
                .apply()
        }

    override var maxEventsRowsPerBatch: Int = storageAccessor.lcsSharedPreferences
        .getInt(MAX_EVENTS_ROWS_PER_BATCH, 100)
        get() {
            field = storageAccessor.lcsSharedPreferences
                .getInt(MAX_EVENTS_ROWS_PER_BATCH, 100)
            return field
        }
        set(value) {
            if (field == value) {
                return
            }
            field = value
            // apply() updates the in-memory preferences at once, so a get right after this set
            // returns the new value even before the disk write finishes.
            Logger.debug(TAG, "Storing maxEventsRowsPerBatch = $value")
            storageAccessor.lcsSharedPreferences
                .edit()
                .putInt(MAX_EVENTS_ROWS_PER_BATCH, value)
                .apply()
        }

    override var maxLocationsRowsPerBatch: Int = storageAccessor.lcsSharedPreferences
        .getInt(MAX_LOCATIONS_ROWS_PER_BATCH, 100)
        get() {
            field = storageAccessor.lcsSharedPreferences
                .getInt(MAX_LOCATIONS_ROWS_PER_BATCH, 100)
            return field
        }
        set(value) {
            if (field == value) {
                return
            }
            field = value
            Logger.debug(TAG, "Storing maxLocationsRowsPerBatch = $value")
            storageAccessor.lcsSharedPreferences
                .edit()
                .putInt(MAX_LOCATIONS_ROWS_PER_BATCH, value)
                .apply()
        }

    override var telemetryCollectionIntervalSeconds: Long = storageAccessor.lcsSharedPreferences
        .getLong(TELEMETRY_COLLECTION_INTERVAL_SECONDS, 0)
        get() {
            field = storageAccessor.lcsSharedPreferences
                .getLong(TELEMETRY_COLLECTION_INTERVAL_SECONDS, 0)
            return field
        }
        set(value) {
            if (field == value) {
                return
            }
            field = value
            Logger.debug(TAG, "Storing telemetryCollectionIntervalSeconds = $value")
            storageAccessor.lcsSharedPreferences
                .edit()
                .putLong(TELEMETRY_COLLECTION_INTERVAL_SECONDS, value)
                .apply()
        }

    override var enableNetworkMeasureCollection: Boolean = storageAccessor.lcsSharedPreferences
        .getBoolean(ENABLE_NETWORK_MEASURE_COLLECTION, false)
        get() {
            field = storageAccessor.lcsSharedPreferences
                .getBoolean(ENABLE_NETWORK_MEASURE_COLLECTION, false)
            return field
        }
        set(value) {
            if (field == value) {
                return
            }
            field = value
            Logger.debug(TAG, "Storing enableNetworkMeasureCollection = $value")
            storageAccessor.lcsSharedPreferences
                .edit()
                .putBoolean(ENABLE_NETWORK_MEASURE_COLLECTION, value)
                .apply()
        }

    companion object {
        const val TAG = "AndroidDataUploadDao"
        const val DELETE_LOCATIONS_OLDER_THAN_IN_HOURS = "delete_locations_older_than_in_hours"
        const val DELETE_EVENTS_OLDER_THAN_IN_HOURS = "delete_events_older_than_in_hours"
        /**
         * Key strings identify the stored values: changing one, spelling included, leaves earlier
         * values unread, and the getter then returns its default.
         */
        const val MAX_EVENTS_ROWS_PER_BATCH = "max_eventss_rows_per_batch"
        const val MAX_LOCATIONS_ROWS_PER_BATCH = "max_locations_rows_per_batch"
        const val TELEMETRY_COLLECTION_INTERVAL_SECONDS = "telemetry_collection_interval_seconds"
        const val ENABLE_NETWORK_MEASURE_COLLECTION = "enable_network_measure_collection"
    }
}
