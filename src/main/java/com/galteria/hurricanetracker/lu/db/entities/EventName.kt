/*
 * Event kinds; EventDao_Impl stores and matches each one by its normalizedName.
 */
package com.galteria.hurricanetracker.lu.db.entities

enum class EventName(val normalizedName: String) {
    SESSION_STARTED("session_started"),
    TELEMETRY_EVENT("telemetry_event"),
    GENERIC_EVENT("generic_event")
}
