/*
 * Reads and writes four integer timeouts in lcsSharedPreferences through two private helpers, with
 * no caching. Each getter reads its key again, and each setter logs and writes with apply(). A key
 * that was never stored yields its default, e.g. 60 for the data timeout and 15 for login.
 */
package com.galteria.hurricanetracker.lu.daos

import com.galteria.hurricanetracker.lu.Logger
import com.galteria.hurricanetracker.lu.helpers.StorageAccessor

/**
 * Timeouts in seconds; the defaults are those of Config.
 */
internal class AndroidTimeoutsDao(private val storageAccessor: StorageAccessor) : TimeoutsDao {

    override fun getDataTimeout(): Int = read(DATA_TIMEOUT, DATA_TIMEOUT_DEFAULT)

    override fun setDataTimeout(value: Int) = write(DATA_TIMEOUT, value)

    override fun getLoginTimeout(): Int = read(LOGIN_TIMEOUT, LOGIN_TIMEOUT_DEFAULT)

    override fun setLoginTimeout(value: Int) = write(LOGIN_TIMEOUT, value)

    override fun getInitSemaphoreTimeoutInSeconds(): Int =
        read(INIT_SEMAPHORE_TIMEOUT, INIT_SEMAPHORE_TIMEOUT_DEFAULT)

    override fun setInitSemaphoreTimeoutInSeconds(value: Int) = write(INIT_SEMAPHORE_TIMEOUT, value)

    /**
     * Has no named default; an unset running-code timeout reads as 0.
     */
    override fun getRunningCodeTimeoutInSeconds(): Int = read(RUNNING_CODE_TIMEOUT, 0)

    override fun setRunningCodeTimeoutInSeconds(value: Int) = write(RUNNING_CODE_TIMEOUT, value)

    private fun read(key: String, default: Int): Int =
        storageAccessor.lcsSharedPreferences.getInt(key, default)

    /**
     * Writes even when the value is unchanged, unlike the property-style DAOs that compare first.
     */
    private fun write(key: String, value: Int) {
        Logger.debug(TAG, "Storing $key = $value")
        storageAccessor.lcsSharedPreferences.edit().putInt(key, value).apply()
    }

    private companion object {
        const val TAG = "AndroidTimeoutsDao"
        const val DATA_TIMEOUT = "data_timeout"
        const val LOGIN_TIMEOUT = "login_timeout"
        const val INIT_SEMAPHORE_TIMEOUT = "init_semaphore_timeout_in_seconds"
        const val RUNNING_CODE_TIMEOUT = "running_code_timeout_in_seconds"
        const val DATA_TIMEOUT_DEFAULT = 60
        const val LOGIN_TIMEOUT_DEFAULT = 15
        const val INIT_SEMAPHORE_TIMEOUT_DEFAULT = 4
    }
}
