package com.galteria.hurricanetracker.lu.helpers

/**
 * When locations may be collected: always (background permission), while the app is in use, or never.
 */
enum class CollectionFrequency {
    ALWAYS, WHILE_IN_USE, NEVER;

    companion object {
        fun toEnum(value: String): CollectionFrequency = entries.firstOrNull { it.toString() == value } ?: NEVER
    }
}
