/*
 * Checks that setupWithAppKey with an empty app key does not finish initialization, and that a
 * later call on the same module with a real key does. Port 9 on loopback has no stub listening.
 */
package com.galteria.hurricanetracker.lu

import com.galteria.hurricanetracker.lu.example.Host
import com.galteria.hurricanetracker.lu.initialization.Initializer
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SetupWithoutAppKeyTest {
    @Test
    fun emptyAppKeyLeavesInitUnfinishedUntilASetupWithAKey() {
        val app = RuntimeEnvironment.getApplication()
        Host.startWorkManager(app)
        val module = Host.module(app)
        module.setupWithAppKey("", "http://127.0.0.1:9", null)
        // The condition never holds, so this pause gives the empty-key setup time to run before
        // the checks.
        Host.awaitUntil(500) { false }
        assertFalse(Initializer.waitForInitialization(app))
        assertFalse(Initializer.isInitializationFinishedSuccessfully)

        // Only the key changes from the first call.
        module.setupWithAppKey(SdkTestHost.APP_KEY, "http://127.0.0.1:9", null)
        assertTrue(Host.awaitUntil { Initializer.isInitializationFinishedSuccessfully })
    }
}
