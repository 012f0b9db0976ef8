/*
 * The SDK's stored on/off switch, behind an interface so it can be replaced.
 */
package com.galteria.hurricanetracker.lu.initialization

interface SdkEnabledDao {
    var enabled: Boolean
}
