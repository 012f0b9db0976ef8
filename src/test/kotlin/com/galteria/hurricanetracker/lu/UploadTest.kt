/*
 * Checks that one UploadDataWorker run sends the stored locations and events to the stub's /data
 * in a single request, then deletes them locally. The stored events are captured before the upload
 * so their fields can be compared with what the stub parsed. The stub picks the event class from
 * "name" and the payload class from "subName", which gives the SessionStartedEvent and
 * GenericEvent instances that filterIsInstance finds here.
 */
package com.galteria.hurricanetracker.lu

import com.galteria.hurricanetracker.lu.db.GetDbObj
import com.galteria.hurricanetracker.lu.db.entities.ConsentStatus
import com.galteria.hurricanetracker.lu.db.entities.EventName
import com.galteria.hurricanetracker.lu.example.Host
import com.galteria.hurricanetracker.lu.network.dto.ConsentEventPayload
import com.galteria.hurricanetracker.lu.network.dto.GenericEvent
import com.galteria.hurricanetracker.lu.network.dto.SessionStartedEvent
import com.galteria.hurricanetracker.lu.stubs.BackendStub
import com.galteria.hurricanetracker.lu.worker.UploadDataWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UploadTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun uploadSendsTheStoredRowsAndDeletesThem() {
        val backend = BackendStub(setOf(SdkTestHost.APP_KEY))
        val baseUrl = backend.start()
        try {
            SdkTestHost.allowCollection(app)
            SdkTestHost.setup(app, baseUrl)
            // Init stores a session-started and a consent-changed event.
            assertTrue(Host.awaitUntil { SdkTestHost.events(app).size == 2 })
            // Captured before the upload deletes them, for comparison with the request.
            val events = SdkTestHost.events(app)
            val now = System.currentTimeMillis()
            val locations = listOf(SdkTestHost.location(now - 2_000, 40.7), SdkTestHost.location(now - 1_000, 40.8))
            val locationDao = GetDbObj(app).db.locationDao()
            locationDao.insertAll(*locations.toTypedArray())

            SdkTestHost.runWorker(app, UploadDataWorker::class.java)

            // Both the location table and the event table must empty once the upload succeeds.
            assertTrue(Host.awaitUntil { locationDao.getAll().isEmpty() && SdkTestHost.events(app).isEmpty() })
            // single() also proves that everything went in one request.
            val request = backend.dataRequests.single()
            assertEquals(locations, request.locations.data)
            // Both counts are 2: two locations inserted here and two events stored by init.
            assertEquals(2, request.locations.numOfCreatedSinceLastUpload)
            assertEquals(2, request.events.numOfCreatedSinceLastUpload)
            // On the wire each event's name is its EventName.normalizedName, and the events keep
            // their stored order and timestamps.
            assertEquals(events.map { it.name.normalizedName to it.timestamp }, request.events.data.map { it.name to it.timestamp })
            val session = request.events.data.filterIsInstance<SessionStartedEvent>().single()
            val storedSession = events.single { it.name == EventName.SESSION_STARTED }
            assertEquals(
                listOf(storedSession.countryCode, storedSession.currentLocationConsent, storedSession.sessionId, storedSession.osVersion.toString()),
                listOf(session.countryCode, session.currentLocationConsent, session.sessionId, session.osVersion)
            )
            val consent = request.events.data.filterIsInstance<GenericEvent>().single()
            assertEquals("consent_changed", consent.subName)
            // The payload was read by its subName into ConsentEventPayload, so equality checks the
            // sent status.
            assertEquals(ConsentEventPayload(ConsentStatus.GRANTED), consent.payload)
        } finally {
            backend.stop()
        }
    }
}
