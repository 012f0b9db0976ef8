/*
 * Queries the fine, coarse and background location permissions on each call. Fine outranks coarse
 * for accuracy. Accuracy and the background grant decide the frequency. Consent comes only from
 * the passed flag, independent of the permissions.
 */
package com.galteria.hurricanetracker.lu.helpers

import android.Manifest
import android.os.Build

/**
 * Builds the location permission status from the granted permissions and the user's consent.
 */
class LocationPermissionDataGenerator(
    private val permissionChecker: AndroidPermissionChecker,
    private val buildVersionChecker: BuildVersionChecker
) {
    /**
     * A data class, so equality over all three fields is what LocationCollectionStateHelper uses
     * to detect changes.
     */
    data class LocationPermissionsStatus(
        val collectionFrequency: CollectionFrequency,
        val locationAccuracy: LocationAccuracy,
        val locationConsent: LocationConsent
    )

    /**
     * Example: API 30, coarse granted, fine and background not, consent true gives WHILE_IN_USE,
     * APPROXIMATE, GRANTED.
     */
    fun generate(hasLocationCollectionConsent: Boolean): LocationPermissionsStatus {
        val fine = permissionChecker.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)
        val coarse = permissionChecker.isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
        val accuracy = when {
            fine -> LocationAccuracy.PRECISE
            coarse -> LocationAccuracy.APPROXIMATE
            else -> LocationAccuracy.NONE
        }
        // Below API 29 a foreground permission covers the background too.
        val background = !buildVersionChecker.isBuildAtLeast(Build.VERSION_CODES.Q) ||
                permissionChecker.isPermissionGranted(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        val frequency = when {
            // No accuracy always means NEVER, even on pre-Q devices where background counts as
            // granted.
            accuracy == LocationAccuracy.NONE -> CollectionFrequency.NEVER
            background -> CollectionFrequency.ALWAYS
            else -> CollectionFrequency.WHILE_IN_USE
        }
        val consent = if (hasLocationCollectionConsent) LocationConsent.GRANTED else LocationConsent.DENIED
        return LocationPermissionsStatus(frequency, accuracy, consent)
    }
}
