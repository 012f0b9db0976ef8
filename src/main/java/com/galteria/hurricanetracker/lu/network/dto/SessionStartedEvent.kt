/*
 * Records device state and the current collection settings at session start, together with the
 * shared event fields that BaseEvent declares abstract. The event name comes from EventName rather
 * than the constructor.
 */
package com.galteria.hurricanetracker.lu.network.dto

import com.galteria.hurricanetracker.lu.db.entities.EventName

data class SessionStartedEvent(
    val countryCode: String,
    val appStandbyBucket: Int,
    val exactAlarmSchedulePermissionGranted: Boolean,
    val highSamplingRateSensorsPermissionGranted: Boolean,
    val ignoreBatteryOptimization: Boolean,
    val isConnectedToWifi: Boolean,
    val isConnectedToPowerSource: Boolean,
    val currentCollectionFrequency: String,
    val currentCollectionAccuracy: String,
    val currentLocationConsent: String,
    override val timestamp: Long,
    override val timezone: String,
    override val runningVersion: String,
    override val appVersion: String,
    override val osVersion: String,
    override val sessionId: String,
    override val puid: String?
) : BaseEvent() {
    /**
     * Declared in the body, so the generated equals, hashCode, toString and copy ignore it, and
     * every instance reports the same name.
     */
    override val name = EventName.SESSION_STARTED.normalizedName
}
