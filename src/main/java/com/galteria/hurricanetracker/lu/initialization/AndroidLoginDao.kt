/*
 * Implements the Java LoginDao with plain getters and setters; nothing is cached. Every set logs
 * and writes, even when the value is unchanged.
 */
package com.galteria.hurricanetracker.lu.initialization

import com.galteria.hurricanetracker.lu.Logger
import com.galteria.hurricanetracker.lu.helpers.StorageAccessor

/**
 * The login data's lifetime and the time of the last login, 0 until a login has stored them.
 */
internal class AndroidLoginDao(private val storageAccessor: StorageAccessor) : LoginDao {

    /**
     * 0 means nothing stored; EnableDisableLocationCollectionHelper turns that into a 0 minute
     * login interval.
     */
    override fun getLoginDataExpirationSeconds(): Long =
        storageAccessor.lcsSharedPreferences.getLong(LOGIN_DATA_EXPIRATION_SECONDS, 0L)

    override fun setLoginDataExpirationSeconds(value: Long) {
        Logger.debug(TAG, "Storing loginDataExpirationSeconds = $value")
        // apply writes asynchronously; a read right after sees the new value from memory.
        storageAccessor.lcsSharedPreferences.edit().putLong(LOGIN_DATA_EXPIRATION_SECONDS, value).apply()
    }

    /**
     * Returns the stored time as it was written.
     */
    override fun getLastLoginTime(): Long =
        storageAccessor.lcsSharedPreferences.getLong(LAST_LOGIN_TIME, 0L)

    override fun setLastLoginTime(value: Long) {
        Logger.debug(TAG, "Storing lastLoginTime = $value")
        storageAccessor.lcsSharedPreferences.edit().putLong(LAST_LOGIN_TIME, value).apply()
    }

    private companion object {
        const val TAG = "AndroidLoginDao"
        const val LOGIN_DATA_EXPIRATION_SECONDS = "login_data_expiration_seconds"
        const val LAST_LOGIN_TIME = "last_login_time"
    }
}
