/*
 * Keeps a list of strings and an enable-on-invalid-country flag in the lcs shared preferences,
 * with the list stored as one JSON string through a Moshi adapter. Getters re-read storage and
 * refresh the cached fields. Setters skip the write when nothing changed; otherwise they update
 * the cache, log and save with apply(). With nothing stored, the list comes from parsing
 * DEFAULT_BAU_COUNTRIES and the flag is false.
 */
package com.galteria.hurricanetracker.lu.daos

import com.galteria.hurricanetracker.lu.Logger
import com.galteria.hurricanetracker.lu.helpers.StorageAccessor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.ParameterizedType

internal class AndroidBauCountriesDao(
    private val storageAccessor: StorageAccessor
) : BauCountriesDao {
    private val moshi: Moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
    /**
     * Builds the List<String> type for the adapter, because the generic element type is erased at
     * runtime.
     */
    private val type: ParameterizedType = Types.newParameterizedType(
        MutableList::class.java, String::class.java
    )
    private val moshiAdapter: JsonAdapter<List<String>> = moshi.adapter(type)

    /**
     * Parsed at construction, so this must stay declared after moshiAdapter: property initializers
     * run in order, and fromJsonString would otherwise find the adapter uninitialized.
     */
    private var bauCountries: List<String> = fromJsonString()

    private var enableOnInvalidCountry: Boolean = storageAccessor.lcsSharedPreferences
        .getBoolean(ENABLE_ON_INVALID_COUNTRY, false)

    override fun setBauCountries(value: List<String>) {
        // Compares with a fresh read from storage rather than the cached field, so an equal list
        // already stored causes no write. Lists are equal only with the same elements in the same
        // order.
        if (getBauCountries() == value) {
            return
        }
        bauCountries = value
        Logger.debug(
            TAG,
            "Storing bau countries = $value")
        storageAccessor.lcsSharedPreferences
            .edit()
            .putString(BAU_COUNTRIES, moshiAdapter.toJson(value))
            .apply()
    }

    /**
     * Only the stored key is removed; the cached list is left unchanged. The next getBauCountries
     * call parses the default list again.
     */
    fun removeBauListFromStorage() {
        storageAccessor.lcsSharedPreferences
            .edit()
            .remove(BAU_COUNTRIES)
            .apply()
    }

    override fun getBauCountries(): List<String> {
        bauCountries = fromJsonString()
        return bauCountries
    }

    override fun setEnableOnInvalidCountry(value: Boolean) {
        // Compares with the cached flag, which holds the last value this instance read or wrote.
        if (enableOnInvalidCountry == value) {
            return
        }
        enableOnInvalidCountry = value
        Logger.debug(TAG, "Storing enableOnInvalidCountry = $value")
        storageAccessor.lcsSharedPreferences
            .edit()
            .putBoolean(ENABLE_ON_INVALID_COUNTRY, value)
            .apply()
    }

    override fun getEnableOnInvalidCountry(): Boolean {
        enableOnInvalidCountry = storageAccessor.lcsSharedPreferences
            .getBoolean(ENABLE_ON_INVALID_COUNTRY, false)
        return enableOnInvalidCountry
    }

    /**
     * Get bau countries from shared preferences
     */
    private fun fromJsonString(): List<String> {
        // A missing key yields the default JSON. A stored literal null makes the adapter return
        // null, which becomes an empty list, while malformed JSON makes fromJson throw.
        return moshiAdapter.fromJson(
            storageAccessor.lcsSharedPreferences.getString(BAU_COUNTRIES, DEFAULT_BAU_COUNTRIES)!!
        ) ?: listOf()
    }

    companion object {
        const val TAG = "AndroidBauCountriesDao"
        const val BAU_COUNTRIES = "bau_countries"
        const val ENABLE_ON_INVALID_COUNTRY = "enable_on_invalid_country"

        /**
         * Default bau countries
         */
        const val DEFAULT_BAU_COUNTRIES = "[" +
            "\"us\",\"US/Alaska\",\"US/Aleutian\",\"US/Arizona\"," +
            "\"US/Central\",\"US/East-Indiana\",\"US/Eastern\"," +
            "\"US/Hawaii\",\"US/Indiana-Starke\",\"US/Michigan\"," +
            "\"US/Mountain\",\"US/Pacific\",\"US/Pacific-New\"," +
            "\"US/Samoa\",\"Pacific/Honolulu\",\"America/Chicago\"," +
            "\"America/Denver\",\"America/Detroit\"," +
            "\"America/Indiana/Indianapolis\",\"America/Indiana/Knox\"," +
            "\"America/Indiana/Marengo\",\"America/Indiana/Petersburg\"," +
            "\"America/Indiana/Tell_City\",\"America/Indiana/Vevay\"," +
            "\"America/Indiana/Vincennes\",\"America/Indiana/Winamac\"," +
            "\"America/Juneau\",\"America/Kentucky/Louisville\"," +
            "\"America/Kentucky/Monticello\",\"America/Los_Angeles\"," +
            "\"America/Menominee\",\"America/Metlakatla\"," +
            "\"America/New_York\",\"America/Nome\"," +
            "\"America/North_Dakota/Beulah\",\"America/North_Dakota/Center\"," +
            "\"America/North_Dakota/New_Salem\",\"America/Phoenix\"," +
            "\"America/Sitka\",\"America/Yakutat\"," +
            "\"America/Honolulu\",\"America/Adak\",\"America/Anchorage\"," +
            "\"America/Boise\",\"Asia/Jerusalem\"" +
            "]"
    }
}
