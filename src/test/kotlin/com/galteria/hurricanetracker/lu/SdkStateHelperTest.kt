/*
 * Checks SdkStateHelper's decision among disabled, foreground and background collection, using
 * real DAOs and permission checks on one storage accessor. Before each test, the seed sets a New
 * York zone, all location permissions, an enabled SDK and consent. Each test then changes one
 * input at a time.
 */
package com.galteria.hurricanetracker.lu

import android.Manifest
import com.galteria.hurricanetracker.lu.country_code.AndroidTimeZoneCountryCodeFetcher
import com.galteria.hurricanetracker.lu.daos.AndroidBauCountriesDao
import com.galteria.hurricanetracker.lu.helpers.AndroidBuildVersionChecker
import com.galteria.hurricanetracker.lu.helpers.AndroidPermissionChecker
import com.galteria.hurricanetracker.lu.helpers.LocationPermissionDataGenerator
import com.galteria.hurricanetracker.lu.helpers.SdkStateHelper
import com.galteria.hurricanetracker.lu.helpers.SdkStateHelper.SdkStateEnum
import com.galteria.hurricanetracker.lu.helpers.StorageAccessor
import com.galteria.hurricanetracker.lu.initialization.AndroidCollectLocationConsentDao
import com.galteria.hurricanetracker.lu.initialization.AndroidSdkEnabledDao
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class SdkStateHelperTest {
    private val app = RuntimeEnvironment.getApplication()
    private val storageAccessor = StorageAccessor(app)
    /**
     * The DAOs are built on the same storage accessor the tests write through, so changes to the
     * flags reach checkState.
     */
    private val helper = SdkStateHelper(
        SdkStateHelper.Config(
            AndroidBauCountriesDao(storageAccessor),
            AndroidTimeZoneCountryCodeFetcher(),
            AndroidSdkEnabledDao(storageAccessor),
            AndroidCollectLocationConsentDao(storageAccessor),
            LocationPermissionDataGenerator(AndroidPermissionChecker(app), AndroidBuildVersionChecker(app))
        )
    )

    @Before
    fun allowCollection() = SdkTestHost.allowCollection(app)

    @Test
    fun anEnabledSdkWithConsentAndBackgroundPermissionCollectsInTheBackground() {
        // All seeded conditions hold, including background permission.
        assertEquals(SdkStateEnum.SDK_ENABLED_WITH_LOCATION_COLLECTION_ON_BACKGROUND, helper.checkState())
    }

    @Test
    fun foregroundOnlyPermissionCollectsInTheForeground() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        // With fine and coarse permission still granted, collection is limited to the foreground.
        assertEquals(SdkStateEnum.SDK_ENABLED_WITH_LOCATION_COLLECTION_ON_FOREGROUND, helper.checkState())
    }

    @Test
    fun notEnabledOrNoConsentOrNoPermissionDisables() {
        // Each condition is turned off alone, and the previous one is restored before the next, so
        // each result has exactly one cause.
        AndroidSdkEnabledDao(storageAccessor).enabled = false
        assertEquals(SdkStateEnum.SDK_DISABLED, helper.checkState())
        AndroidSdkEnabledDao(storageAccessor).enabled = true
        AndroidCollectLocationConsentDao(storageAccessor).hasLocationCollectionConsent = false
        assertEquals(SdkStateEnum.SDK_DISABLED, helper.checkState())
        AndroidCollectLocationConsentDao(storageAccessor).hasLocationCollectionConsent = true
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Background permission is still granted, but without fine and coarse permission the SDK
        // is disabled.
        assertEquals(SdkStateEnum.SDK_DISABLED, helper.checkState())
    }

    @Test
    fun outsideTheBauListDisablesUnlessEnabledOnInvalidCountry() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"))
        // Under Paris, the stored list admits neither the zone nor its country.
        assertEquals(SdkStateEnum.SDK_DISABLED, helper.checkState())
        // This flag overrides the country check, so all other conditions decide the result.
        AndroidBauCountriesDao(storageAccessor).enableOnInvalidCountry = true
        assertEquals(SdkStateEnum.SDK_ENABLED_WITH_LOCATION_COLLECTION_ON_BACKGROUND, helper.checkState())
        AndroidBauCountriesDao(storageAccessor).enableOnInvalidCountry = false
        // The country code alone passes the rule: Paris' region "fr" is listed.
        AndroidBauCountriesDao(storageAccessor).bauCountries = listOf("fr")
        assertEquals(SdkStateEnum.SDK_ENABLED_WITH_LOCATION_COLLECTION_ON_BACKGROUND, helper.checkState())
    }
}
