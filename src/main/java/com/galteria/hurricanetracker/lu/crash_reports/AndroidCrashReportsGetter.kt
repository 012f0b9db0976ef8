/*
 * Reads this app's recent process exit records from ActivityManager on Android 11 and later, keeps
 * those whose reason is in the Config's collected list, and converts them into AppCrashEvents,
 * dropping any the mapper rejects. The version check runs before any system call, and any
 * exception during lookup or conversion is logged and ends the loop, returning the events gathered
 * so far.
 */
package com.galteria.hurricanetracker.lu.crash_reports

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import com.galteria.hurricanetracker.lu.Logger
import com.galteria.hurricanetracker.lu.db.entities.AppCrashEvent

@RequiresApi(Build.VERSION_CODES.R)
class AndroidCrashReportsGetter(
    val context: Context,
    val config: Config
) : CrashReportsGetter {

    companion object {
        const val TAG = "AndroidCrashReportsGetter"
    }

    override fun generateProblemData(): List<AppCrashEvent> {
        val problems = mutableListOf<AppCrashEvent>()

        if (!config.buildVersionChecker.isBuildAtLeast(Build.VERSION_CODES.R))
            return problems

        try {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

            // Passing DEFAULT_PID (0) asks for exits of every process in this package, capped at
            // MAX_RESULTS entries.
            val results = manager.getHistoricalProcessExitReasons(
                context.packageName,
                Config.DEFAULT_PID,
                Config.MAX_RESULTS
            )

            for (result in results) {
                if (result.reason !in config.collectedReasons)
                    continue

                AppCrashEvent.from(result, config.buildVersionChecker)?.let { problems.add(it) }
            }
        }
        catch (e: Exception) {
            Logger.error(TAG, "error while trying to get crashes / ANRs. Exception: $e")
        }

        return problems
    }
}
