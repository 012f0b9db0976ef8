/*
 * Checks that network measure events are stored only once enableNetworkMeasureCollection is set.
 * It also checks that, with the backend stopped, an upload counts one failure and keeps its
 * location row. Each upload step inserts a location, runs UploadDataWorker, and waits until the
 * stub holds the expected request count and the location table is empty.
 */
package com.galteria.hurricanetracker.lu

import com.galteria.hurricanetracker.lu.daos.AndroidDataUploadDao
import com.galteria.hurricanetracker.lu.daos.AndroidTelemetryDao
import com.galteria.hurricanetracker.lu.db.GetDbObj
import com.galteria.hurricanetracker.lu.example.Host
import com.galteria.hurricanetracker.lu.helpers.StorageAccessor
import com.galteria.hurricanetracker.lu.stubs.BackendStub
import com.galteria.hurricanetracker.lu.worker.UploadDataWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UploadFailureTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun networkEventsFollowTheFlagAndAFailedUploadKeepsTheRows() {
        val backend = BackendStub(setOf(SdkTestHost.APP_KEY))
        SdkTestHost.setup(app, backend.start())
        val locationDao = GetDbObj(app).db.locationDao()
        // Only generic events carry a subName in their metadata, so this lists the network events
        // in stored order.
        val networkEvents = { SdkTestHost.events(app).mapNotNull { it.eventEntityMetadata?.subName } }
        // expectedRequests is cumulative, because the stub keeps every /data request it has
        // received.
        val upload = { expectedRequests: Int ->
            locationDao.insertAll(SdkTestHost.location(System.currentTimeMillis(), 40.7))
            SdkTestHost.runWorker(app, UploadDataWorker::class.java)
            assertTrue(Host.awaitUntil { backend.dataRequests.size == expectedRequests && locationDao.getAll().isEmpty() })
        }

        upload(1)
        // With the flag unset, the first upload stores no network events.
        assertEquals(emptyList<String>(), networkEvents())

        AndroidDataUploadDao(StorageAccessor(app)).enableNetworkMeasureCollection = true
        upload(2)
        // Once the flag is set, an upload stores its request event and then its response event.
        assertTrue(Host.awaitUntil { networkEvents() == listOf("network_request_event", "network_response_event") })

        // With the server stopped, the next upload cannot reach the stub.
        backend.stop()
        val telemetryDao = AndroidTelemetryDao(StorageAccessor(app))
        val kept = SdkTestHost.location(System.currentTimeMillis(), 40.9)
        locationDao.insertAll(kept)
        SdkTestHost.runWorker(app, UploadDataWorker::class.java)
        assertTrue(Host.awaitUntil { telemetryDao.counters[AndroidTelemetryDao.UPLOADS_FAILED] == 1 })
        assertEquals(listOf(kept), locationDao.getAll())
        // The count stays at 2 because the failed upload never reached the stub.
        assertEquals(2, backend.dataRequests.size)
    }
}
