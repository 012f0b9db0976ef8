/*
 * Stores the time of the last data update and two upload intervals in the StorageAccessor
 * preferences, one key per property. Each getter reloads its key and refreshes the backing field,
 * so values written elsewhere show up on the next read; the initializers only seed that same value
 * at construction. The interval setters skip writing when the value equals the cached field, while
 * lastDataUpdate is written on every assignment. Writes use apply, so the preferences hold the new
 * value at once and the disk write happens later.
 */
package com.galteria.hurricanetracker.lu.daos

import com.galteria.hurricanetracker.lu.Logger
import com.galteria.hurricanetracker.lu.helpers.StorageAccessor

import java.util.concurrent.TimeUnit

internal class AndroidLastDataUpdateDao(
      private val storageAccessor: StorageAccessor) : LastDataUpdateDao {
    private companion object {
        const val LAST_LOCATION_UPDATE_KEY = "last_location_update"
        const val MIN_UPLOAD_INTERVAL_IN_MINUTES =
              "min_upload_interval_in_minutes"
        const val FOREGROUND_MIN_UPLOAD_INTERVAL_IN_SECONDS =
              "foreground_min_upload_interval_in_seconds"
        /**
         * Default of 4 * 60 = 240 minutes, used when no minimum interval has been stored.
         */
        const val MIN_UPLOAD_INTERVAL_IN_MINUTES_DEFAULT = 4L * 60L
        /**
         * 48 hours converted to seconds is 172800, the fallback for the foreground interval.
         */
        val FOREGROUND_MIN_UPLOAD_INTERVAL_IN_SECONDS_DEFAULT =
              TimeUnit.HOURS.toSeconds(48L)
        const val TAG = "AndroidLastDataUpdateDao"

    }

    /**
     * Reads 0 when nothing has been recorded; the value is stored as given, with no unit
     * conversion.
     */
    override var lastDataUpdate: Long =
          storageAccessor.lcsSharedPreferences.getLong(LAST_LOCATION_UPDATE_KEY,
                                              0L)
        get() {
            field = storageAccessor.lcsSharedPreferences.getLong(
                  LAST_LOCATION_UPDATE_KEY, 0L)
            return field
        }
        set(lastDataUpdate) {
            // There is no equality check here, so assigning the same timestamp again still logs
            // and writes.
            Logger.debug(TAG, "Storing lastDataUpdate = $lastDataUpdate")
            storageAccessor.lcsSharedPreferences.edit().putLong(
                  LAST_LOCATION_UPDATE_KEY, lastDataUpdate).apply()
        }
    override var minUploadIntervalInMinutes: Long =
          storageAccessor.lcsSharedPreferences.getLong(MIN_UPLOAD_INTERVAL_IN_MINUTES,
                                              MIN_UPLOAD_INTERVAL_IN_MINUTES_DEFAULT)
        get() {
            field =
                  storageAccessor.lcsSharedPreferences.getLong(
                        MIN_UPLOAD_INTERVAL_IN_MINUTES,
                        MIN_UPLOAD_INTERVAL_IN_MINUTES_DEFAULT)
            return field
        }
        set(minUploadIntervalInMinutes) {
            // The comparison uses the cached field, which matches storage as of the last get or
            // set on this instance.
            if (field != minUploadIntervalInMinutes) {
                field = minUploadIntervalInMinutes
                Logger.debug(TAG,
                             "Storing minUploadIntervalInMinutes = $minUploadIntervalInMinutes")
                storageAccessor.lcsSharedPreferences.edit().putLong(
                      MIN_UPLOAD_INTERVAL_IN_MINUTES,
                      minUploadIntervalInMinutes).apply()
            }
        }
    override var foregroundMinUploadIntervalInSeconds: Long =
          storageAccessor.lcsSharedPreferences.getLong(
                FOREGROUND_MIN_UPLOAD_INTERVAL_IN_SECONDS,
                FOREGROUND_MIN_UPLOAD_INTERVAL_IN_SECONDS_DEFAULT)
        get() {
            field =
                  storageAccessor.lcsSharedPreferences.getLong(
                        FOREGROUND_MIN_UPLOAD_INTERVAL_IN_SECONDS,
                        FOREGROUND_MIN_UPLOAD_INTERVAL_IN_SECONDS_DEFAULT)
            return field
        }
        set(foregroundMinUploadIntervalInSeconds) {
            if (field != foregroundMinUploadIntervalInSeconds) {
                field = foregroundMinUploadIntervalInSeconds
                Logger.debug(TAG,
                             "Storing foregroundMinUploadIntervalInSeconds = $foregroundMinUploadIntervalInSeconds")
                storageAccessor.lcsSharedPreferences.edit().putLong(
                      FOREGROUND_MIN_UPLOAD_INTERVAL_IN_SECONDS,
                      foregroundMinUploadIntervalInSeconds).apply()
            }
        }
}
