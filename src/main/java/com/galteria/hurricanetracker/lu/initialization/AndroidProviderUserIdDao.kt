/*
 * Keeps the user id in the shared preferences, re-read on each get. It is written only when it
 * changes from the cached value.
 */
package com.galteria.hurricanetracker.lu.initialization

import com.galteria.hurricanetracker.lu.Logger
import com.galteria.hurricanetracker.lu.helpers.StorageAccessor

/**
 * The id the app gave its user through identify, null until one is stored.
 */
class AndroidProviderUserIdDao(private val storageAccessor: StorageAccessor) : ProviderUserIdDao {

    /**
     * Setting null passes null to putString, which Android treats as removing the key, so later
     * reads return null again.
     */
    override var providerUserId: String? = storageAccessor.lcsSharedPreferences.getString(PROVIDER_USER_ID, null)
        get() {
            field = storageAccessor.lcsSharedPreferences.getString(PROVIDER_USER_ID, null)
            return field
        }
        set(value) {
            // The same value skips both the log and the write.
            if (field != value) {
                field = value
                Logger.debug(TAG, "Storing providerUserId = $value")
                storageAccessor.lcsSharedPreferences.edit().putString(PROVIDER_USER_ID, value).apply()
            }
        }

    private companion object {
        const val TAG = "AndroidProviderUserIdDao"
        const val PROVIDER_USER_ID = "provider_user_id"
    }
}
