/*
 * Turns caller flags into WorkManager one-time and periodic requests, then passes them to an
 * EnqueueWorkersController. That controller is built once from the WorkManager instance and a
 * WorkNamesGenerator backed by the workers DAO. One-time requests are tagged from the worker's
 * class name and enqueued with REPLACE. Periodic requests use the caller's tag with either REPLACE
 * or KEEP. Every enqueue call receives the same lazily created Handler, and stopping work is
 * delegated to the controller by tag.
 */
package com.galteria.hurricanetracker.lu.worker

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.galteria.hurricanetracker.lu.Logger
import com.galteria.hurricanetracker.lu.daos.WorkersDao
import java.util.concurrent.TimeUnit

class AndroidWorkerManager(
    context: Context,
    workersDao: WorkersDao
) : WorkerHelper {

    companion object {
        const val TAG = "AndroidWorkerManager"
    }

    private val appContext = context.applicationContext

    /**
     * Created on first access only. The HandlerThread must be started before its looper is read,
     * because an unstarted thread has no looper to give the Handler.
     */
    val handler: Handler by lazy {
        val thread = HandlerThread(TAG)
        thread.start()
        Handler(thread.looper)
    }

    private val enqueueWorkersController = EnqueueWorkersController(
        WorkManager.getInstance(appContext),
        WorkNamesGenerator(workersDao)
    )

    override fun setOneTimeListenableWorker(
        worker: Class<out ListenableWorker>,
        isWifiOnly: Boolean,
        isChargingOnly: Boolean,
        delayInSeconds: Int,
        inputData: Data?
    ) {
        // For example, a worker class named SyncWorker yields "SyncWorkerOneTime", so repeated
        // calls for the same class share one tag and go to the controller with REPLACE.
        val tag = worker.simpleName + "OneTime"

        val constraints = Constraints.Builder().apply {
            // UNMETERED means a Wi-Fi-like connection is required; otherwise any connection will
            // do, so a one-time request always needs some network.
            setRequiredNetworkType(if (isWifiOnly) NetworkType.UNMETERED else NetworkType.CONNECTED)
            setRequiresCharging(isChargingOnly)
        }.build()

        val workRequest = OneTimeWorkRequest.Builder(worker)
            .setConstraints(constraints)
            .addTag(tag).apply {
                // A zero or negative delay adds no initial delay, and the work may run as soon as
                // its constraints are met.
                if (delayInSeconds > 0) {
                    setInitialDelay(delayInSeconds.toLong(), TimeUnit.SECONDS)
                }
                if (inputData != null) {
                    setInputData(inputData)
                }
            }

        Logger.debug(TAG, "Setting $worker as one time worker")

        enqueueWorkersController.enqueueOneTimeWork(tag,
            ExistingWorkPolicy.REPLACE,
            workRequest,
            handler,
            {
                // The callback may receive a null state, which is logged as "unknown".
                Logger.debug(TAG, "enqueueWorkersController.enqueueOneTimeWork | Enqueued worker's state is: ${it ?: "unknown"}")
            })
    }

    override fun setPeriodicallyListenableWorker(
        worker: Class<out ListenableWorker>,
        intervalInMinutes: Long,
        tag: String,
        replace: Boolean,
        isInternetNeeded: Boolean
    ) {
        // The flex is fixed at 15 minutes, so each run lands in the last 15 minutes of its
        // interval. For example, a 60-minute interval runs somewhere in minutes 45 to 60.
        val request = PeriodicWorkRequest.Builder(
            worker, intervalInMinutes, TimeUnit.MINUTES,
            15L, TimeUnit.MINUTES
        ).addTag(tag).apply {
            // When internet is not needed, no constraints are set at all.
            if (isInternetNeeded) {
                val constraints =
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED).build()
                setConstraints(constraints)
            }
        }

        // REPLACE swaps any existing periodic work under this tag for the new request, while KEEP
        // leaves existing work untouched and drops the new one.
        val policy = if (replace) {
            ExistingPeriodicWorkPolicy.REPLACE
        } else {
            ExistingPeriodicWorkPolicy.KEEP
        }

        Logger.debug(TAG, "Setting $worker as periodically worker " +
                "each $intervalInMinutes minutes. policy is = $policy")

        enqueueWorkersController.enqueuePeriodicWork(tag, policy, request, handler)
    }

    override fun setPeriodicallyListenableWorker(
        worker: Class<out ListenableWorker>,
        intervalInMinutes: Long,
        tag: String,
        replace: Boolean,
        networkType: NetworkType
    ) {
        // Unlike the Boolean overload, this one always sets a network constraint, taken directly
        // from the caller's NetworkType.
        val request = PeriodicWorkRequest.Builder(
            worker, intervalInMinutes, TimeUnit.MINUTES,
            15L, TimeUnit.MINUTES
        ).addTag(tag).apply {
            val constraints =
                Constraints.Builder()
                    .setRequiredNetworkType(networkType).build()
            setConstraints(constraints)
        }

        val policy = if (replace) {
            ExistingPeriodicWorkPolicy.REPLACE
        } else {
            ExistingPeriodicWorkPolicy.KEEP
        }

        Logger.debug(TAG, "Setting $worker as periodically worker " +
                "each $intervalInMinutes minutes. policy is = $policy")

        enqueueWorkersController.enqueuePeriodicWork(tag, policy, request, handler)
    }

    override fun stopPeriodicallyListenableWorker(tag: String) {
        enqueueWorkersController.stopPeriodicallyListenableWorker(tag)
    }
}
