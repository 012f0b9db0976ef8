/*
 * Parses by exact constant name; any other string, including other casing, gives DENIED.
 */
package com.galteria.hurricanetracker.lu.helpers

enum class LocationConsent {
    GRANTED, DENIED;

    companion object {
        fun toEnum(value: String): LocationConsent = entries.firstOrNull { it.toString() == value } ?: DENIED
    }
}
