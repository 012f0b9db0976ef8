package com.galteria.hurricanetracker.lu.crash_reports

import com.galteria.hurricanetracker.lu.db.entities.AppCrashEvent

/**
 * Source of crash and ANR events for the app; an empty list means nothing was found.
 */
interface CrashReportsGetter {
    fun generateProblemData(): List<AppCrashEvent>
}
