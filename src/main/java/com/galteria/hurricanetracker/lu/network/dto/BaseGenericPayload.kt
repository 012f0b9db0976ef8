package com.galteria.hurricanetracker.lu.network.dto

/**
 * The payload of a generic event; subName tells which one it is.
 */
abstract class BaseGenericPayload(val subName: String)
