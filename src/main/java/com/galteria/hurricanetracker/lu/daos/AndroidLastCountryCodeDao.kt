/*
 * Stores the last country code and the time it was recorded as two separate entries in the lcs
 * shared preferences. Each getter rereads its key. Each setter writes only when the new value
 * differs from the one this instance last read or wrote. The two entries are written
 * independently, so callers that need them kept in step must set both.
 */
package com.galteria.hurricanetracker.lu.daos

import com.galteria.hurricanetracker.lu.Logger
import com.galteria.hurricanetracker.lu.helpers.StorageAccessor

class AndroidLastCountryCodeDao(private val storageAccessor: StorageAccessor) : LastCountryCodeDao {

    override var lastCountryCodeTime: Long = storageAccessor.lcsSharedPreferences.getLong(LAST_COUNTRY_CODE_TIME, 0)
        get() {
            field = storageAccessor.lcsSharedPreferences.getLong(LAST_COUNTRY_CODE_TIME, 0)
            return field
        }
        set(lastCountryCodeTime) {
            if (field != lastCountryCodeTime) {
                field = lastCountryCodeTime
                Logger.debug(TAG, "Storing lastCountryCodeTime = $lastCountryCodeTime")
                storageAccessor.lcsSharedPreferences.edit().putLong(LAST_COUNTRY_CODE_TIME, lastCountryCodeTime).apply()
            }
        }

    /**
     * Reads null when no code is stored. Setting null passes null to putString, which
     * SharedPreferences treats as removing the key.
     */
    override var lastCountryCode: String? = storageAccessor.lcsSharedPreferences.getString(LAST_COUNTRY_CODE, null)
        get() {
            field = storageAccessor.lcsSharedPreferences.getString(LAST_COUNTRY_CODE, null)
            return field
        }
        set(lastCountryCode) {
            if (field != lastCountryCode) {
                field = lastCountryCode
                Logger.debug(TAG, "Storing lastCountryCode = $lastCountryCode")
                storageAccessor.lcsSharedPreferences.edit().putString(LAST_COUNTRY_CODE, lastCountryCode).apply()
            }
        }

    private companion object {
        const val TAG = "AndroidLastCountryCodeDao"
        const val LAST_COUNTRY_CODE_TIME = "last_country_code_time"
        const val LAST_COUNTRY_CODE = "last_country_code"
    }
}
