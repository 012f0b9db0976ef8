/*
 * Keeps the enabled flag in the shared preferences, re-read on each get. It is written only when
 * it changes from the cached value.
 */
package com.galteria.hurricanetracker.lu.initialization

import com.galteria.hurricanetracker.lu.Logger
import com.galteria.hurricanetracker.lu.helpers.StorageAccessor

/**
 * False until a login says otherwise.
 */
internal class AndroidSdkEnabledDao(private val storageAccessor: StorageAccessor) : SdkEnabledDao {

    /**
     * SdkStateHelper and CheckLocationCollectionAvailability read this on each check, so a stored
     * change takes effect on their next call.
     */
    override var enabled: Boolean = storageAccessor.lcsSharedPreferences.getBoolean(SDK_ENABLED, false)
        get() {
            field = storageAccessor.lcsSharedPreferences.getBoolean(SDK_ENABLED, false)
            return field
        }
        set(value) {
            // The same value skips both the log and the write.
            if (field != value) {
                field = value
                Logger.debug(TAG, "Storing enabled = $value")
                storageAccessor.lcsSharedPreferences.edit().putBoolean(SDK_ENABLED, value).apply()
            }
        }

    private companion object {
        const val TAG = "AndroidSdkEnabledDao"
        const val SDK_ENABLED = "sdk_enabled"
    }
}
