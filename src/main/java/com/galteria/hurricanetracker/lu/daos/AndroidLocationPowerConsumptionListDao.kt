/*
 * Mirrors a list of AndroidLocationProviderConfig to and from LocationProviderEntity rows, copying
 * the same six fields each way. Reads query the table on every access and cache nothing. A write
 * replaces every row.
 */
package com.galteria.hurricanetracker.lu.daos

import com.galteria.hurricanetracker.lu.Logger
import com.galteria.hurricanetracker.lu.db.GetDbObj
import com.galteria.hurricanetracker.lu.db.entities.LocationProviderEntity
import com.galteria.hurricanetracker.lu.network.dto.AndroidLocationProviderConfig
import com.galteria.hurricanetracker.lu.network.dto.Config

/**
 * Keeps the location sources in the location_provider table, in insertion order. While the table
 * is empty the default list of Config is returned.
 */
class AndroidLocationPowerConsumptionListDao(private val getDbObj: GetDbObj) :
    LocationPowerConsumptionListDao {

    override var locationPowerConsumption: List<AndroidLocationProviderConfig>
        get() {
            val stored = getDbObj.db.locationProviderDao().getAll()
            // An empty table also results from storing an empty list, so assigning emptyList()
            // reads back as the default list, not as empty.
            if (stored.isEmpty()) {
                return Config().androidCollectionMechanisms
            }
            return stored.map {
                AndroidLocationProviderConfig(
                    it.type,
                    it.interval,
                    it.fastestInterval,
                    it.maxWaitTime,
                    it.intervalInTransit,
                    it.fastestIntervalInTransit
                )
            }
        }
        set(value) {
            Logger.debug(TAG, "Storing locationPowerConsumption = $value")
            val entities = value.map {
                LocationProviderEntity(
                    it.type,
                    it.interval,
                    it.fastestInterval,
                    it.maxWaitTime,
                    it.intervalInTransit,
                    it.fastestIntervalInTransit,
                    null
                )
            }
            // One transaction, so a reader never sees the table empty between the two steps.
            getDbObj.db.runInTransaction(Runnable {
                getDbObj.db.locationProviderDao().deleteAll()
                // Delete runs before insert, so rows from the previous list never mix with the new
                // ones; replacing a 3-item list with a 2-item list leaves 2 rows.
                getDbObj.db.locationProviderDao().insertAll(*entities.toTypedArray())
            })
        }

    private companion object {
        const val TAG = "AndroidLocationPowerConsumptionListDao"
    }
}
