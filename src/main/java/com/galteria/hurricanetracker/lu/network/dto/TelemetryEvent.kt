/*
 * Holds integer counters keyed by string for the window from startTimestamp to endTimestamp, plus
 * the shared BaseEvent fields.
 */
package com.galteria.hurricanetracker.lu.network.dto

import com.galteria.hurricanetracker.lu.db.entities.EventName

data class TelemetryEvent(
    val startTimestamp: Long,
    val endTimestamp: Long,
    val integerStats: Map<String, Int>,
    override val timestamp: Long,
    override val timezone: String,
    override val runningVersion: String,
    override val appVersion: String,
    override val osVersion: String,
    override val sessionId: String,
    override val puid: String?
) : BaseEvent() {
    /**
     * A body property, so the data class equals and copy leave it out.
     */
    override val name = EventName.TELEMETRY_EVENT.normalizedName
}
