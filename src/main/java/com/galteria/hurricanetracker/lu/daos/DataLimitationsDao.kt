/*
 * Exposes storing tolerances as percentages and an accuracy threshold in meters.
 */
package com.galteria.hurricanetracker.lu.daos

interface DataLimitationsDao {
    var intervalToleranceForStoringInPercentages: Int
    var HALCIntervalToleranceForStoringInPercentages: Int
    var accuracyThresholdMeters: Int
}
