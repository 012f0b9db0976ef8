/*
 * Exposes a single flag telling whether HALC is currently running.
 */
package com.galteria.hurricanetracker.lu.daos

interface LocationCollectionRunningDao {
    var isHalcRunning: Boolean
}
