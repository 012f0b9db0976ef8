/*
 * Holds the SDK's public entry points and decides, per call, whether to apply it now or park it
 * for later. Setup records the application context, writes any ad-id choice made earlier, then
 * starts Initializer. Identify and location consent are parked on Initializer's fields until the
 * context is set and init has finished successfully, while ad-id only needs the context. The
 * context and the pending ad-id choice are volatile, so a write made in setup is seen by calls on
 * other threads.
 */
package com.galteria.hurricanetracker.lu

import android.content.Context
import com.galteria.hurricanetracker.lu.country_code.AndroidTimeZoneCountryCodeFetcher
import com.galteria.hurricanetracker.lu.daos.AndroidBauCountriesDao
import com.galteria.hurricanetracker.lu.daos.AndroidLastLocationPermissionStateDao
import com.galteria.hurricanetracker.lu.db.GetDbObj
import com.galteria.hurricanetracker.lu.helpers.AndroidBuildVersionChecker
import com.galteria.hurricanetracker.lu.helpers.AndroidEventEntityGenerator
import com.galteria.hurricanetracker.lu.helpers.AndroidPermissionChecker
import com.galteria.hurricanetracker.lu.helpers.AppLifecycleObserver
import com.galteria.hurricanetracker.lu.helpers.LocationCollectionStateHelper
import com.galteria.hurricanetracker.lu.helpers.SdkStateHelper
import com.galteria.hurricanetracker.lu.helpers.StorageAccessor
import com.galteria.hurricanetracker.lu.initialization.AndroidCollectLocationConsentDao
import com.galteria.hurricanetracker.lu.initialization.AndroidProviderUserIdDao
import com.galteria.hurricanetracker.lu.initialization.DependencyInjector
import com.galteria.hurricanetracker.lu.initialization.Initializer

/**
 * The SDK's API, called by the React Native module. Calls made before init has finished are kept
 * and applied by init.
 */
object ClientInterface {
    private const val TAG = "ClientInterface"
    private const val AD_ID_COLLECTION_ENABLED = "ad_id_collection_enabled"

    @Volatile
    private var applicationContext: Context? = null

    // An ad-id choice made before setup, written at setup.
    @Volatile
    private var pendingAdIdCollection: Boolean? = null

    fun setup(context: Context, appKey: String, baseUrl: String) {
        applicationContext = context.applicationContext
        // A choice made before setup is written now and then dropped; e.g. disableAdIdCollection()
        // before setup leaves ad_id_collection_enabled = false once setup runs.
        pendingAdIdCollection?.let { storeAdIdCollection(context, it) }
        pendingAdIdCollection = null
        // Init receives the application context, so a caller's Activity context is not the one it
        // works with.
        Initializer().initializeLcs(context.applicationContext, baseUrl, appKey, TAG)
    }

    fun enableLocationCollection() = updateLocationCollectionConsent(true)

    fun disableLocationCollection() = updateLocationCollectionConsent(false)

    fun enableAdIdCollection() = updateAdIdCollection(true)

    fun disableAdIdCollection() = updateAdIdCollection(false)

    fun identify(puid: String) {
        val context = applicationContext
        // Both checks matter: after setup but before init succeeds, the context is set yet the
        // puid still goes to Initializer. Only the last value is kept; identify("a") then
        // identify("b") before init leaves "b".
        if (context == null || !Initializer.isInitializationFinishedSuccessfully) {
            Logger.debug(TAG, "identify called before init has finished, keeping it for init")
            Initializer.shouldSaveProviderUserId = puid
            return
        }
        // Saves the id, then passes it to the location DAO's
        // updateExistingLocationEntityWithNewPUID for rows already stored.
        AndroidProviderUserIdDao(DependencyInjector.storageAccessor).providerUserId = puid
        GetDbObj(context).db.locationDao().updateExistingLocationEntityWithNewPUID(puid)
    }

    /**
     * The BAU rule on the stored BAU list, for the given country code and the current time zone.
     */
    fun isTimezoneValid(countryCode: String): Boolean {
        // Without a context the stored BAU list cannot be reached, so the answer is false.
        val context = applicationContext ?: run {
            Logger.error(TAG, "isTimezoneValid was called before setup")
            return false
        }
        // The current zone is the default java.util.TimeZone id, e.g. America/New_York as set in
        // ExampleHost.
        return SdkStateHelper.isBauValid(
            AndroidBauCountriesDao(StorageAccessor(context)).bauCountries,
            countryCode,
            AndroidTimeZoneCountryCodeFetcher().getTimeZone()
        )
    }

    private fun updateLocationCollectionConsent(consent: Boolean) {
        val context = applicationContext
        // Init applies the parked value, and only the last one is kept: enable then disable before
        // init leaves false.
        if (context == null || !Initializer.isInitializationFinishedSuccessfully) {
            Logger.debug(TAG, "location consent set before init has finished, keeping it for init")
            Initializer.shouldRunLocationCollection = consent
            return
        }
        val storageAccessor = DependencyInjector.storageAccessor
        val consentDao = AndroidCollectLocationConsentDao(storageAccessor)
        // Stored first because this same DAO instance is handed to the state helper below.
        consentDao.hasLocationCollectionConsent = consent
        // The helper's boolean result, named for whether the permission state changed, is passed
        // on to decide how the SDK components are updated.
        val hasPermissionStateChanged = LocationCollectionStateHelper(
            LocationCollectionStateHelper.Config(
                AndroidEventEntityGenerator(context, GetDbObj(context)),
                AndroidLastLocationPermissionStateDao(storageAccessor),
                AndroidPermissionChecker(context),
                AndroidBuildVersionChecker(context),
                consentDao,
                AndroidProviderUserIdDao(storageAccessor)
            )
        ).updateLocationCollectionState()
        // The third argument is true once AppLifecycleObserver has recorded a start time above 0.
        DependencyInjector.enableDisableLocationCollectionHelper.updateSdkComponentsState(
            false,
            hasPermissionStateChanged,
            AppLifecycleObserver.getStartTime() > 0
        )
    }

    private fun updateAdIdCollection(enabled: Boolean) {
        val context = applicationContext
        // Ad-id does not wait for init: with a context it is written at once, and without one it
        // is parked until setup.
        if (context == null) {
            pendingAdIdCollection = enabled
        } else {
            storeAdIdCollection(context, enabled)
        }
    }

    private fun storeAdIdCollection(context: Context, enabled: Boolean) {
        Logger.debug(TAG, "Storing adIdCollectionEnabled = $enabled")
        // apply() persists in the background, but the in-memory preferences change immediately, so
        // an immediate read, as in ExampleHost, already sees the value.
        StorageAccessor(context).lcsSharedPreferences.edit()
            .putBoolean(AD_ID_COLLECTION_ENABLED, enabled).apply()
    }
}
