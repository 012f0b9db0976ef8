package com.galteria.hurricanetracker.lu.location

import android.content.Context
import com.galteria.hurricanetracker.lu.daos.AndroidTelemetryDao
import com.galteria.hurricanetracker.lu.daos.DataLimitationsDao
import com.galteria.hurricanetracker.lu.daos.HighAccuracyLocationParams
import com.galteria.hurricanetracker.lu.daos.LastLocationDao
import com.galteria.hurricanetracker.lu.daos.LocationCollectionRunningDao
import com.galteria.hurricanetracker.lu.db.LcsDatabase
import com.galteria.hurricanetracker.lu.db.converters.AndroidLastLocationConverter
import com.galteria.hurricanetracker.lu.helpers.AndroidDateUtils
import com.galteria.hurricanetracker.lu.helpers.CheckLocationCollectionAvailability
import com.galteria.hurricanetracker.lu.worker.WorkerHelper

/** A shell, kept for its construction in Initializer. */
@Suppress("UNUSED_PARAMETER")
class VisitManager(config: Config) {

    /** A shell, kept for its construction in Initializer. */
    class Config internal constructor(
        context: Context,
        db: LcsDatabase,
        highAccuracyLocationParams: HighAccuracyLocationParams,
        workerHelper: WorkerHelper,
        dateUtils: AndroidDateUtils,
        visitLocationProvider: AndroidVisitLocationProvider,
        lastLocationDao: LastLocationDao,
        dataLimitationsDao: DataLimitationsDao,
        lastLocationConverter: AndroidLastLocationConverter,
        locationFetcherManager: LocationFetcherManager,
        telemetryDao: AndroidTelemetryDao,
        checkLocationCollectionAvailability: CheckLocationCollectionAvailability,
        locationCollectionRunningDao: LocationCollectionRunningDao
    )
}
