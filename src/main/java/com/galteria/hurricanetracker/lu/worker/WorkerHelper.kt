/*
 * Scheduling contract for WorkManager jobs: one-time runs with Wi-Fi and charging constraints, an
 * optional delay and input data, and periodic runs keyed by a tag.
 */
package com.galteria.hurricanetracker.lu.worker

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.NetworkType

interface WorkerHelper {
    fun setOneTimeListenableWorker(
        worker: Class<out ListenableWorker>,
        isWifiOnly: Boolean,
        isChargingOnly: Boolean,
        delayInSeconds: Int = 0,
        inputData: Data? = null
    )

    fun setPeriodicallyListenableWorker(
        worker: Class<out ListenableWorker>,
        intervalInMinutes: Long,
        tag: String,
        replace: Boolean,
        isInternetNeeded: Boolean
    )

    /**
     * This overload takes an explicit NetworkType instead of a yes/no internet requirement.
     */
    fun setPeriodicallyListenableWorker(
        worker: Class<out ListenableWorker>,
        intervalInMinutes: Long,
        tag: String,
        replace: Boolean,
        networkType: NetworkType
    )

    fun stopPeriodicallyListenableWorker(tag: String)
}
