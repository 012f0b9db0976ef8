package com.galteria.hurricanetracker.lu.location

import android.content.Context
import com.galteria.hurricanetracker.lu.daos.AndroidLocationPowerConsumptionListDao
import com.galteria.hurricanetracker.lu.db.GetDbObj
import com.galteria.hurricanetracker.lu.initialization.DependencyInjector

/**
 * Reads DependencyInjector.storageAccessor, so it must be called after that field is assigned.
 */
class LocationFetcherBuilder {
    fun buildLocationFetcher(context: Context): LocationFetcherManager =
        AndroidLocationFetcherManager(
            context,
            AndroidLocationPowerConsumptionListDao(GetDbObj(context)),
            GetDbObj(context),
            DependencyInjector.storageAccessor,
            DependencyInjector.memoryStoredData
        )
}
