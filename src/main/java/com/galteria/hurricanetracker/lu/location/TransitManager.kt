package com.galteria.hurricanetracker.lu.location

import com.galteria.hurricanetracker.lu.db.LcsDatabase
import com.galteria.hurricanetracker.lu.db.converters.AndroidLastLocationConverter

/** A shell, kept for its construction in Initializer. */
@Suppress("UNUSED_PARAMETER")
class TransitManager(config: Config) {

    /** A shell, kept for its construction in Initializer. */
    class Config(
        db: LcsDatabase,
        lastLocationConverter: AndroidLastLocationConverter,
        locationFetcherManager: LocationFetcherManager,
        maxValidTimeBetweenLocationsMinutes: Int
    )
}
