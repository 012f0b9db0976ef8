/*
 * Seeds the activity manager with four past process exits and a stored last-crash time of 1_000.
 * It then checks that setup turns only the crash-type exits after that time into crashes_and_anrs
 * events and moves the stored time forward.
 */
package com.galteria.hurricanetracker.lu

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import com.galteria.hurricanetracker.lu.daos.AndroidLastCrashTimeDao
import com.galteria.hurricanetracker.lu.db.entities.AppCrashEvent
import com.galteria.hurricanetracker.lu.db.entities.ProblemType
import com.galteria.hurricanetracker.lu.example.Host
import com.galteria.hurricanetracker.lu.helpers.StorageAccessor
import com.galteria.hurricanetracker.lu.stubs.BackendStub
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivityManager.ApplicationExitInfoBuilder

@RunWith(RobolectricTestRunner::class)
class CrashEventTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Only reason, timestamp and description vary; pid, importance and process name are fixed, and
     * the process name matches the app so the exits count as this app's.
     */
    private fun exit(reason: Int, timestamp: Long, description: String) = ApplicationExitInfoBuilder.newBuilder()
        .setReason(reason).setTimestamp(timestamp).setPid(4242).setProcessName(app.packageName)
        .setImportance(100).setDescription(description).build()

    @Test
    fun exitsSinceTheLastStoredCrashBecomeCrashEventsAtSetup() {
        AndroidLastCrashTimeDao(StorageAccessor(app)).timestamp = 1_000
        val activityManager = shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
        // This exit's timestamp equals the stored time, so it was already reported and must be
        // skipped.
        activityManager.addApplicationExitInfo(exit(ApplicationExitInfo.REASON_CRASH, 1_000, "already stored"))
        activityManager.addApplicationExitInfo(exit(ApplicationExitInfo.REASON_ANR, 2_000, "anr"))
        activityManager.addApplicationExitInfo(exit(ApplicationExitInfo.REASON_CRASH_NATIVE, 3_000, "native"))
        // A user-requested exit is not a crash or ANR, so it yields no event despite being newest.
        activityManager.addApplicationExitInfo(exit(ApplicationExitInfo.REASON_USER_REQUESTED, 4_000, "user"))
        val backend = BackendStub(setOf(SdkTestHost.APP_KEY))
        try {
            SdkTestHost.setup(app, backend.start())
            val payloads = {
                SdkTestHost.events(app).mapNotNull { it.eventEntityMetadata }
                    .filter { it.subName == "crashes_and_anrs" }
                    .map { Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(AppCrashEvent::class.java).fromJson(it.payload!!)!! }
            }
            assertTrue(Host.awaitUntil { payloads().size == 2 })
            assertEquals(
                listOf(ProblemType.REASON_CRASH_NATIVE to "native", ProblemType.REASON_ANR to "anr"),
                payloads().map { it.type to it.description }
            )
            // Advances to the newest exit that became an event, 3_000, not to the user-requested
            // exit at 4_000.
            assertEquals(3_000L, AndroidLastCrashTimeDao(StorageAccessor(app)).timestamp)
        } finally {
            backend.stop()
        }
    }
}
