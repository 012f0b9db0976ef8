/*
 * Persists a single Long, lastBauTime, in the lcs shared preferences, with 0 when it has never
 * been stored. The getter rereads storage on every access. The setter skips the write when the
 * value equals the one this instance last read or wrote; otherwise it logs the value and writes it
 * with apply().
 */
package com.galteria.hurricanetracker.lu.daos

import com.galteria.hurricanetracker.lu.Logger
import com.galteria.hurricanetracker.lu.helpers.StorageAccessor

class AndroidLastBauTimeDao(private val storageAccessor: StorageAccessor) : LastBauTimeDao {

    override var lastBauTime: Long = storageAccessor.lcsSharedPreferences.getLong(LAST_BAU_TIME, 0)
        get() {
            field = storageAccessor.lcsSharedPreferences.getLong(LAST_BAU_TIME, 0)
            return field
        }
        set(lastBauTime) {
            if (field != lastBauTime) {
                field = lastBauTime
                Logger.debug(TAG, "Storing lastBauTime = $lastBauTime")
                storageAccessor.lcsSharedPreferences.edit().putLong(LAST_BAU_TIME, lastBauTime).apply()
            }
        }

    private companion object {
        const val TAG = "AndroidLastBauTimeDao"
        const val LAST_BAU_TIME = "last_bau_time"
    }
}
