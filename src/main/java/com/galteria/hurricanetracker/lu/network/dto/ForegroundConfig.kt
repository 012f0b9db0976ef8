/*
 * Mutable settings that default to enabled; intervals and limits may be null.
 */
package com.galteria.hurricanetracker.lu.network.dto

data class ForegroundConfig(var enabled: Boolean = true, var intervals: Intervals?, var limits: Limits?)
