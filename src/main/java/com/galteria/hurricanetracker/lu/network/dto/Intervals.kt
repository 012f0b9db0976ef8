/*
 * Timing settings in seconds, each mutable and defaulted.
 */
package com.galteria.hurricanetracker.lu.network.dto

import java.util.concurrent.TimeUnit

/**
 * Upload default is 48 hours, 172800 seconds; both increase fields accept null.
 */
data class Intervals(
    var minIntervalInSeconds: Int = 5,
    var maxIntervalInSeconds: Int = 20,
    var intervalIncreaseSeconds: Int? = 20,
    var intervalIncreaseExponent: Double? = 2.0,
    var dataUploadIntervalInSeconds: Int = TimeUnit.HOURS.toSeconds(48).toInt()
)
