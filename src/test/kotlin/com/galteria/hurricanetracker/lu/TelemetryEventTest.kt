/*
 * Checks that the telemetry worker scheduled by init turns counters recorded before setup into
 * exactly one telemetry event, then clears them. Counters are incremented through
 * AndroidTelemetryDao first. Stored events are then polled until a TELEMETRY_EVENT appears, and
 * its metadata is compared with those counters.
 */
package com.galteria.hurricanetracker.lu

import com.galteria.hurricanetracker.lu.daos.AndroidDataUploadDao
import com.galteria.hurricanetracker.lu.daos.AndroidTelemetryDao
import com.galteria.hurricanetracker.lu.db.entities.EventName
import com.galteria.hurricanetracker.lu.example.Host
import com.galteria.hurricanetracker.lu.helpers.StorageAccessor
import com.galteria.hurricanetracker.lu.stubs.BackendStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TelemetryEventTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun scheduledTelemetryWorkerStoresTheCountersAndClearsThem() {
        // The stub is started later, inside the setup call; stop in finally does nothing if start
        // never ran, since there is no server then.
        val backend = BackendStub(setOf(SdkTestHost.APP_KEY))
        try {
            SdkTestHost.allowCollection(app)
            val storageAccessor = StorageAccessor(app)
            AndroidDataUploadDao(storageAccessor).telemetryCollectionIntervalSeconds = 900
            val telemetryDao = AndroidTelemetryDao(storageAccessor)
            telemetryDao.increment(AndroidTelemetryDao.UPLOADS_SUCCEEDED)
            telemetryDao.increment(AndroidTelemetryDao.UPLOADS_SUCCEEDED)
            telemetryDao.increment(AndroidTelemetryDao.LOCATIONS_STORED)
            // Read after the increments; the event's startTimestamp must equal it, and its
            // endTimestamp must be no earlier.
            val firstCounterTime = telemetryDao.firstCounterTime

            // Init schedules the periodic CreateTelemetryEventWorker, whose first run is due at once.
            SdkTestHost.setup(app, backend.start())
            val telemetryEvents = { SdkTestHost.events(app).filter { it.name == EventName.TELEMETRY_EVENT } }
            assertTrue(Host.awaitUntil { telemetryEvents().isNotEmpty() })

            // single() fails if the worker stored more than one telemetry event.
            val metadata = telemetryEvents().single().eventEntityMetadata!!
            // Two successful uploads and one stored location give counts of 2 and 1 under these
            // keys.
            assertEquals(mapOf("uploads_succeeded" to 2, "locations_stored" to 1), metadata.integerStats)
            assertEquals(firstCounterTime, metadata.startTimestamp)
            assertTrue(metadata.endTimestamp!! >= firstCounterTime)
            // The worker empties the counters after storing them.
            assertEquals(emptyMap<String, Int>(), telemetryDao.counters)
        } finally {
            backend.stop()
        }
    }
}
