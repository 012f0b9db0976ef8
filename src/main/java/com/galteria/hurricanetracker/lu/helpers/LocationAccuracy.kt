/*
 * Parses by exact constant name; any other string, including other casing, gives NONE.
 */
package com.galteria.hurricanetracker.lu.helpers

enum class LocationAccuracy {
    PRECISE, APPROXIMATE, NONE;

    companion object {
        fun toEnum(value: String): LocationAccuracy = entries.firstOrNull { it.toString() == value } ?: NONE
    }
}
