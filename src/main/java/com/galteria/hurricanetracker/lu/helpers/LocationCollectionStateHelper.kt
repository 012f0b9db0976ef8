/*
 * Detects when the permission status or consent differs from the last stored status. It then
 * stores the new status and records a CONSENT_CHANGED generic event through the generator, which
 * writes it to the database. The status is stored before the event, so a failed insert is only
 * logged and the change won't be reported again.
 */
package com.galteria.hurricanetracker.lu.helpers

import com.galteria.hurricanetracker.lu.Logger
import com.galteria.hurricanetracker.lu.daos.LastLocationPermissionStateDao
import com.galteria.hurricanetracker.lu.db.entities.ConsentStatus
import com.galteria.hurricanetracker.lu.db.entities.GenericEventSubName
import com.galteria.hurricanetracker.lu.initialization.LocationConsentDao
import com.galteria.hurricanetracker.lu.initialization.ProviderUserIdDao
import com.galteria.hurricanetracker.lu.network.dto.ConsentEventPayload

class LocationCollectionStateHelper(private val config: Config) {

    data class Config(
        val eventEntityGenerator: AndroidEventEntityGenerator,
        val lastLocationPermissionStateDao: LastLocationPermissionStateDao,
        val permissionChecker: AndroidPermissionChecker,
        val buildVersionChecker: BuildVersionChecker,
        val consentDao: LocationConsentDao,
        val providerUserIdDao: ProviderUserIdDao
    )

    /**
     * Stores the permission status and a CONSENT_CHANGED event when the status differs from the
     * stored one. Returns whether it did.
     */
    fun updateLocationCollectionState(): Boolean {
        /**
         * A fresh generator on each call, so the permissions are read live.
         */
        val status = LocationPermissionDataGenerator(config.permissionChecker, config.buildVersionChecker)
            .generate(config.consentDao.hasLocationCollectionConsent)
        /**
         * Data class equality compares all three fields, so, e.g., PRECISE turning APPROXIMATE
         * with consent unchanged still counts as a change.
         */
        if (status == config.lastLocationPermissionStateDao.lastPermissionState) {
            return false
        }
        Logger.debug(TAG, "Location permission state changed to $status")
        config.lastLocationPermissionStateDao.lastPermissionState = status
        config.eventEntityGenerator.createAndStoreGenericEvent(
            config.providerUserIdDao,
            GenericEventSubName.CONSENT_CHANGED,
            ConsentEventPayload(ConsentStatus.valueOf(status.locationConsent.name))
        )
        return true
    }

    private companion object {
        const val TAG = "LocationCollectionStateHelper"
    }
}
