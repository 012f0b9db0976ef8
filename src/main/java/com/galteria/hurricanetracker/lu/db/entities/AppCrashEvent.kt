package com.galteria.hurricanetracker.lu.db.entities

import com.galteria.hurricanetracker.lu.network.dto.BaseGenericPayload

/**
 * A crash or ANR of the app, uploaded as the payload of a CRASHES_AND_ANRS generic event.
 */
data class AppCrashEvent(
    val type: ProblemType,
    val timestamp: Long,
    val pid: Int,
    val processName: String?,
    val importance: Int,
    val description: String?
) : BaseGenericPayload(GenericEventSubName.CRASHES_AND_ANRS.normalizedName) {
    // Empty; it exists so that extensions such as AppCrashEvent.from can be declared on it.
    companion object
}
