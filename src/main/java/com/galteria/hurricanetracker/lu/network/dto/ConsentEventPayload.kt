/*
 * Wraps the current location consent status as a generic event payload whose sub-name is fixed to
 * the consent-changed value.
 */
package com.galteria.hurricanetracker.lu.network.dto

import com.galteria.hurricanetracker.lu.db.entities.ConsentStatus
import com.galteria.hurricanetracker.lu.db.entities.GenericEventSubName

data class ConsentEventPayload(
    val currentLocationConsent: ConsentStatus
) : BaseGenericPayload(subName = GenericEventSubName.CONSENT_CHANGED.normalizedName)
