package com.galteria.hurricanetracker.lu

import com.galteria.hurricanetracker.lu.db.GetDbObj
import com.galteria.hurricanetracker.lu.example.Host
import com.galteria.hurricanetracker.lu.helpers.StorageAccessor
import com.galteria.hurricanetracker.lu.initialization.AndroidLoginDaoDao
import com.galteria.hurricanetracker.lu.initialization.AndroidProviderUserIdDao
import com.galteria.hurricanetracker.lu.stubs.BackendStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class BridgeCallsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun identifyTimeZoneCheckAndAdIdChoiceBeforeAndAfterSetup() {
        val backend = BackendStub(setOf(SdkTestHost.APP_KEY))
        try {
            val module = Host.module(app)
            assertFalse(module.isTimeZoneValid("us"))
            module.identify("early-user")
            module.disableAdIdCollection()

            SdkTestHost.setup(app, backend.start())
            val storageAccessor = StorageAccessor(app)
            val providerUserIdDao = AndroidProviderUserIdDao(storageAccessor)
            assertEquals("early-user", providerUserIdDao.providerUserId)
            assertFalse(storageAccessor.lcsSharedPreferences.getBoolean("ad_id_collection_enabled", true))

            val locationDao = GetDbObj(app).db.locationDao()
            locationDao.insertAll(SdkTestHost.location(1_000, 40.7), SdkTestHost.location(2_000, 40.8, "other-user"))
            module.identify("late-user")
            assertEquals("late-user", providerUserIdDao.providerUserId)
            assertEquals(listOf("late-user", "other-user"), locationDao.getAll().map { it.providerUserId })

            // The login stores the backend's BAU list: us, America/New_York and il.
            assertTrue(Host.awaitUntil { AndroidLoginDaoDao(storageAccessor).lastLoginTime > 0 })
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"))
            assertTrue(module.isTimeZoneValid("US"))
            assertFalse(module.isTimeZoneValid("fr"))
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
            assertTrue(module.isTimeZoneValid("fr"))
        } finally {
            backend.stop()
        }
    }
}
