/*
 * Test helpers shared by the integration tests. They seed a US device state, start WorkManager and
 * the bridge module, and wait for init. They can also run one worker to completion and build
 * location rows, GPS fixes and event reads.
 */
package com.galteria.hurricanetracker.lu

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.dalvetra.ReactNativeLu
import com.galteria.hurricanetracker.lu.db.GetDbObj
import com.galteria.hurricanetracker.lu.db.entities.EventEntity
import com.galteria.hurricanetracker.lu.db.entities.LocationEntity
import com.galteria.hurricanetracker.lu.example.Host
import com.galteria.hurricanetracker.lu.helpers.StorageAccessor
import com.galteria.hurricanetracker.lu.initialization.AndroidCollectLocationConsentDao
import com.galteria.hurricanetracker.lu.initialization.AndroidSdkEnabledDao
import com.galteria.hurricanetracker.lu.initialization.Initializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Starts the SDK as the React Native host does. Init keeps its state in statics, so each test
 * class runs in a JVM of its own (see the surefire configuration) and sets up once.
 */
object SdkTestHost {
    /**
     * The key that the tests tell BackendStub to accept.
     */
    const val APP_KEY = "test-app-key"

    /** A US device with location permissions and consent, and an SDK that a past login enabled. */
    fun allowCollection(app: Application, background: Boolean = true, enabled: Boolean = true, consent: Boolean = true) {
        // New York is in the BAU list that the stub's login returns.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        grantLocation(app, background)
        AndroidSdkEnabledDao(StorageAccessor(app)).enabled = enabled
        AndroidCollectLocationConsentDao(StorageAccessor(app)).hasLocationCollectionConsent = consent
    }

    fun grantLocation(app: Application, background: Boolean = true) {
        // Fine and coarse are always granted; background only on request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        if (background) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    }

    /**
     * WorkManager is started before the module so that work enqueued by init can run. The
     * assertion fails the test if init does not finish successfully within the wait.
     */
    fun setup(app: Application, baseUrl: String, appKey: String = APP_KEY): ReactNativeLu {
        Host.startWorkManager(app)
        val module = Host.module(app)
        module.setupWithAppKey(appKey, baseUrl, null)
        assertTrue(Host.awaitUntil { Initializer.isInitializationFinishedSuccessfully })
        return module
    }

    /**
     * Enqueues a single run and polls until it finishes. Any end state other than SUCCEEDED fails
     * the test.
     */
    fun runWorker(app: Application, worker: Class<out ListenableWorker>) {
        val request = OneTimeWorkRequest.from(worker)
        WorkManager.getInstance(app).enqueue(request)
        val state = { WorkManager.getInstance(app).getWorkInfoById(request.id).get()?.state }
        assertTrue(Host.awaitUntil { state()?.isFinished == true })
        assertEquals(WorkInfo.State.SUCCEEDED, state())
    }

    /**
     * providerUserId defaults to null, which is the kind of row a later identify relabels. The
     * mechanism is "balanced", matching the filters the tests use.
     */
    fun location(timestamp: Long, latitude: Double, providerUserId: String? = null) = LocationEntity(
        timestamp, "America/New_York", timestamp, latitude, -74.0, 10.0, 90f, 5f, 1_000L, null,
        "gps", null, 12f, null, 1.5f, null, "session", "35", "1.0", "1", false, 80, "balanced", providerUserId
    )

    /** A GPS fix, secondsFromNow later on both clocks than now. */
    fun fix(latitude: Double, longitude: Double, secondsFromNow: Long) = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
        accuracy = 8f
        // Wall-clock time and elapsed realtime are both shifted, so the fix looks that much later
        // on either clock the SDK compares.
        time = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(secondsFromNow)
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos() + TimeUnit.SECONDS.toNanos(secondsFromNow)
    }

    /**
     * Callers filter the result by the event metadata's subName.
     */
    fun events(app: Application): List<EventEntity> =
        GetDbObj(app).db.eventDao().getOldestEventsLimitedAmount(-1)
}
