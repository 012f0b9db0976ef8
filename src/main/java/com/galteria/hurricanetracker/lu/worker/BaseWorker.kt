/*
 * Gates every subclass's work behind Initializer.waitForInitialization. Because doWork is final,
 * subclasses supply only work() and their retry choice. When initialization is not reported as
 * successful, the subclass decides between Result.retry(), which lets WorkManager reschedule the
 * run, and success with empty Data, which ends the run without doing the work.
 */
package com.galteria.hurricanetracker.lu.worker

import android.content.Context
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.galteria.hurricanetracker.lu.Logger
import com.galteria.hurricanetracker.lu.initialization.Initializer

private const val LOGIN_WORKER_TAG = "LoginWorker"

abstract class BaseWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : Worker(appContext, workerParams)  {

    abstract val name: String

    abstract val TAG: String

    abstract fun work(): Result

    abstract fun shouldRetryWhenUninitialized(): Boolean

    final override fun doWork(): Result {
        return if (Initializer.waitForInitialization(applicationContext)) {
            Logger.debug(name,
                "Starting doWork() of $name worker")
            work()
        } else {
            if (shouldRetryWhenUninitialized()) {
                // Both failure branches log under the file-level LOGIN_WORKER_TAG, not the
                // subclass TAG.
                Logger.error(LOGIN_WORKER_TAG, "$name was called but isInitializedSuccessfully = false , will retry later")
                Result.retry()
            } else {
                Logger.error(LOGIN_WORKER_TAG, "$name was called but isInitializedSuccessfully = false")
                Result.success(Data.Builder().build())
            }
        }

    }

    /**
     * WorkManager calls this when it stops the work, for example after cancellation.
     */
    override fun onStopped() {
        Logger.debug(TAG, "The worker '$TAG' was stopped")
        super.onStopped()
    }
}
