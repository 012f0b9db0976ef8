/*
 * Keeps the latest and previous location fixes, each as latitude, longitude and time, plus a
 * high-speed flag for the latest.
 */
package com.galteria.hurricanetracker.lu.daos

interface LastLocationDao {
    var lastLat: Double
    var lastLon: Double
    var lastLocTime: Long
    var beforeLastLocTime: Long
    var beforeLastLat: Double
    var beforeLastLon: Double
    var lastLocationHasHighSpeed: Boolean
}
