/*
 * Describes the foreground collection settings; AndroidForegroundConfigDao backs each property
 * with its own preferences key and default.
 */
package com.galteria.hurricanetracker.lu.daos

interface ForegroundConfigDao {
    var enabled: Boolean
    var minIntervalInSeconds: Int
    var maxIntervalInSeconds: Int
    var intervalIncreaseSeconds: Int
    var intervalIncreaseExponent: Int
    var maxAllowedSignalsPerSession: Int
    var maxAllowedSignalsPerDay: Int
    var deleteOlderEventsThanInHours: Int
    var deleteOlderLocationsThanInHours: Int
}
