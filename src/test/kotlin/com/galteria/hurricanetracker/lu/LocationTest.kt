/*
 * Checks that fixes are stored once the SDK is enabled and consent is given through the bridge,
 * and that disabling collection stops storing them. Both the enabled flag and consent start false,
 * so login enables the SDK and enableLocationCollection grants consent.
 */
package com.galteria.hurricanetracker.lu

import android.content.Context
import android.location.LocationManager
import com.galteria.hurricanetracker.lu.db.GetDbObj
import com.galteria.hurricanetracker.lu.example.Host
import com.galteria.hurricanetracker.lu.helpers.StorageAccessor
import com.galteria.hurricanetracker.lu.initialization.AndroidSdkEnabledDao
import com.galteria.hurricanetracker.lu.stubs.BackendStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun consentAndAnEnabledSdkStoreFixesUntilConsentIsWithdrawn() {
        val backend = BackendStub(setOf(SdkTestHost.APP_KEY))
        try {
            SdkTestHost.allowCollection(app, enabled = false, consent = false)
            val module = SdkTestHost.setup(app, backend.start())
            assertTrue(Host.awaitUntil { AndroidSdkEnabledDao(StorageAccessor(app)).enabled })
            // This grants the consent that was seeded false.
            module.enableLocationCollection()
            Host.awaitUntil(500) { false }
            val locationManager = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            val locationDao = GetDbObj(app).db.locationDao()
            // Reads again on each call, so the await below sees rows as they arrive.
            val gpsRows = { locationDao.getAll().filter { it.collectionMechanism == "balanced" } }

            // The login came while collection was off, so the default provider list (20 minutes) holds.
            locationManager.simulateLocation(SdkTestHost.fix(40.71, -74.00, 0))
            // Taken 21 minutes after the first, beyond the 20-minute interval.
            locationManager.simulateLocation(SdkTestHost.fix(40.72, -74.01, 21 * 60))
            assertTrue(Host.awaitUntil { gpsRows().size == 2 })
            // Both fixes are stored in order, with their coordinates unchanged.
            assertEquals(listOf(40.71 to -74.00, 40.72 to -74.01), gpsRows().map { it.latitude to it.longitude })
            val row = gpsRows().first()
            // Provider and accuracy are copied from the fix, whose accuracy is 8f.
            assertEquals("gps" to 8f, row.provider to row.accuracy)

            // Counts every row, of any mechanism, so that any row stored after the disable would
            // show up.
            val storedRows = locationDao.getAll().size
            module.disableLocationCollection()
            locationManager.simulateLocation(SdkTestHost.fix(40.73, -74.02, 42 * 60))
            Host.awaitUntil(500) { false }
            // The fix at 42 minutes added no row.
            assertEquals(storedRows, locationDao.getAll().size)
        } finally {
            backend.stop()
        }
    }
}
