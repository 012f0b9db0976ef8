package com.galteria.hurricanetracker.lu.data

import java.util.UUID

/**
 * Values kept in memory for the life of the process only.
 */
class MemoryStoredData {
    // A new session per process.
    val sessionId: String = UUID.randomUUID().toString()
    var versionCode: Long = 0
    var versionName: String? = null
    var HALCIntervalInSeconds: Int? = null
    var HALCFastestIntervalInSeconds: Int? = null
    private var doManualLogin = false

    fun getDoManualLogin(): Boolean = doManualLogin

    fun setDoManualLogin(value: Boolean) {
        doManualLogin = value
    }
}
