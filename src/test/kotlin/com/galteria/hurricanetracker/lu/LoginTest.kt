/*
 * Checks that the login run at setup sends the app key and stores the remote config. The stored
 * config covers the enabled flag, expiration, BAU list, timeouts, upload interval, sample
 * lifetimes and provider list. Running LoginWorker again within the expiration sends no second
 * request.
 */
package com.galteria.hurricanetracker.lu

import com.galteria.hurricanetracker.lu.daos.AndroidBatteryStatusDao
import com.galteria.hurricanetracker.lu.daos.AndroidBauCountriesDao
import com.galteria.hurricanetracker.lu.daos.AndroidLastDataUpdateDao
import com.galteria.hurricanetracker.lu.daos.AndroidLocationPowerConsumptionListDao
import com.galteria.hurricanetracker.lu.daos.AndroidTimeoutsDao
import com.galteria.hurricanetracker.lu.db.GetDbObj
import com.galteria.hurricanetracker.lu.example.Host
import com.galteria.hurricanetracker.lu.helpers.StorageAccessor
import com.galteria.hurricanetracker.lu.initialization.AndroidLoginDao
import com.galteria.hurricanetracker.lu.initialization.AndroidSdkEnabledDao
import com.galteria.hurricanetracker.lu.network.dto.AndroidLocationProviderConfig
import com.galteria.hurricanetracker.lu.stubs.BackendStub
import com.galteria.hurricanetracker.lu.worker.LoginWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun loginStoresTheRemoteConfigAndIsNotRepeatedWithinItsTtl() {
        val backend = BackendStub(setOf(SdkTestHost.APP_KEY))
        val baseUrl = backend.start()
        try {
            // Permissions and consent: the provider list is swapped in the background state.
            SdkTestHost.allowCollection(app, enabled = false)
            SdkTestHost.setup(app, baseUrl)
            val storageAccessor = StorageAccessor(app)
            val loginDao = AndroidLoginDao(storageAccessor)
            // The periodic LoginWorker that init enqueues runs at once.
            assertTrue(Host.awaitUntil { loginDao.lastLoginTime > 0 })

            assertEquals(1, backend.loginRequests.size)
            // Exactly one request arrived, and its X-App-Key header carried the key passed to
            // setup.
            assertEquals(SdkTestHost.APP_KEY, backend.headers.single()["X-App-Key"])
            // Seeded false, so true here comes from the login answer.
            assertTrue(AndroidSdkEnabledDao(storageAccessor).enabled)
            assertEquals(3600L, loginDao.loginDataExpirationSeconds)
            assertEquals(listOf("us", "America/New_York", "il"), AndroidBauCountriesDao(storageAccessor).bauCountries)
            val timeoutsDao = AndroidTimeoutsDao(storageAccessor)
            assertEquals(20 to 10, timeoutsDao.dataTimeout to timeoutsDao.loginTimeout)
            assertEquals(5, timeoutsDao.getInitSemaphoreTimeoutInSeconds())
            assertEquals(30L, AndroidLastDataUpdateDao(storageAccessor).minUploadIntervalInMinutes)
            // The config's sample lifetimes default to 60 s.
            val batteryStatusDao = AndroidBatteryStatusDao(storageAccessor)
            assertEquals(60_000 to 60_000, batteryStatusDao.batterySampleTtlMillis to batteryStatusDao.chargerSampleTtlMillis)
            // The provider list holds "balanced" and "no_power", each with 1000 ms intervals,
            // including in transit, and a max wait time of 0.
            assertEquals(
                listOf("balanced", "no_power").map { AndroidLocationProviderConfig(it, 1000, 1000, 0, 1000, 1000) },
                AndroidLocationPowerConsumptionListDao(GetDbObj(app)).locationPowerConsumption
            )

            val lastLoginTime = loginDao.lastLoginTime
            SdkTestHost.runWorker(app, LoginWorker::class.java)
            // A pause of a second, so any login started by the worker would be recorded before the
            // checks.
            Host.awaitUntil(1_000) { false }
            assertEquals(1, backend.loginRequests.size)
            // The same login time shows that the run skipped the login.
            assertEquals(lastLoginTime, loginDao.lastLoginTime)
        } finally {
            backend.stop()
        }
    }
}
