/*
 * Counts named events in lcsSharedPreferences, one int key per name. It also stamps the time of
 * the first increment after a clear. increment and clearAll are synchronized on this instance, so
 * their read-modify-write steps do not interleave. The two read properties take no lock.
 */
package com.galteria.hurricanetracker.lu.daos

import com.galteria.hurricanetracker.lu.Logger
import com.galteria.hurricanetracker.lu.helpers.StorageAccessor

/**
 * Counters by name, kept in lcsSharedPreferences under a common prefix, with the time of the
 * first increment since they were last cleared.
 */
class AndroidTelemetryDao(private val storageAccessor: StorageAccessor) {

    /**
     * Strips the prefix from each key, e.g. telemetry_counter_uploads_failed = 3 becomes
     * uploads_failed to 3; a value under the prefix that is not an Int makes the cast throw
     * ClassCastException.
     */
    val counters: Map<String, Int>
        get() = storageAccessor.lcsSharedPreferences.all
            .filterKeys { it.startsWith(COUNTER_PREFIX) }
            .map { (key, value) -> key.removePrefix(COUNTER_PREFIX) to (value as Int) }
            .toMap()

    /**
     * 0 while no counter has been incremented.
     */
    val firstCounterTime: Long
        get() = storageAccessor.lcsSharedPreferences.getLong(FIRST_COUNTER_TIME, 0L)

    @Synchronized
    fun increment(name: String) {
        val preferences = storageAccessor.lcsSharedPreferences
        val editor = preferences.edit()
            .putInt(COUNTER_PREFIX + name, preferences.getInt(COUNTER_PREFIX + name, 0) + 1)
        // Set only when absent, so the time marks the first increment since the last clearAll.
        if (!preferences.contains(FIRST_COUNTER_TIME)) {
            editor.putLong(FIRST_COUNTER_TIME, System.currentTimeMillis())
        }
        editor.apply()
    }

    @Synchronized
    fun clearAll() {
        Logger.debug(TAG, "Clearing telemetry counters")
        // Keys come from a snapshot of all entries and are removed in the same editor, so one
        // apply() clears the time and every counter together.
        val editor = storageAccessor.lcsSharedPreferences.edit().remove(FIRST_COUNTER_TIME)
        storageAccessor.lcsSharedPreferences.all.keys
            .filter { it.startsWith(COUNTER_PREFIX) }
            .forEach { editor.remove(it) }
        editor.apply()
    }

    companion object {
        const val TAG = "AndroidTelemetryDao"
        const val LOCATIONS_STORED = "locations_stored"
        const val UPLOADS_SUCCEEDED = "uploads_succeeded"
        const val UPLOADS_FAILED = "uploads_failed"
        private const val COUNTER_PREFIX = "telemetry_counter_"
        private const val FIRST_COUNTER_TIME = "telemetry_first_counter_time"
    }
}
