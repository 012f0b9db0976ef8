/*
 * Defines the source interface for crash events plus two helpers the Android source uses: one
 * drains an InputStream into text, the other maps an ApplicationExitInfo into an AppCrashEvent.
 * The mapper returns null on older builds or unsupported reasons and folds any trace stream into
 * the description.
 */
package com.galteria.hurricanetracker.lu.crash_reports

import android.app.ApplicationExitInfo
import android.os.Build
import androidx.annotation.RequiresApi
import com.galteria.hurricanetracker.lu.Logger
import com.galteria.hurricanetracker.lu.db.entities.AppCrashEvent
import com.galteria.hurricanetracker.lu.db.entities.ProblemType
import com.galteria.hurricanetracker.lu.helpers.BuildVersionChecker
import java.io.IOException
import java.io.InputStream

interface CrashReportsGetter {
    fun generateProblemData(): List<AppCrashEvent>
}

/**
 * readLine strips line terminators and none are re-added, so the lines are joined into one run of
 * text; use closes the reader, and a read error is logged while the text read so far is returned.
 */
fun InputStream.flushToStringBuilder() : StringBuilder {
    val sb = StringBuilder()
    try {
        this.bufferedReader().use { reader ->
            var line = reader.readLine()
            while (line != null) {
                sb.append(line)
                line = reader.readLine()
            }
        }
    } catch (e: Exception) {
        Logger.error(AndroidCrashReportsGetter.TAG, e)
    }

    return sb
}

@RequiresApi(Build.VERSION_CODES.R)
@Throws(IOException::class)
fun AppCrashEvent.Companion.from(
    applicationExitInfo: ApplicationExitInfo,
    checker: BuildVersionChecker): AppCrashEvent? {

    if (!checker.isBuildAtLeast(Build.VERSION_CODES.R))
        return null

    // Only the three crash-like reasons map to a ProblemType; any other reason returns null and
    // the caller skips it.
    val problemType = when (applicationExitInfo.reason) {
        ApplicationExitInfo.REASON_CRASH_NATIVE -> ProblemType.REASON_CRASH_NATIVE
        ApplicationExitInfo.REASON_ANR -> ProblemType.REASON_ANR
        ApplicationExitInfo.REASON_CRASH -> ProblemType.REASON_CRASH
        else -> return null
    }

    var description = applicationExitInfo.description

    applicationExitInfo.traceInputStream?.let {
        val stackTrace = it.flushToStringBuilder().toString()
        // With description "X" the result is "X\nTrace:\n" followed by the trace text; with a null
        // description the trace alone is used.
        description = description?.let {
            "$description\nTrace:\n$stackTrace"
        } ?: stackTrace
    }

    return AppCrashEvent(
        type = problemType,
        timestamp = applicationExitInfo.timestamp,
        pid = applicationExitInfo.pid,
        processName = applicationExitInfo.processName,
        importance = applicationExitInfo.importance,
        description = description
    )
}
