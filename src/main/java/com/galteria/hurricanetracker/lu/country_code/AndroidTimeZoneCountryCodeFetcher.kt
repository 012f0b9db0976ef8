package com.galteria.hurricanetracker.lu.country_code

import android.icu.util.TimeZone
import java.util.Locale

/**
 * The device's default time zone id, and the region of that zone in lower case.
 */
class AndroidTimeZoneCountryCodeFetcher : TimeZoneCountryCodeFetcher {
    override fun getTimeZone(): String = java.util.TimeZone.getDefault().id

    override fun getCountryCode(): String =
        TimeZone.getRegion(getTimeZone()).lowercase(Locale.ROOT)
}
