/*
 * Holds request context: time, timezone, Wi-Fi and charger state, seconds since last upload,
 * version strings and session id.
 */
package com.galteria.hurricanetracker.lu.network.dto

data class DataRequestMetadata(
    val timestamp: Long,
    val timezone: String,
    val isConnectedToWifi: Boolean,
    val isConnectedToCharger: Boolean,
    val secondsSinceLastUpload: Long,
    val runningVersion: String,
    val appVersion: String,
    val osVersion: String,
    val sessionId: String
)
