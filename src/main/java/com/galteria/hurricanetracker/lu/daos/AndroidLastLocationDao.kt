/*
 * Keeps the two most recent location fixes, each a latitude, longitude and time, plus a high-speed
 * flag, in the StorageAccessor preferences. Latitudes and longitudes round-trip through toRawBits
 * and fromBits, so a Double fits a long preference without losing precision. Every getter reloads
 * its key into the backing field, and every setter writes with apply only when the value differs
 * from that field. The last and before-last slots are separate properties, so moving a fix from
 * one slot to the other takes one assignment per property by the caller.
 */
package com.galteria.hurricanetracker.lu.daos

import com.galteria.hurricanetracker.lu.Logger
import com.galteria.hurricanetracker.lu.helpers.StorageAccessor

class AndroidLastLocationDao(val storageAccessor: StorageAccessor) :
      LastLocationDao {

    private companion object {
        const val TAG = "AndroidLastLocationDao"
        const val LAST_LOC_LAT = "last_loc_lat"
        const val LAST_LOC_LON = "last_loc_lon"
        const val LAST_LOC_TIME = "last_loc_time"
        const val BEFORE_LAST_LOC_LAT = "before_last_loc_lat"
        const val BEFORE_LAST_LOC_LON = "before_last_loc_lon"
        const val BEFORE_LAST_LOC_TIME = "before_last_loc_time"
        const val LAST_LOCATION_HAS_HIGH_SPEED = "last_location_has_high_speed"
    }

    // Coordinates are stored as the raw bits of the double in a long preference.
    override var lastLat: Double =
          Double.fromBits(storageAccessor.lcsSharedPreferences.getLong(LAST_LOC_LAT, 0L))
        get() {
            // An unstored coordinate reads as bits 0L, which decodes to 0.0, so a missing fix
            // looks like coordinate 0.0 rather than failing.
            field = Double.fromBits(storageAccessor.lcsSharedPreferences.getLong(LAST_LOC_LAT, 0L))
            return field
        }
        set(value) {
            // The comparison is on the decoded Double values, not on the stored bits.
            if (field != value) {
                field = value
                Logger.debug(TAG, "Storing lastLat = $value")
                storageAccessor.lcsSharedPreferences.edit().putLong(LAST_LOC_LAT, value.toRawBits()).apply()
            }
        }


    /**
     * Stored and defaulted in the same way as lastLat, under its own key.
     */
    override var lastLon: Double =
          Double.fromBits(storageAccessor.lcsSharedPreferences.getLong(LAST_LOC_LON, 0L))
        get() {
            field = Double.fromBits(storageAccessor.lcsSharedPreferences.getLong(LAST_LOC_LON, 0L))
            return field
        }
        set(value) {
            if (field != value) {
                field = value
                Logger.debug(TAG, "Storing lastLon = $value")
                storageAccessor.lcsSharedPreferences.edit().putLong(LAST_LOC_LON, value.toRawBits()).apply()
            }
        }


    // -1 until a time has been stored
    override var lastLocTime: Long =
          storageAccessor.lcsSharedPreferences.getLong(LAST_LOC_TIME, -1L)
        get() {
            // Defaulting to -1 rather than 0 separates an empty slot from a stored time of 0.
            field = storageAccessor.lcsSharedPreferences.getLong(LAST_LOC_TIME, -1L)
            return field
        }
        set(value) {
            if (field != value) {
                field = value
                Logger.debug(TAG, "Storing lastLocTime = $value")
                storageAccessor.lcsSharedPreferences.edit().putLong(LAST_LOC_TIME, value).apply()
            }
        }


    // -1 until a time has been stored
    override var beforeLastLocTime: Long =
          storageAccessor.lcsSharedPreferences.getLong(BEFORE_LAST_LOC_TIME, -1L)
        get() {
            field = storageAccessor.lcsSharedPreferences.getLong(BEFORE_LAST_LOC_TIME, -1L)
            return field
        }
        set(value) {
            if (field != value) {
                field = value
                Logger.debug(TAG, "Storing beforeLastLocTime = $value")
                storageAccessor.lcsSharedPreferences.edit().putLong(BEFORE_LAST_LOC_TIME, value).apply()
            } else {
                Logger.debug(TAG, "beforeLastLocTime same as before. not storing:  $value")
            }
        }


    /**
     * With beforeLastLon and beforeLastLocTime, this forms the older of the two fixes. Each part
     * defaults on its own, so one part can hold a stored value while another still reads as its
     * default.
     */
    override var beforeLastLat: Double =
          Double.fromBits(storageAccessor.lcsSharedPreferences.getLong(BEFORE_LAST_LOC_LAT, 0L))
        get() {
            field = Double.fromBits(storageAccessor.lcsSharedPreferences.getLong(BEFORE_LAST_LOC_LAT, 0L))
            return field
        }
        set(value) {
            if (field != value) {
                field = value
                Logger.debug(TAG, "Storing beforeLastLat = $value")
                storageAccessor.lcsSharedPreferences.edit().putLong(BEFORE_LAST_LOC_LAT, value.toRawBits()).apply()
            }
        }


    override var beforeLastLon: Double =
          Double.fromBits(storageAccessor.lcsSharedPreferences.getLong(BEFORE_LAST_LOC_LON, 0L))
        get() {
            field = Double.fromBits(storageAccessor.lcsSharedPreferences.getLong(BEFORE_LAST_LOC_LON, 0L))
            return field
        }
        set(value) {
            if (field != value) {
                field = value
                Logger.debug(TAG, "Storing beforeLastLon = $value")
                storageAccessor.lcsSharedPreferences.edit().putLong(BEFORE_LAST_LOC_LON, value.toRawBits()).apply()
            }
        }
    /**
     * Reads false until a value has been stored.
     */
    override var lastLocationHasHighSpeed: Boolean =
          storageAccessor.lcsSharedPreferences.getBoolean(LAST_LOCATION_HAS_HIGH_SPEED,
                                                 false)
        get() {
            field =
                  storageAccessor.lcsSharedPreferences.getBoolean(LAST_LOCATION_HAS_HIGH_SPEED,
                                                         false)
            return field
        }
        set(lastLocationHasHighSpeed) {
            if (field != lastLocationHasHighSpeed) {
                field = lastLocationHasHighSpeed
                Logger.debug(TAG,
                             "Storing lastLocationHasHighSpeed = $lastLocationHasHighSpeed")
                // This is the only key among these that is written with putBoolean rather than as
                // a long.
                storageAccessor.lcsSharedPreferences.edit().putBoolean(
                      LAST_LOCATION_HAS_HIGH_SPEED,
                      lastLocationHasHighSpeed).apply()
            }
        }


}
