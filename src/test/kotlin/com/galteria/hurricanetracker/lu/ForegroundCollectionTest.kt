/*
 * With foreground-only permission, fixes are stored only between the process lifecycle's ON_START
 * and ON_STOP. The SDK begins disabled here and is enabled by login. The three fixes are 21
 * minutes apart on both clocks, more than the 20-minute default interval that LocationTest's
 * comment notes.
 */
package com.galteria.hurricanetracker.lu

import android.content.Context
import android.location.LocationManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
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
class ForegroundCollectionTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun foregroundOnlyPermissionCollectsWhileTheAppIsInTheForeground() {
        val backend = BackendStub(setOf(SdkTestHost.APP_KEY))
        try {
            SdkTestHost.allowCollection(app, background = false, enabled = false)
            SdkTestHost.setup(app, backend.start())
            // Enabled was seeded false, so becoming true shows that login has switched the SDK on.
            assertTrue(Host.awaitUntil { AndroidSdkEnabledDao(StorageAccessor(app)).enabled })
            val locationManager = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            val locationDao = GetDbObj(app).db.locationDao()
            // The cast lets the test push lifecycle events itself.
            val lifecycle = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry

            // Before ON_START, so this fix is not stored.
            locationManager.simulateLocation(SdkTestHost.fix(40.71, -74.00, 0))
            lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START)
            locationManager.simulateLocation(SdkTestHost.fix(40.72, -74.01, 21 * 60))
            lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            // After ON_STOP, so this fix is not stored either.
            locationManager.simulateLocation(SdkTestHost.fix(40.73, -74.02, 42 * 60))
            Host.awaitUntil(500) { false }

            // Of the three fixes, only the one taken in the foreground is in the "balanced" rows.
            assertEquals(listOf(40.72), locationDao.getAll().filter { it.collectionMechanism == "balanced" }.map { it.latitude })
        } finally {
            backend.stop()
        }
    }
}
