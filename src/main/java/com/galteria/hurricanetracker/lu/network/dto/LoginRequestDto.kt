/*
 * Login request holding a single country code string.
 */
package com.galteria.hurricanetracker.lu.network.dto

data class LoginRequestDto(val countryCode: String)
