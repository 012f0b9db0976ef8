/*
 * checkState applies its gates in order: the stored enabled flag, then the BAU country or time
 * zone rule, then consent, then the collection frequency. The first gate that fails returns
 * SDK_DISABLED. Each call re-reads the stores, the time zone and the permissions.
 */
package com.galteria.hurricanetracker.lu.helpers

import com.galteria.hurricanetracker.lu.country_code.TimeZoneCountryCodeFetcher
import com.galteria.hurricanetracker.lu.daos.BauCountriesDao
import com.galteria.hurricanetracker.lu.initialization.LocationConsentDao
import com.galteria.hurricanetracker.lu.initialization.SdkEnabledDao
import java.util.Locale

/**
 * Decides in which state the SDK runs, from the login's enabled flag, the BAU rule, the user's
 * consent and the location permissions.
 */
class SdkStateHelper(private val config: Config) {

    data class Config(
        val bauCountriesDao: BauCountriesDao,
        val timeZoneCountryCodeFetcher: TimeZoneCountryCodeFetcher,
        val sdkEnabledDao: SdkEnabledDao,
        val consentDao: LocationConsentDao,
        val permissionDataGenerator: LocationPermissionDataGenerator
    )

    /**
     * Two enabled states, separated by whether collection may run in the background or only in the
     * foreground.
     */
    enum class SdkStateEnum {
        SDK_DISABLED,
        SDK_ENABLED_WITH_LOCATION_COLLECTION_ON_FOREGROUND,
        SDK_ENABLED_WITH_LOCATION_COLLECTION_ON_BACKGROUND
    }

    fun checkState(): SdkStateEnum {
        if (!config.sdkEnabledDao.enabled) {
            return SdkStateEnum.SDK_DISABLED
        }
        // Country code and time zone both come from the fetcher, read fresh here.
        val bauValid = isBauValid(
            config.bauCountriesDao.bauCountries,
            config.timeZoneCountryCodeFetcher.getCountryCode(),
            config.timeZoneCountryCodeFetcher.getTimeZone()
        )
        // A failed BAU check disables the SDK only when enableOnInvalidCountry is false.
        if (!bauValid && !config.bauCountriesDao.enableOnInvalidCountry) {
            return SdkStateEnum.SDK_DISABLED
        }
        val status = config.permissionDataGenerator.generate(config.consentDao.hasLocationCollectionConsent)
        // Consent is checked before frequency; a NEVER frequency falls to SDK_DISABLED.
        return when {
            status.locationConsent != LocationConsent.GRANTED -> SdkStateEnum.SDK_DISABLED
            status.collectionFrequency == CollectionFrequency.ALWAYS ->
                SdkStateEnum.SDK_ENABLED_WITH_LOCATION_COLLECTION_ON_BACKGROUND
            status.collectionFrequency == CollectionFrequency.WHILE_IN_USE ->
                SdkStateEnum.SDK_ENABLED_WITH_LOCATION_COLLECTION_ON_FOREGROUND
            else -> SdkStateEnum.SDK_DISABLED
        }
    }

    /**
     * Only the country code is lowercased; list entries and the time zone are compared exactly.
     * E.g. ["us", "Europe/Paris"] matches code "US" or zone "Europe/Paris", but a list entry "US"
     * matches nothing.
     */
    companion object {
        /**
         * The BAU rule: the list holds the country code (lower case) or the current time zone id.
         */
        fun isBauValid(bauCountries: List<String>, countryCode: String, timeZone: String): Boolean =
            countryCode.lowercase(Locale.ROOT) in bauCountries || timeZone in bauCountries
    }
}
