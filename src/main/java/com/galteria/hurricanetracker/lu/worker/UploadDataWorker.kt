/*
 * Background job that hands uploading to the shared DataUploader and returns success at once,
 * whatever the outcome. Unlike LoginWorker, it answers false when asked whether to retry before
 * initialization.
 */
package com.galteria.hurricanetracker.lu.worker

import android.content.Context
import androidx.work.Data
import androidx.work.WorkerParameters
import com.galteria.hurricanetracker.lu.initialization.DependencyInjector

/**
 * Sends the oldest stored locations and events; DataUploader handles the answer when it arrives.
 */
class UploadDataWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : BaseWorker(appContext, workerParams) {

    override val TAG: String = "UploadDataWorker"

    override val name: String
        get() = TAG

    override fun work(): Result {
        DependencyInjector.dataUploader.uploadData(applicationContext)
        return Result.success(Data.Builder().build())
    }

    override fun shouldRetryWhenUninitialized() = false
}
