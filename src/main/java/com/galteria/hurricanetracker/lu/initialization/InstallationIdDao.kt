/*
 * Reads the id from the shared preferences on each access, without caching. Every set logs and
 * writes.
 */
package com.galteria.hurricanetracker.lu.initialization

import com.galteria.hurricanetracker.lu.Logger
import com.galteria.hurricanetracker.lu.helpers.StorageAccessor

/**
 * The installation id, null until one has been stored.
 */
class InstallationIdDao(private val storageAccessor: StorageAccessor) {

    /**
     * Null until setInstallationId has run once.
     */
    val installationId: String?
        get() = storageAccessor.lcsSharedPreferences.getString(INSTALLATION_ID, null)

    /**
     * Takes only non-null ids, so this DAO never clears the stored one.
     */
    fun setInstallationId(installationId: String) {
        Logger.debug(TAG, "Storing installationId = $installationId")
        storageAccessor.lcsSharedPreferences.edit().putString(INSTALLATION_ID, installationId).apply()
    }

    private companion object {
        const val TAG = "InstallationIdDao"
        const val INSTALLATION_ID = "installation_id"
    }
}
