/*
 * Persists the foreground collection settings in lcsSharedPreferences, with one key per setting.
 * Every getter reads preferences again and caches the result in its backing field. Every setter
 * writes with apply() only when the value differs from that field. The field therefore holds the
 * value from this instance's last get or set, and the setter's change check compares against that.
 * A key that is missing falls back to its companion default, e.g. 5 and 20 seconds for the min and
 * max intervals.
 */
package com.galteria.hurricanetracker.lu.daos

import com.galteria.hurricanetracker.lu.Logger
import com.galteria.hurricanetracker.lu.helpers.StorageAccessor

/**
 * The foreground collection settings of the last login; the defaults are those of ForegroundConfig,
 * Intervals and Limits.
 */
internal class AndroidForegroundConfigDao(
    private val storageAccessor: StorageAccessor
) : ForegroundConfigDao {

    /**
     * The initializer reads preferences once at construction; the getter reads again on every
     * access, so the field mainly serves the setter's change check.
     */
    override var enabled: Boolean = storageAccessor.lcsSharedPreferences.getBoolean(FOREGROUND_ENABLED, FOREGROUND_ENABLED_DEFAULT)
        get() {
            field = storageAccessor.lcsSharedPreferences.getBoolean(FOREGROUND_ENABLED, FOREGROUND_ENABLED_DEFAULT)
            return field
        }
        set(value) {
            // A repeated value is skipped: after enabled = true, a second enabled = true neither
            // logs nor edits preferences.
            if (field != value) {
                field = value
                Logger.debug(TAG, "Storing enabled = $value")
                // apply() commits in the background; the next get already sees the new value
                // through the preferences' in-memory map.
                storageAccessor.lcsSharedPreferences.edit().putBoolean(FOREGROUND_ENABLED, value).apply()
            }
        }

    /**
     * Reads 5 seconds when the key was never stored.
     */
    override var minIntervalInSeconds: Int = storageAccessor.lcsSharedPreferences.getInt(MIN_INTERVAL_IN_SECONDS, MIN_INTERVAL_IN_SECONDS_DEFAULT)
        get() {
            field = storageAccessor.lcsSharedPreferences.getInt(MIN_INTERVAL_IN_SECONDS, MIN_INTERVAL_IN_SECONDS_DEFAULT)
            return field
        }
        set(value) {
            if (field != value) {
                field = value
                Logger.debug(TAG, "Storing minIntervalInSeconds = $value")
                storageAccessor.lcsSharedPreferences.edit().putInt(MIN_INTERVAL_IN_SECONDS, value).apply()
            }
        }

    /**
     * Reads 20 seconds when absent; min and max are stored independently, with no ordering
     * enforced here.
     */
    override var maxIntervalInSeconds: Int = storageAccessor.lcsSharedPreferences.getInt(MAX_INTERVAL_IN_SECONDS, MAX_INTERVAL_IN_SECONDS_DEFAULT)
        get() {
            field = storageAccessor.lcsSharedPreferences.getInt(MAX_INTERVAL_IN_SECONDS, MAX_INTERVAL_IN_SECONDS_DEFAULT)
            return field
        }
        set(value) {
            if (field != value) {
                field = value
                Logger.debug(TAG, "Storing maxIntervalInSeconds = $value")
                storageAccessor.lcsSharedPreferences.edit().putInt(MAX_INTERVAL_IN_SECONDS, value).apply()
            }
        }

    /**
     * Reads 20 seconds when absent.
     */
    override var intervalIncreaseSeconds: Int = storageAccessor.lcsSharedPreferences.getInt(INTERVAL_INCREASE_SECONDS, INTERVAL_INCREASE_SECONDS_DEFAULT)
        get() {
            field = storageAccessor.lcsSharedPreferences.getInt(INTERVAL_INCREASE_SECONDS, INTERVAL_INCREASE_SECONDS_DEFAULT)
            return field
        }
        set(value) {
            if (field != value) {
                field = value
                Logger.debug(TAG, "Storing intervalIncreaseSeconds = $value")
                storageAccessor.lcsSharedPreferences.edit().putInt(INTERVAL_INCREASE_SECONDS, value).apply()
            }
        }

    /**
     * Reads 2 when absent.
     */
    override var intervalIncreaseExponent: Int = storageAccessor.lcsSharedPreferences.getInt(INTERVAL_INCREASE_EXPONENT, INTERVAL_INCREASE_EXPONENT_DEFAULT)
        get() {
            field = storageAccessor.lcsSharedPreferences.getInt(INTERVAL_INCREASE_EXPONENT, INTERVAL_INCREASE_EXPONENT_DEFAULT)
            return field
        }
        set(value) {
            if (field != value) {
                field = value
                Logger.debug(TAG, "Storing intervalIncreaseExponent = $value")
                storageAccessor.lcsSharedPreferences.edit().putInt(INTERVAL_INCREASE_EXPONENT, value).apply()
            }
        }

    /**
     * Reads 16 signals when absent.
     */
    override var maxAllowedSignalsPerSession: Int = storageAccessor.lcsSharedPreferences.getInt(MAX_ALLOWED_SIGNALS_PER_SESSION, MAX_ALLOWED_SIGNALS_PER_SESSION_DEFAULT)
        get() {
            field = storageAccessor.lcsSharedPreferences.getInt(MAX_ALLOWED_SIGNALS_PER_SESSION, MAX_ALLOWED_SIGNALS_PER_SESSION_DEFAULT)
            return field
        }
        set(value) {
            if (field != value) {
                field = value
                Logger.debug(TAG, "Storing maxAllowedSignalsPerSession = $value")
                storageAccessor.lcsSharedPreferences.edit().putInt(MAX_ALLOWED_SIGNALS_PER_SESSION, value).apply()
            }
        }

    /**
     * Reads 100 signals when absent.
     */
    override var maxAllowedSignalsPerDay: Int = storageAccessor.lcsSharedPreferences.getInt(MAX_ALLOWED_SIGNALS_PER_DAY, MAX_ALLOWED_SIGNALS_PER_DAY_DEFAULT)
        get() {
            field = storageAccessor.lcsSharedPreferences.getInt(MAX_ALLOWED_SIGNALS_PER_DAY, MAX_ALLOWED_SIGNALS_PER_DAY_DEFAULT)
            return field
        }
        set(value) {
            if (field != value) {
                field = value
                Logger.debug(TAG, "Storing maxAllowedSignalsPerDay = $value")
                storageAccessor.lcsSharedPreferences.edit().putInt(MAX_ALLOWED_SIGNALS_PER_DAY, value).apply()
            }
        }

    /**
     * Reads 480 hours when absent, from 24 * 20, which is 20 days.
     */
    override var deleteOlderEventsThanInHours: Int = storageAccessor.lcsSharedPreferences.getInt(DELETE_OLDER_EVENTS_THAN_IN_HOURS, DELETE_OLDER_EVENTS_THAN_IN_HOURS_DEFAULT)
        get() {
            field = storageAccessor.lcsSharedPreferences.getInt(DELETE_OLDER_EVENTS_THAN_IN_HOURS, DELETE_OLDER_EVENTS_THAN_IN_HOURS_DEFAULT)
            return field
        }
        set(value) {
            if (field != value) {
                field = value
                Logger.debug(TAG, "Storing deleteOlderEventsThanInHours = $value")
                storageAccessor.lcsSharedPreferences.edit().putInt(DELETE_OLDER_EVENTS_THAN_IN_HOURS, value).apply()
            }
        }

    /**
     * Same 480-hour default as event retention, but kept under its own key, so the two can
     * diverge.
     */
    override var deleteOlderLocationsThanInHours: Int = storageAccessor.lcsSharedPreferences.getInt(DELETE_OLDER_LOCATIONS_THAN_IN_HOURS, DELETE_OLDER_LOCATIONS_THAN_IN_HOURS_DEFAULT)
        get() {
            field = storageAccessor.lcsSharedPreferences.getInt(DELETE_OLDER_LOCATIONS_THAN_IN_HOURS, DELETE_OLDER_LOCATIONS_THAN_IN_HOURS_DEFAULT)
            return field
        }
        set(value) {
            if (field != value) {
                field = value
                Logger.debug(TAG, "Storing deleteOlderLocationsThanInHours = $value")
                storageAccessor.lcsSharedPreferences.edit().putInt(DELETE_OLDER_LOCATIONS_THAN_IN_HOURS, value).apply()
            }
        }

    /**
     * These key strings are the stored names; renaming one makes existing installs read the
     * default instead of their saved value.
     */
    private companion object {
        const val TAG = "AndroidForegroundConfigDao"
        const val FOREGROUND_ENABLED = "foreground_enabled"
        const val MIN_INTERVAL_IN_SECONDS = "foreground_min_interval_in_seconds"
        const val MAX_INTERVAL_IN_SECONDS = "foreground_max_interval_in_seconds"
        const val INTERVAL_INCREASE_SECONDS = "foreground_interval_increase_seconds"
        const val INTERVAL_INCREASE_EXPONENT = "foreground_interval_increase_exponent"
        const val MAX_ALLOWED_SIGNALS_PER_SESSION = "foreground_max_allowed_signals_per_session"
        const val MAX_ALLOWED_SIGNALS_PER_DAY = "foreground_max_allowed_signals_per_day"
        const val DELETE_OLDER_EVENTS_THAN_IN_HOURS = "foreground_delete_older_events_than_in_hours"
        const val DELETE_OLDER_LOCATIONS_THAN_IN_HOURS = "foreground_delete_older_locations_than_in_hours"
        /**
         * Used whenever a key is missing, including on a fresh install where nothing has been
         * written yet.
         */
        const val FOREGROUND_ENABLED_DEFAULT = false
        const val MIN_INTERVAL_IN_SECONDS_DEFAULT = 5
        const val MAX_INTERVAL_IN_SECONDS_DEFAULT = 20
        const val INTERVAL_INCREASE_SECONDS_DEFAULT = 20
        const val INTERVAL_INCREASE_EXPONENT_DEFAULT = 2
        const val MAX_ALLOWED_SIGNALS_PER_SESSION_DEFAULT = 16
        const val MAX_ALLOWED_SIGNALS_PER_DAY_DEFAULT = 100
        const val DELETE_OLDER_EVENTS_THAN_IN_HOURS_DEFAULT = 24 * 20
        const val DELETE_OLDER_LOCATIONS_THAN_IN_HOURS_DEFAULT = 24 * 20
    }
}
