/*
 * Persists the isHalcRunning flag as one boolean preference in the StorageAccessor store, reading
 * false until something is stored. Each get reloads the preference, and each set writes with apply
 * only when the value differs from the cached field.
 */
package com.galteria.hurricanetracker.lu.daos

import com.galteria.hurricanetracker.lu.Logger
import com.galteria.hurricanetracker.lu.helpers.StorageAccessor

internal class AndroidLocationCollectionRunningDao(
      private val storageAccessor: StorageAccessor) :
      LocationCollectionRunningDao {
    private companion object {
        const val IS_HALC_RUNNING = "is_halc_running"
        const val TAG = "AndroidLocationCollectionRunningDao"
    }

    override var isHalcRunning: Boolean =
          storageAccessor.lcsSharedPreferences.getBoolean(IS_HALC_RUNNING, false)
        get() {
            field = storageAccessor.lcsSharedPreferences.getBoolean(IS_HALC_RUNNING, false)
            return field
        }
        set(value) {
            // Comparing with the cached field avoids a preference write when the same flag is
            // assigned again.
            if (field != value) {
                field = value
                Logger.debug(TAG, "Storing isHalcRunning = $value")
                storageAccessor.lcsSharedPreferences.edit().putBoolean(IS_HALC_RUNNING, value).apply()
            }
        }
}
