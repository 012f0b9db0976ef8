/*
 * Exercises storage directly, without SDK setup: the event table through the DAO from GetDbObj's
 * database, and the last location permission state through StorageAccessor.
 */
package com.galteria.hurricanetracker.lu

import com.galteria.hurricanetracker.lu.daos.AndroidLastLocationPermissionStateDao
import com.galteria.hurricanetracker.lu.db.GetDbObj
import com.galteria.hurricanetracker.lu.db.entities.EventEntity
import com.galteria.hurricanetracker.lu.db.entities.EventEntityMetadata
import com.galteria.hurricanetracker.lu.db.entities.EventName
import com.galteria.hurricanetracker.lu.helpers.CollectionFrequency
import com.galteria.hurricanetracker.lu.helpers.LocationAccuracy
import com.galteria.hurricanetracker.lu.helpers.LocationConsent
import com.galteria.hurricanetracker.lu.helpers.LocationPermissionDataGenerator.LocationPermissionsStatus
import com.galteria.hurricanetracker.lu.helpers.StorageAccessor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StorageTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * All fields are fixed except timestamp, name and metadata; "puid" is set only when metadata
     * is given, so the session row has null there.
     */
    private fun event(timestamp: Long, name: EventName, metadata: EventEntityMetadata?) = EventEntity(
        timestamp, name, "America/New_York", "us", 10, true, false, true, false, true,
        "ALWAYS", "PRECISE", "GRANTED", 35, "1.0", "1", "session", if (metadata == null) null else "puid", metadata
    )

    @Test
    fun eventDaoRoundTripKeepsFieldsAndTimestampOrder() {
        val eventDao = GetDbObj(app).db.eventDao()
        // Rows are inserted out of time order (telemetry 2000, generic 1000, session 3000), so the
        // reads below test ordering by timestamp, not by insertion.
        val telemetry = event(
            2_000, EventName.TELEMETRY_EVENT,
            EventEntityMetadata(startTimestamp = 1_000, endTimestamp = 2_000, integerStats = mapOf("uploads_succeeded" to 3))
        )
        val generic = event(1_000, EventName.GENERIC_EVENT, EventEntityMetadata(subName = "consent_changed", payload = "{}"))
        val session = event(3_000, EventName.SESSION_STARTED, null)
        val ids = eventDao.insertAll(telemetry, generic, session)
        assertEquals(3, ids.size)

        // With a limit of 2 the oldest rows are generic (1000) then telemetry (2000). The test
        // expects insertAll to return ids in argument order, so ids[1] is the generic row's id.
        val oldest = eventDao.getOldestEventsLimitedAmount(2)
        assertEquals(listOf(generic, telemetry), oldest)
        assertEquals(ids[1], oldest[0].id)

        eventDao.delete(oldest[0])
        // A limit of -1 returns every remaining row, here telemetry (2000) then session (3000).
        assertEquals(listOf(telemetry, session), eventDao.getOldestEventsLimitedAmount(-1))

        // The cutoff is inclusive: telemetry at exactly 2000 is the one row deleted, and session
        // at 3000 stays.
        assertEquals(1, eventDao.deleteOlderData(2_000))
        assertEquals(listOf(session), eventDao.getOldestEventsLimitedAmount(-1))
    }

    @Test
    fun permissionStateReadsBackItsEnumsAndDefaultsWhenUnset() {
        val dao = AndroidLastLocationPermissionStateDao(StorageAccessor(app))
        // With nothing stored yet, the DAO reads back NEVER, NONE and DENIED.
        assertEquals(
            LocationPermissionsStatus(CollectionFrequency.NEVER, LocationAccuracy.NONE, LocationConsent.DENIED),
            dao.lastPermissionState
        )
        val status = LocationPermissionsStatus(CollectionFrequency.WHILE_IN_USE, LocationAccuracy.APPROXIMATE, LocationConsent.GRANTED)
        dao.lastPermissionState = status
        // A new DAO instance reads the value back, so it must come from storage rather than from
        // the first DAO object.
        assertEquals(status, AndroidLastLocationPermissionStateDao(StorageAccessor(app)).lastPermissionState)
    }
}
