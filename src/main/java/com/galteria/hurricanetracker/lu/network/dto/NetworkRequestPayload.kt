/*
 * Records one network request's type, identifier, size and Wi-Fi state.
 */
package com.galteria.hurricanetracker.lu.network.dto

import com.galteria.hurricanetracker.lu.db.entities.GenericEventSubName

/**
 * Base payload receives the request event's normalizedName.
 */
data class NetworkRequestPayload(val type: String, val identifier: Long, val requestSize: Int, val isConnectedToWifi: Boolean) :
        BaseGenericPayload(GenericEventSubName.NETWORK_REQUEST_EVENT.normalizedName)
