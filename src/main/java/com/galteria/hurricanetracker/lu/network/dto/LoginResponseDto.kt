/*
 * Login reply: an enabled flag plus a config that may be null.
 */
package com.galteria.hurricanetracker.lu.network.dto

data class LoginResponseDto(val isEnabled: Boolean, val config: Config?)
