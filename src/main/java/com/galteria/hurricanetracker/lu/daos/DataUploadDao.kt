/*
 * Groups the upload settings: retention hours, per-batch row caps, the telemetry interval, and
 * whether network measures are collected.
 */
package com.galteria.hurricanetracker.lu.daos

interface DataUploadDao {
    var deleteLocationsOlderThanInHours: Int
    var deleteEventsOlderThanInHours: Int
    var maxEventsRowsPerBatch: Int
    var maxLocationsRowsPerBatch: Int
    var telemetryCollectionIntervalSeconds: Long
    var enableNetworkMeasureCollection: Boolean
}
