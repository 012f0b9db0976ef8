/*
 * Checks that enabling location collection stores exactly one consent_changed event with GRANTED
 * consent and ALWAYS frequency. A repeated enable adds none.
 */
package com.galteria.hurricanetracker.lu

import com.galteria.hurricanetracker.lu.db.entities.ConsentStatus
import com.galteria.hurricanetracker.lu.example.Host
import com.galteria.hurricanetracker.lu.stubs.BackendStub
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConsentEventTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun enablingCollectionStoresOneConsentChangedEventAndRepeatingItNone() {
        val backend = BackendStub(setOf(SdkTestHost.APP_KEY))
        try {
            val module = SdkTestHost.setup(app, backend.start())
            val consentEvents = { SdkTestHost.events(app).filter { it.eventEntityMetadata?.subName == "consent_changed" } }
            // A condition that never holds, so this is only a pause that lets setup's background
            // work finish before checking that setup alone stored no consent event.
            Host.awaitUntil(500) { false }
            assertEquals(0, consentEvents().size)

            SdkTestHost.grantLocation(app)
            module.enableLocationCollection()
            // single() fails on zero events or on more than one.
            val event = consentEvents().single()
            assertEquals("""{"currentLocationConsent":"${ConsentStatus.GRANTED}"}""", event.eventEntityMetadata!!.payload)
            assertEquals("GRANTED" to "ALWAYS", event.currentLocationConsent to event.currentCollectionFrequency)

            // Consent is already granted, so this call must not add an event.
            module.enableLocationCollection()
            assertEquals(1, consentEvents().size)
        } finally {
            backend.stop()
        }
    }
}
