/*
 * Bundles what crash collection shares: the DAO holding the last reported crash time, the version
 * checker, and fixed limits for the exit-reason lookup.
 */
package com.galteria.hurricanetracker.lu.crash_reports

import android.app.ApplicationExitInfo
import android.os.Build
import androidx.annotation.RequiresApi
import com.galteria.hurricanetracker.lu.daos.LastCrashTimeDao
import com.galteria.hurricanetracker.lu.helpers.BuildVersionChecker

@RequiresApi(Build.VERSION_CODES.R)
class Config(
    val lastCrashTimeDao: LastCrashTimeDao,
    val buildVersionChecker: BuildVersionChecker
) {
    companion object {
        const val DEFAULT_PID = 0
        const val MAX_RESULTS = 10
    }

    /**
     * Computed once on first use; below Android 11 it is empty, so every exit reason fails the
     * filter.
     */
    val collectedReasons: List<Int> by lazy {
        if (buildVersionChecker.isBuildAtLeast(Build.VERSION_CODES.R)) listOf(
            ApplicationExitInfo.REASON_CRASH_NATIVE,
            ApplicationExitInfo.REASON_CRASH,
            ApplicationExitInfo.REASON_ANR,
        ) else listOf()
    }
}
