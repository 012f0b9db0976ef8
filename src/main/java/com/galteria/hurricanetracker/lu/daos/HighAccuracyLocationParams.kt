/*
 * Declares read-write parameters for HALC and visit detection. These cover thresholds, durations
 * and intervals, per-timeframe counts and cooldown, and the last HALC time. They also include
 * switches for geofence, Wi-Fi and broadcast-receiver use. Every member is a var, so callers both
 * read and update them through the same property.
 */
package com.galteria.hurricanetracker.lu.daos

interface HighAccuracyLocationParams {
    var suspectedVisitThresholdMeters: Int
    var suspectedVisitThresholdSeconds: Int
    var HALCDurationSeconds: Int
    var HALCInterval: Int
    var HALCFastestInterval: Int
    var smallestDisplacement: Int
    var numOfHALCsDoneOnCurrentTimeframe: Int
    var HALCEnabled: Boolean
    var maxHALCInTimeframe: Int
    var HALCTimeframeInMinutes: Int
    var lastHALCTime: Long
    var HALCCooldownInMinutes: Int
    var maxValidTimeBetweenLocationsMinutes: Int
    var HALCNumOfRowsOnTempDb: Int
    var HALCForceOneHighPowerLocation: Boolean
    var forceHighPowerIntervals: IntArray
    var useGeofenceForVisits: Boolean
    var useWifiForVisits: Boolean
    var useBroadcastReceiverForWifi: Boolean
}
