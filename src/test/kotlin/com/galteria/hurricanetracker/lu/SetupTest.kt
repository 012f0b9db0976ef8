/*
 * Checks that setting up the SDK against the local backend stub does its one-time init work, and
 * that a second setupWithAppKey with the same key and url leaves that work unchanged. The init
 * work checked is an installation id, one session-started event, and login work in WorkManager.
 * The test snapshots each value after the first setup and lets background work settle. It then
 * calls setup again and compares against the snapshots. The stub is stopped in finally, so its
 * port is released even when an assertion fails.
 */
package com.galteria.hurricanetracker.lu

import androidx.work.WorkManager
import com.galteria.hurricanetracker.lu.db.entities.EventName
import com.galteria.hurricanetracker.lu.example.Host
import com.galteria.hurricanetracker.lu.helpers.StorageAccessor
import com.galteria.hurricanetracker.lu.initialization.AndroidLoginDao
import com.galteria.hurricanetracker.lu.initialization.InstallationIdDao
import com.galteria.hurricanetracker.lu.stubs.BackendStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SetupTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun setupFinishesInitOnceAndASecondSetupChangesNothing() {
        // The stub answers login with isEnabled = true only when the X-App-Key header is in this
        // set, so APP_KEY gets an enabled login.
        val backend = BackendStub(setOf(SdkTestHost.APP_KEY))
        val baseUrl = backend.start()
        try {
            SdkTestHost.allowCollection(app)
            val module = SdkTestHost.setup(app, baseUrl)
            val installationId = InstallationIdDao(StorageAccessor(app)).installationId
            assertNotNull(installationId)
            // Kept as a lambda so every call re-reads the stored events and can be polled.
            val sessionEvents = { SdkTestHost.events(app).count { it.name == EventName.SESSION_STARTED } }
            assertTrue(Host.awaitUntil { sessionEvents() == 1 })
            val workManager = WorkManager.getInstance(app)
            // Each call asks WorkManager afresh and blocks on the returned future.
            val loginWorks = { workManager.getWorkInfosByTag("LoginWorker").get().size }
            val oneTimeLoginWorks = { workManager.getWorkInfosByTag("LoginWorkerOneTime").get().size }
            // The periodic tag is only required to be at least 1 because the first login enqueues
            // it again.
            assertTrue(Host.awaitUntil { loginWorks() >= 1 && oneTimeLoginWorks() == 1 })
            // The first login re-enqueues the periodic LoginWorker for its TTL; let it settle.
            assertTrue(Host.awaitUntil { AndroidLoginDao(StorageAccessor(app)).lastLoginTime > 0 })
            // The condition never holds, so this only lets time pass; its result is ignored before
            // the snapshot is taken.
            Host.awaitUntil(1_000) { false }
            val works = loginWorks() to oneTimeLoginWorks()

            // Same key and url as the first setup; only a repeat call is being tested.
            module.setupWithAppKey(SdkTestHost.APP_KEY, baseUrl, null)
            Host.awaitUntil(1_000) { false }

            assertEquals(installationId, InstallationIdDao(StorageAccessor(app)).installationId)
            assertEquals(1, sessionEvents())
            // Pair equality checks both work counts against the snapshot at once.
            assertEquals(works, loginWorks() to oneTimeLoginWorks())
        } finally {
            backend.stop()
        }
    }
}
