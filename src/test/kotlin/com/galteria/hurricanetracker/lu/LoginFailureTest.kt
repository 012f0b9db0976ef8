/*
 * Checks two failures. A login with an app key the backend does not accept still records a login
 * time, leaves the SDK disabled and schedules one upload. A later login against a stopped backend
 * logs a failure and keeps the stored login time and BAU list.
 */
package com.galteria.hurricanetracker.lu

import androidx.work.WorkManager
import com.galteria.hurricanetracker.lu.daos.AndroidBauCountriesDao
import com.galteria.hurricanetracker.lu.example.Host
import com.galteria.hurricanetracker.lu.helpers.StorageAccessor
import com.galteria.hurricanetracker.lu.initialization.AndroidLoginDao
import com.galteria.hurricanetracker.lu.initialization.AndroidSdkEnabledDao
import com.galteria.hurricanetracker.lu.initialization.DependencyInjector
import com.galteria.hurricanetracker.lu.stubs.BackendStub
import com.galteria.hurricanetracker.lu.worker.LoginWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LoginFailureTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun unknownAppKeyStaysDisabledAndAnUnreachableBackendChangesNothing() {
        // The stub accepts only another key, so this test's default key is refused.
        val backend = BackendStub(setOf("another-app-key"))
        SdkTestHost.setup(app, backend.start())
        val storageAccessor = StorageAccessor(app)
        val loginDao = AndroidLoginDao(storageAccessor)
        assertTrue(Host.awaitUntil { loginDao.lastLoginTime > 0 })
        assertFalse(AndroidSdkEnabledDao(storageAccessor).enabled)
        // A disabled SDK still gets one upload.
        assertTrue(Host.awaitUntil { WorkManager.getInstance(app).getWorkInfosByTag("UploadDataWorkerOneTime").get().size == 1 })
        val lastLoginTime = loginDao.lastLoginTime
        val bauCountriesDao = AndroidBauCountriesDao(storageAccessor)
        // A sentinel value, used to see whether the failed login overwrites the list.
        bauCountriesDao.bauCountries = listOf("kept")

        backend.stop()
        // Makes the worker try a login even within the expiration, as the failure log below shows.
        DependencyInjector.getMemoryStoredData().setDoManualLogin(true)
        SdkTestHost.runWorker(app, LoginWorker::class.java)

        assertTrue(Host.awaitUntil {
            ShadowLog.getLogsForTag("LoginManager").any { it.msg.contains("Failed to fetch configurations") }
        })
        // Unchanged: a failed fetch stores no new login time or BAU list.
        assertEquals(lastLoginTime, loginDao.lastLoginTime)
        assertEquals(listOf("kept"), bauCountriesDao.bauCountries)
        // Still one: the stopped backend recorded nothing for the second attempt.
        assertEquals(1, backend.loginRequests.size)
    }
}
