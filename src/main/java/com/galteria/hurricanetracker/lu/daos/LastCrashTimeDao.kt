/*
 * Exposes a single read-write Long timestamp for the last crash.
 */
package com.galteria.hurricanetracker.lu.daos

interface LastCrashTimeDao {
    var timestamp: Long
}
