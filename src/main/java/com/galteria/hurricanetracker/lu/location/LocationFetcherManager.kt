package com.galteria.hurricanetracker.lu.location

/**
 * Starts and stops the collection of location fixes from the device.
 */
interface LocationFetcherManager {
    fun enableLocationFetcherManager()

    fun disableLocationFetcherManager()
}
