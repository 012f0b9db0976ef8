/*
 * Persists two integer sample lifetimes, one for battery samples and one for charger samples, in
 * the lcs shared preferences. Each property is seeded from storage at construction and re-read on
 * every get, so values written by other users of the same preferences show up. A set writes back
 * only when the value differs from the cached one, using apply().
 */
package com.galteria.hurricanetracker.lu.daos

import com.galteria.hurricanetracker.lu.Logger
import com.galteria.hurricanetracker.lu.helpers.StorageAccessor

internal class AndroidBatteryStatusDao(
    private val storageAccessor: StorageAccessor
) : BatteryStatusDao {

    override var batterySampleTtlMillis: Int = storageAccessor.lcsSharedPreferences
        .getInt(BATTERY_SAMPLE_TTL, BATTERY_SAMPLE_TTL_DEFAULT)
        get() {
            field = storageAccessor.lcsSharedPreferences.getInt(
                BATTERY_SAMPLE_TTL,
                BATTERY_SAMPLE_TTL_DEFAULT
            )
            return field
        }
        set(value) {
            // The comparison is against the backing field, which holds the last value this
            // instance read or wrote. For example, with 60000 cached, setting 60000 returns
            // without logging or writing, while setting 30000 caches, logs and stores 30000.
            if (field == value) {
                return
            }
            field = value
            Logger.debug(TAG, "Storing batterySampleTtlMillis = $value")
            storageAccessor.lcsSharedPreferences
                .edit()
                .putInt(BATTERY_SAMPLE_TTL, value)
                .apply()
        }

    override var chargerSampleTtlMillis: Int = storageAccessor.lcsSharedPreferences
        .getInt(CHARGER_SAMPLE_TTL, CHARGER_SAMPLE_TTL_DEFAULT)
        get() {
            field = storageAccessor.lcsSharedPreferences.getInt(
                CHARGER_SAMPLE_TTL,
                CHARGER_SAMPLE_TTL_DEFAULT
            )
            return field
        }
        set(value) {
            if (field == value) {
                return
            }
            field = value
            Logger.debug(TAG, "Storing chargerSampleTtlMillis = $value")
            storageAccessor.lcsSharedPreferences
                .edit()
                .putInt(CHARGER_SAMPLE_TTL, value)
                .apply()
        }

    companion object {
        const val TAG = "AndroidBatteryStatusDao"
        const val BATTERY_SAMPLE_TTL = "battery_sample_ttl"
        const val CHARGER_SAMPLE_TTL = "charger_sample_ttl"
        /**
         * Returned by the getters whenever the key is absent from the preferences.
         */
        const val BATTERY_SAMPLE_TTL_DEFAULT = 60000
        const val CHARGER_SAMPLE_TTL_DEFAULT = 60000
    }
}
