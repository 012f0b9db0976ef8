/*
 * Returns only crash events newer than the stored last-crash time, newest first, and moves that
 * stored time up to the newest event so the next call skips them.
 */
package com.galteria.hurricanetracker.lu.crash_reports

import com.galteria.hurricanetracker.lu.db.entities.AppCrashEvent

class CrashReportsHelper(
    private val config: Config,
    private val crashReportsGetter: CrashReportsGetter
) {
    fun fetchNewCrashEvents(): List<AppCrashEvent> {
        val problems = crashReportsGetter.generateProblemData().filter {
            it.timestamp > config.lastCrashTimeDao.timestamp
        }.let { newProblems ->
            if (newProblems.isNotEmpty())
                newProblems.sortedByDescending { problem ->
                    problem.timestamp
                }
            else
                null
        }

        // After the descending sort the first item has the largest timestamp; with no new events
        // the stored time stays unchanged.
        problems?.firstOrNull()?.let {
            config.lastCrashTimeDao.timestamp = it.timestamp
        }

        return problems ?: listOf()
    }
}
