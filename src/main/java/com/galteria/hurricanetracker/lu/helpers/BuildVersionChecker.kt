/*
 * Compares the device API level with an SDK constant, so callers avoid reading Build.
 */
package com.galteria.hurricanetracker.lu.helpers

interface BuildVersionChecker {
    fun isBuildAtLeast(sdk: Int): Boolean
}
