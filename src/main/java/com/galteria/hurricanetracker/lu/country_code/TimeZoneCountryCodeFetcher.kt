/*
 * Supplies the current time-zone id and its country code as strings.
 */
package com.galteria.hurricanetracker.lu.country_code

interface TimeZoneCountryCodeFetcher {
    fun getTimeZone(): String

    fun getCountryCode(): String
}
