/*
 * Holds the last data update time and the minimum upload intervals, in minutes and foreground
 * seconds.
 */
package com.galteria.hurricanetracker.lu.daos

interface LastDataUpdateDao {
    var lastDataUpdate: Long
    var minUploadIntervalInMinutes: Long
    var foregroundMinUploadIntervalInSeconds: Long
}
