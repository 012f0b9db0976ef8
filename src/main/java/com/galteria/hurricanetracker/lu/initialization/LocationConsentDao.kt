package com.galteria.hurricanetracker.lu.initialization

/**
 * The user's consent to location collection, as given through the SDK's API.
 */
interface LocationConsentDao {
    var hasLocationCollectionConsent: Boolean
}
