/*
 * Exposes read-write time-to-live values, in milliseconds, for battery and charger samples.
 */
package com.galteria.hurricanetracker.lu.daos

interface BatteryStatusDao {
    var batterySampleTtlMillis: Int
    var chargerSampleTtlMillis: Int
}
