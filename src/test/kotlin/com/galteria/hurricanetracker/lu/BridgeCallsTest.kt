/*
 * Drives the React Native bridge module before and after setup. It checks that identify and the
 * ad-id opt-out given early survive setup, that a later identify relabels stored locations, and
 * that the time-zone check follows the BAU list stored by login.
 */
package com.galteria.hurricanetracker.lu

import com.dalvetra.ReactNativeLu
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.PromiseImpl
import com.galteria.hurricanetracker.lu.db.GetDbObj
import com.galteria.hurricanetracker.lu.example.Host
import com.galteria.hurricanetracker.lu.helpers.StorageAccessor
import com.galteria.hurricanetracker.lu.initialization.AndroidLoginDao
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
            // No login has run yet, so even "us" is rejected.
            assertFalse(module.timeZoneValid("us"))
            module.identify("early-user")
            module.disableAdIdCollection()

            SdkTestHost.setup(app, backend.start())
            val storageAccessor = StorageAccessor(app)
            val providerUserIdDao = AndroidProviderUserIdDao(storageAccessor)
            // These two calls came before setup, and their values persist: the user id is stored
            // and the ad-id flag is false.
            assertEquals("early-user", providerUserIdDao.providerUserId)
            assertFalse(storageAccessor.lcsSharedPreferences.getBoolean("ad_id_collection_enabled", true))

            val locationDao = GetDbObj(app).db.locationDao()
            // The first row has no user id; the second already belongs to "other-user".
            locationDao.insertAll(SdkTestHost.location(1_000, 40.7), SdkTestHost.location(2_000, 40.8, "other-user"))
            module.identify("late-user")
            assertEquals("late-user", providerUserIdDao.providerUserId)
            // Only the row without a user id takes the new id; the row owned by "other-user" keeps
            // its id.
            assertEquals(listOf("late-user", "other-user"), locationDao.getAll().map { it.providerUserId })

            // The login stores the backend's BAU list: us, America/New_York and il.
            assertTrue(Host.awaitUntil { AndroidLoginDao(storageAccessor).lastLoginTime > 0 })
            // Under Paris, "US" passes because the code is listed, ignoring case. "fr" fails
            // because neither it nor the zone is listed.
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"))
            assertTrue(module.timeZoneValid("US"))
            assertFalse(module.timeZoneValid("fr"))
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
            // Under New York, any code passes because the zone itself is listed.
            assertTrue(module.timeZoneValid("fr"))
        } finally {
            backend.stop()
        }
    }

    // JavaScript gets the result only through the promise.
    private fun ReactNativeLu.timeZoneValid(countryCode: String): Boolean {
        var result: Any? = null
        isTimeZoneValid(countryCode, PromiseImpl(Callback { result = it.single() }, Callback { throw AssertionError(it.toList()) }))
        // The cast needs the promise settled before isTimeZoneValid returns; if it resolved later,
        // result would still be null. A rejection fails the test through the thrown
        // AssertionError.
        return result as Boolean
    }
}
