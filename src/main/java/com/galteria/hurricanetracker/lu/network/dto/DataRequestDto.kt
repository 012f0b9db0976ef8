/*
 * Bundles request metadata with packaged location entities and packaged events into one request
 * object.
 */
package com.galteria.hurricanetracker.lu.network.dto

import com.galteria.hurricanetracker.lu.db.entities.LocationEntity

data class DataRequestDto(
    val metadata: DataRequestMetadata,
    val locations: DataPackage<LocationEntity>,
    val events: DataPackage<BaseEvent>,
)
