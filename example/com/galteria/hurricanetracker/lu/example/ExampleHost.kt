/*
 * Drives the native module end to end inside a Robolectric test. It prepares the device first: a
 * fixed time zone, granted location permissions, an online Wi-Fi network and WorkManager. It then
 * starts a local backend stub built with the one app key and calls setup, location consent,
 * identify, a time-zone check and ad-id opt-in in the order JavaScript would. After each step it
 * waits on the main looper where needed. It then prints what landed in the SDK's shared
 * preferences, the event table or the stub.
 */
package com.galteria.hurricanetracker.lu.example

import android.Manifest
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.PromiseImpl
import com.galteria.hurricanetracker.lu.db.GetDbObj
import com.galteria.hurricanetracker.lu.helpers.StorageAccessor
import com.galteria.hurricanetracker.lu.initialization.Initializer
import com.galteria.hurricanetracker.lu.stubs.BackendStub
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.TimeZone

/**
 * The React Native host's part, run on Robolectric: `mvn -B test -Dtest=ExampleHost
 * -Dsurefire.failIfNoSpecifiedTests=false`. It calls the module as JavaScript would and prints
 * what each call did.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleHost {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        // The time-zone rule reads java.util.TimeZone.getDefault(), so fixing it here makes the
        // check below give the same answer on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        // Granted up front, before the module exists, so any permission check the SDK makes during
        // this run finds them held.
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        )
        // Installed before any module call, so anything the SDK hands to WorkManager runs on
        // Host's single-thread executor.
        Host.startWorkManager(app)
        val backend = BackendStub(setOf(APP_KEY))
        val baseUrl = backend.start()
        val preferences = StorageAccessor(app).lcsSharedPreferences
        // A lambda rather than a value, so each print reads the event table afresh at that moment.
        val events = { GetDbObj(app).db.eventDao().getOldestEventsLimitedAmount(-1).map { it.name } }
        try {
            val module = Host.module(app)

            module.setupWithAppKey(APP_KEY, baseUrl, null)
            // Issued right after setup without waiting, so it may arrive before init finishes and
            // take ClientInterface's kept-for-init path.
            module.enableLocationCollection()
            // Callbacks posted to the main looper only run when awaitUntil idles it; without this,
            // init would never finish. The boolean result is ignored, so a timeout simply prints
            // false.
            Host.awaitUntil { Initializer.isInitializationFinishedSuccessfully }
            println("setupWithAppKey: init finished = ${Initializer.isInitializationFinishedSuccessfully}, " +
                    "installation id = ${preferences.getString("installation_id", null)}")
            // The login outcome can land after init reports success; waiting for sdk_enabled lets
            // the next print show the stub's login count and the stored BAU list.
            Host.awaitUntil { preferences.getBoolean("sdk_enabled", false) }
            println("login: backend received ${backend.loginRequests}, sdk enabled = " +
                    "${preferences.getBoolean("sdk_enabled", false)}, bau countries = ${preferences.getString("bau_countries", null)}")
            println("enableLocationCollection: consent = ${preferences.getBoolean("location_collection_consent", false)}, " +
                    "events stored = ${events()}")

            module.identify("user-42")
            println("identify: provider user id = ${preferences.getString("provider_user_id", null)}")

            // A PromiseImpl built from two callbacks receives the result as JavaScript would:
            // resolve prints the single value, reject prints every argument.
            module.isTimeZoneValid("US", PromiseImpl(
                Callback { println("isTimeZoneValid(\"US\") resolves ${it.single()}") },
                Callback { println("isTimeZoneValid(\"US\") rejects ${it.toList()}") }
            ))

            module.enableAdIdCollection()
            println("enableAdIdCollection: stored = ${preferences.getBoolean("ad_id_collection_enabled", false)}")
        } finally {
            // Runs even when a step throws, so the stub's server does not outlive the test.
            backend.stop()
        }
    }

    private companion object {
        const val APP_KEY = "example-app-key"
    }
}
