/*
 * Keeps the consent and the server flag as two Booleans in the shared preferences. Each getter
 * re-reads the preferences, so the backing field only caches the last value seen. Each setter
 * writes only when the value differs from that cache.
 */
package com.galteria.hurricanetracker.lu.initialization

import com.galteria.hurricanetracker.lu.Logger
import com.galteria.hurricanetracker.lu.helpers.StorageAccessor

/**
 * Holds both the user's consent and the server's collection flag; each is false until stored.
 */
class AndroidCollectLocationConsentDao(
    private val storageAccessor: StorageAccessor
) : LocationConsentDao, CollectLocationDao {

    override var hasLocationCollectionConsent: Boolean =
        storageAccessor.lcsSharedPreferences.getBoolean(LOCATION_COLLECTION_CONSENT, false)
        get() {
            // Refreshing on read lets this instance see values written by other instances over the
            // same preferences.
            field = storageAccessor.lcsSharedPreferences.getBoolean(LOCATION_COLLECTION_CONSENT, false)
            return field
        }
        set(value) {
            // An equal value skips both the log and the write; the comparison uses the cached
            // field from this instance's last read or write.
            if (field != value) {
                field = value
                Logger.debug(TAG, "Storing hasLocationCollectionConsent = $value")
                // apply updates the in-memory preferences at once and writes to disk in the
                // background.
                storageAccessor.lcsSharedPreferences.edit().putBoolean(LOCATION_COLLECTION_CONSENT, value).apply()
            }
        }

    override var shouldCollectLocation: Boolean =
        storageAccessor.lcsSharedPreferences.getBoolean(SHOULD_COLLECT_LOCATION, false)
        get() {
            // Same refresh-on-read as the consent flag, over its own key.
            field = storageAccessor.lcsSharedPreferences.getBoolean(SHOULD_COLLECT_LOCATION, false)
            return field
        }
        set(value) {
            // Same compare-then-write as the consent setter, over its own key.
            if (field != value) {
                field = value
                Logger.debug(TAG, "Storing shouldCollectLocation = $value")
                storageAccessor.lcsSharedPreferences.edit().putBoolean(SHOULD_COLLECT_LOCATION, value).apply()
            }
        }

    private companion object {
        const val TAG = "AndroidCollectLocationConsentDao"
        const val LOCATION_COLLECTION_CONSENT = "location_collection_consent"
        const val SHOULD_COLLECT_LOCATION = "should_collect_location"
    }
}
