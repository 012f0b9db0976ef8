/*
 * Kinds of app failure in AppCrashEvent: native crash, crash, ANR.
 */
package com.galteria.hurricanetracker.lu.db.entities

enum class ProblemType {
    REASON_CRASH_NATIVE,
    REASON_CRASH,
    REASON_ANR
}
