/*
 * Two consent states, GRANTED or DENIED, and no third value.
 */
package com.galteria.hurricanetracker.lu.db.entities

enum class ConsentStatus {
    GRANTED,
    DENIED
}
