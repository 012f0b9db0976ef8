/*
 * Persists one crash-or-ANR timestamp in the StorageAccessor preferences, reading 0 until
 * something is stored. Each read goes back to the preferences, and each changed write updates the
 * cached field before an asynchronous apply.
 */
package com.galteria.hurricanetracker.lu.daos

import com.galteria.hurricanetracker.lu.Logger
import com.galteria.hurricanetracker.lu.helpers.StorageAccessor

internal class AndroidLastCrashTimeDao(
      private val storageAccessor: StorageAccessor) : LastCrashTimeDao {
    private companion object {
        const val LAST_CRASH_OR_ANR_TIME = "last_crash_or_anr_time"
        val TAG = AndroidLastCrashTimeDao::class.java.simpleName
    }

    override var timestamp: Long =
          storageAccessor.lcsSharedPreferences.getLong(LAST_CRASH_OR_ANR_TIME, 0L)
        get() {
            // Re-reading on every get keeps the backing field in step with writes made elsewhere,
            // so a later set compares against the value last read.
            field = storageAccessor.lcsSharedPreferences.getLong(LAST_CRASH_OR_ANR_TIME,
                  0L)
            return field
        }
        set(value) {
            // Only write the preferences if the value has actually changed.
            if (field != value) {
                field = value
                Logger.debug(TAG, "Storing lastCrashOrAnrTime = $value")
                storageAccessor.lcsSharedPreferences.edit().putLong(LAST_CRASH_OR_ANR_TIME,
                      value).apply()
            }
        }
}
