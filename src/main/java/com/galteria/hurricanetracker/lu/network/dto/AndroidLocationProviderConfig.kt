package com.galteria.hurricanetracker.lu.network.dto

/**
 * One location source: its power level name and its intervals in milliseconds.
 */
data class AndroidLocationProviderConfig(
    val type: String,
    val interval: Long,
    val fastestInterval: Long,
    val maxWaitTime: Long,
    val intervalInTransit: Long,
    val fastestIntervalInTransit: Long
)
