/*
 * Mutable limits with defaults.
 */
package com.galteria.hurricanetracker.lu.network.dto

/**
 * Both age limits default to 24 * 20 = 480 hours.
 */
data class Limits(
    var maxAllowedSignalsPerSession: Int = 16,
    var maxAllowedSignalsPerDay: Int = 100,
    var deleteOlderEventsThanInHours: Int = 24 * 20,
    var deleteOlderLocationsThanInHours: Int = 24 * 20,
)
