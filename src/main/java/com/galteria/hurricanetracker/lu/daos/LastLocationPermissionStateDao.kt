/*
 * Holds the last LocationPermissionsStatus; ClientInterface hands an implementation of it to
 * LocationCollectionStateHelper.
 */
package com.galteria.hurricanetracker.lu.daos

import com.galteria.hurricanetracker.lu.helpers.LocationPermissionDataGenerator

interface LastLocationPermissionStateDao {
    var lastPermissionState: LocationPermissionDataGenerator.LocationPermissionsStatus
}
