/*
 * Stores three integer thresholds in the lcs shared preferences, with defaults of 300, 100 and 200
 * used when a key is absent. Each property reads storage once at construction and again on every
 * get. A set writes only when the value differs from the cached backing field, logging the new
 * value and saving it with apply().
 */
package com.galteria.hurricanetracker.lu.daos

import com.galteria.hurricanetracker.lu.Logger
import com.galteria.hurricanetracker.lu.helpers.StorageAccessor

internal class AndroidDataLimitationsDao(
    private val storageAccessor: StorageAccessor
) : DataLimitationsDao {

    override var intervalToleranceForStoringInPercentages: Int = storageAccessor.lcsSharedPreferences
        .getInt(INTERVAL_TOLERANCE_FOR_STORING, 300)
        get() {
            // Re-reading here lets a value written by another user of the same preferences replace
            // the one cached at construction.
            field = storageAccessor.lcsSharedPreferences.getInt(INTERVAL_TOLERANCE_FOR_STORING, 300)
            return field
        }
        set(value) {
            // For example, with 300 cached, setting 300 does nothing. Setting 150 caches, logs and
            // stores 150, and the next get returns 150 from storage.
            if (field == value) {
                return
            }
            field = value
            Logger.debug(TAG, "Storing intervalToleranceForStoringInPercentages = $value")
            storageAccessor.lcsSharedPreferences
                .edit()
                .putInt(INTERVAL_TOLERANCE_FOR_STORING, value)
                .apply()
        }

    override var HALCIntervalToleranceForStoringInPercentages: Int = storageAccessor.lcsSharedPreferences
        .getInt(HALC_INTERVAL_TOLERANCE_FOR_STORING, 100)
        get() {
            field = storageAccessor.lcsSharedPreferences.getInt(HALC_INTERVAL_TOLERANCE_FOR_STORING, 100)
            return field
        }
        set(value) {
            if (field == value) {
                return
            }
            field = value
            Logger.debug(TAG, "Storing HALCIntervalToleranceForStoringInPercentages = $value")
            storageAccessor.lcsSharedPreferences
                .edit()
                .putInt(HALC_INTERVAL_TOLERANCE_FOR_STORING, value)
                .apply()
        }

    /**
     * Stored under HIGHEST_ACCEPTED_ACCURACY, so the key and the property name differ; any code
     * reading the key directly must use that constant.
     */
    override var accuracyThresholdMeters: Int = storageAccessor.lcsSharedPreferences
        .getInt(HIGHEST_ACCEPTED_ACCURACY, 200)

        get() {
            field = storageAccessor.lcsSharedPreferences.getInt(HIGHEST_ACCEPTED_ACCURACY, 200)
            return field
        }
        set(value) {
            if (field == value) {
                return
            }
            field = value
            Logger.debug(TAG, "Storing accuracyThresholdMeters = $value")
            storageAccessor.lcsSharedPreferences
                .edit()
                .putInt(HIGHEST_ACCEPTED_ACCURACY, value)
                .apply()
        }

    companion object {
        const val TAG = "AndroidDataLimitationsDao"
        const val HIGHEST_ACCEPTED_ACCURACY = "highest_accepted_accuracy"
        const val INTERVAL_TOLERANCE_FOR_STORING = "interval_tolerance_for_storing"
        const val HALC_INTERVAL_TOLERANCE_FOR_STORING = "halc_interval_tolerance_for_storing"
    }
}
