/*
 * Generic event sub names; AppCrashEvent passes CRASHES_AND_ANRS's normalizedName as its sub name.
 */
package com.galteria.hurricanetracker.lu.db.entities

enum class GenericEventSubName(val normalizedName: String) {
    CONSENT_CHANGED("consent_changed"),
    NETWORK_REQUEST_EVENT("network_request_event"),
    NETWORK_RESPONSE_EVENT("network_response_event"),
    CRASHES_AND_ANRS("crashes_and_anrs")
}
