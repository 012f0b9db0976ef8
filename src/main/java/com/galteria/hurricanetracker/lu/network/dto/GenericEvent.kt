/*
 * Defines an event that adds a sub-name and a generic payload to the common base event fields,
 * with puid the only nullable one.
 */
package com.galteria.hurricanetracker.lu.network.dto

import com.galteria.hurricanetracker.lu.db.entities.EventName

data class GenericEvent(
    val subName: String,
    val payload: BaseGenericPayload,
    override val timestamp: Long,
    override val timezone: String,
    override val runningVersion: String,
    override val appVersion: String,
    override val osVersion: String,
    override val sessionId: String,
    override val puid: String?
) : BaseEvent() {
    /**
     * Fixed for every instance instead of being passed in, unlike the other overridden fields.
     */
    override val name: String = EventName.GENERIC_EVENT.normalizedName
}
