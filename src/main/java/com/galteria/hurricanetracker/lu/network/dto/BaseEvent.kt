/*
 * Subclasses supply each field as an override; puid is the only nullable one, every other field is
 * a non-null String or Long.
 */
package com.galteria.hurricanetracker.lu.network.dto

/**
 * What every uploaded event carries.
 */
abstract class BaseEvent {
    abstract val name: String
    abstract val timestamp: Long
    abstract val timezone: String
    abstract val runningVersion: String
    abstract val appVersion: String
    abstract val osVersion: String
    abstract val sessionId: String
    abstract val puid: String?
}
