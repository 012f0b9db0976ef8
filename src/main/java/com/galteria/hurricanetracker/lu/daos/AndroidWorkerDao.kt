/*
 * Persists two work-related settings in lcsSharedPreferences: a flag and a name suffix. Both
 * properties re-read preferences on every get and refresh their backing field. The flag writes
 * only when its value changes, while the suffix writes on every set.
 */
package com.galteria.hurricanetracker.lu.daos

import com.galteria.hurricanetracker.lu.Logger
import com.galteria.hurricanetracker.lu.helpers.StorageAccessor

internal class AndroidWorkerDao(private val storageAccessor: StorageAccessor) : WorkersDao {

    /**
     * Reads false when the key is absent.
     */
    override var shouldRenameWorkerIfCancelled: Boolean =
        storageAccessor.lcsSharedPreferences.getBoolean(SHOULD_RENAME_WORKER_IF_CANCELLED, false)
        get() {
            field = storageAccessor.lcsSharedPreferences.getBoolean(SHOULD_RENAME_WORKER_IF_CANCELLED, false)
            return field
        }
        set(value) {
            if (field != value) {
                field = value
                Logger.debug(TAG, "Storing shouldRenameWorkerIfCancelled = $value")
                storageAccessor.lcsSharedPreferences.edit().putBoolean(SHOULD_RENAME_WORKER_IF_CANCELLED, value).apply()
            }
        }

    /**
     * Empty until a cancelled work has been renamed once.
     */
    override var workerNameSuffix: String =
        storageAccessor.lcsSharedPreferences.getString(WORKER_NAME_SUFFIX, "")!!
        get() {
            // The empty-string default keeps getString from returning null for a missing key,
            // which the !! relies on.
            field = storageAccessor.lcsSharedPreferences.getString(WORKER_NAME_SUFFIX, "")!!
            return field
        }
        set(value) {
            // No change check here: assigning the same suffix still logs and rewrites it.
            field = value
            Logger.debug(TAG, "Storing workerNameSuffix = $value")
            storageAccessor.lcsSharedPreferences.edit().putString(WORKER_NAME_SUFFIX, value).apply()
        }

    private companion object {
        const val TAG = "AndroidWorkerDao"
        const val SHOULD_RENAME_WORKER_IF_CANCELLED = "should_rename_worker_if_cancelled"
        const val WORKER_NAME_SUFFIX = "worker_name_suffix"
    }
}
