/*
 * Exposes the location provider config list; AndroidLocationPowerConsumptionListDao keeps it in
 * the database.
 */
package com.galteria.hurricanetracker.lu.daos

import com.galteria.hurricanetracker.lu.network.dto.AndroidLocationProviderConfig

interface LocationPowerConsumptionListDao {
    var locationPowerConsumption: List<AndroidLocationProviderConfig>
}
