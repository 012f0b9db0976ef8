/*
 * Answers whether location collection may run at all, from stored flags and live permissions.
 * EnableDisableLocationCollectionHelper adds the foreground rule on top of this answer.
 */
package com.galteria.hurricanetracker.lu.helpers

import android.Manifest
import com.galteria.hurricanetracker.lu.initialization.SdkEnabledDao
import com.galteria.hurricanetracker.lu.location.AndroidLocationFetcherManager

class CheckLocationCollectionAvailability(private val config: Config) {

    /**
     * Only the consent DAO and the permission checker of the conditions config are read here.
     */
    data class Config(
        val conditionsConfig: AndroidLocationFetcherManager.CheckCollectLocationConditionsConfig,
        val sdkEnabledDao: SdkEnabledDao
    )

    /**
     * True when the SDK is enabled, the user consented, the server allows collection and a
     * location permission is granted.
     */
    fun isLocationCollectionAvailable(): Boolean {
        val conditions = config.conditionsConfig
        /**
         * && short-circuits, so permissions are queried only once the three stored flags are true;
         * either fine or coarse suffices.
         */
        return config.sdkEnabledDao.enabled &&
                conditions.consentDao.hasLocationCollectionConsent &&
                conditions.consentDao.shouldCollectLocation &&
                (conditions.permissionChecker.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION) ||
                        conditions.permissionChecker.isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION))
    }
}
