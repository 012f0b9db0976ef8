/*
 * Stores the last BAU time as a single read-write Long.
 */
package com.galteria.hurricanetracker.lu.daos

interface LastBauTimeDao {
    var lastBauTime: Long
}
