/*
 * Response counterpart of the request payload, adding a success flag.
 */
package com.galteria.hurricanetracker.lu.network.dto

import com.galteria.hurricanetracker.lu.db.entities.GenericEventSubName

/**
 * Passes the response event's normalizedName to the base payload.
 */
data class NetworkResponsePayload(val type: String, val identifier: Long, val responseSize: Int, val isConnectedToWifi: Boolean, val success: Boolean) :
        BaseGenericPayload(GenericEventSubName.NETWORK_RESPONSE_EVENT.normalizedName)
