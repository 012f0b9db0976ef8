/*
 * Saves the last seen location permission status as three string preferences (accuracy, frequency
 * and consent) and rebuilds the status from them. The setter stores each enum by its toString
 * form, and readLastPermissionState turns each string back through the matching toEnum, so the two
 * must agree for a value to survive a round trip. Every get reads all three keys again and builds
 * a new status object.
 */
package com.galteria.hurricanetracker.lu.daos

import com.galteria.hurricanetracker.lu.Logger
import com.galteria.hurricanetracker.lu.helpers.CollectionFrequency
import com.galteria.hurricanetracker.lu.helpers.LocationAccuracy
import com.galteria.hurricanetracker.lu.helpers.LocationConsent
import com.galteria.hurricanetracker.lu.helpers.LocationPermissionDataGenerator
import com.galteria.hurricanetracker.lu.helpers.StorageAccessor

internal class AndroidLastLocationPermissionStateDao(
    private val storageAccessor: StorageAccessor
) : LastLocationPermissionStateDao {

    private companion object {
        const val TAG = "AndroidLastLocationPermissionStateDao"
        const val COLLECTION_ACCURACY = "collection_accuracy"
        const val COLLECTION_FREQUENCY = "collection_frequency"
        const val CONSENT_STATE = "consent_state"
    }

    override var lastPermissionState: LocationPermissionDataGenerator.LocationPermissionsStatus = readLastPermissionState()
        get() {
            field = readLastPermissionState()
            return field
        }
        set(value) {
            // There is no change check here, so every assignment logs and rewrites all three keys.
            field = value
            Logger.debug(TAG, "Storing lastPermissionState = $value")
            // Each key is written by its own editor and apply, so the three values are stored as
            // separate edits.
            storageAccessor.lcsSharedPreferences
                    .edit()
                    .putString(COLLECTION_ACCURACY,
                               value.locationAccuracy.toString())
                    .apply()

            storageAccessor.lcsSharedPreferences
                    .edit()
                    .putString(COLLECTION_FREQUENCY,
                               value.collectionFrequency.toString())
                    .apply()

            storageAccessor.lcsSharedPreferences
                    .edit()
                    .putString(CONSENT_STATE,
                               value.locationConsent.toString())
                    .apply()
        }

    private fun readLastPermissionState(): LocationPermissionDataGenerator.LocationPermissionsStatus {
        // A missing key falls back to the given default, and the !! asserts that the preference
        // call returned a non-null string.
        val sAcc = storageAccessor.lcsSharedPreferences.getString(COLLECTION_ACCURACY, "")!!
        val sFreq = storageAccessor.lcsSharedPreferences.getString(COLLECTION_FREQUENCY, "")!!
        val sConsent = storageAccessor.lcsSharedPreferences.getString(CONSENT_STATE, "")!!

        val accuracy: LocationAccuracy = LocationAccuracy.toEnum(sAcc)
        val freq: CollectionFrequency = CollectionFrequency.toEnum(sFreq)
        val consent: LocationConsent = LocationConsent.toEnum(sConsent)
        // The constructor takes frequency first and accuracy second, the reverse of the read order
        // above.
        return LocationPermissionDataGenerator.LocationPermissionsStatus(freq, accuracy, consent)
    }

}
