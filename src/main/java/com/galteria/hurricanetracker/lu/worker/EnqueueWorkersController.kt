package com.galteria.hurricanetracker.lu.worker

import android.os.Handler
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.Operation
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.galteria.hurricanetracker.lu.Logger
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.Future
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

/**
 * Enqueues unique work under a name taken from workNamesGenerator. When renaming is enabled, a
 * request that comes back CANCELLED gets a new name and is enqueued again.
 */
class EnqueueWorkersController(
    private val workManager: WorkManager,
    private val workNamesGenerator: WorkNamesGeneration
) {
    companion object {
        const val TAG = "EnqueueWorkersController"
    }

    /**
     * Stop a periodic work by its tag (listenable worker)
     * @param tag tag of work request
     */
    fun stopPeriodicallyListenableWorker(tag: String) {
        // Cancels every request that carries this tag, one-time work included, not only periodic
        // work.
        workManager.cancelAllWorkByTag(tag)
    }

    /**
     * Returns a FutureTask whose get() blocks until the callback reports a state. Calling get() on
     * the handler's own thread blocks before the posted callback can run.
     */
    fun enqueueOneTimeWork(
        name: String,
        existingWorkPolicy: ExistingWorkPolicy,
        workRequestBuilder: OneTimeWorkRequest.Builder,
        handler: Handler
    ): FutureTask<WorkInfo.State?> {
        // Holds the reported state so the Callable can return it. The Callable runs only after
        // add(), so index 0 is always present.
        val workerResultList: MutableList<WorkInfo.State?> = arrayListOf<WorkInfo.State?>()
        val workInfoTypeCallable = Callable {
            workerResultList.getOrNull(0)
        }
        val workInfoTypeFutureTask = FutureTask(workInfoTypeCallable)

        enqueueOneTimeWork(name, existingWorkPolicy, workRequestBuilder, handler) {
            workerResultList.add(it)
            // FutureTask.run() takes effect once. If the no-rename path calls back synchronously,
            // the task is already complete when returned.
            workInfoTypeFutureTask.run()
        }
        return workInfoTypeFutureTask
    }


    /**
     * Enqueue a *single* OneTimeRequest to work manager, return the result via a callback
     *
     * @param tag work manger tag, used for identification of work
     * @param workRequestBuilder builder for [OneTimeWorkRequest]
     * @param handler [Handler] to post callback on
     * @param callback callback function - will notify on [WorkInfo.State] of request
     */
    fun enqueueOneTimeWork(
        tag: String,
        policy: ExistingWorkPolicy,
        workRequestBuilder: OneTimeWorkRequest.Builder,
        handler: Handler,
        callback: ((WorkInfo.State?) -> Unit)?,
    ) {
        // Without renaming on cancellation, enqueue directly under the tag and report success
        val shouldAvoidWorkerCancellation = !workNamesGenerator.shouldRenameWorkerIfCancelled
        // Reports SUCCEEDED without waiting for the enqueue operation, so this is not the worker's
        // actual state.
        if (shouldAvoidWorkerCancellation) {
            workManager.enqueueUniqueWork(tag, policy, workRequestBuilder.build())
            callback?.invoke(WorkInfo.State.SUCCEEDED)
        } else {
            // The named workRequestBuilder argument selects the builder overload, which is the one
            // that retries on CANCELLED.
            enqueueUniqueWork(
                workManager = workManager,
                tag = tag,
                existingWorkPolicy = policy,
                handler = handler,
                workRequestBuilder = workRequestBuilder,
                callback = { state ->
                    callback?.invoke(state)
                }
            )
        }
    }

    /**
     * Enqueue a periodic request to work manager, return the result via callback
     *
     * @param tag work manger tag, used for identification of work
     * @param workRequestBuilder builder for [PeriodicWorkRequest]
     * @param handler [Handler] to post callback on
     * @param callback callback function - will notify on [WorkInfo.State] of request
     */
    fun enqueuePeriodicWork(
        tag: String,
        policy: ExistingPeriodicWorkPolicy,
        workRequestBuilder: PeriodicWorkRequest.Builder,
        handler: Handler,
        callback: ((WorkInfo.State?) -> Unit)? = null,
    ) {
        // look at doc in [enqueueOneTimeWork]
        val shouldAvoidWorkerCancellation = !workNamesGenerator.shouldRenameWorkerIfCancelled
        if (shouldAvoidWorkerCancellation) {
            workManager.enqueueUniquePeriodicWork(tag, policy, workRequestBuilder.build())
            callback?.invoke(WorkInfo.State.SUCCEEDED)
        } else {
            enqueueUniquePeriodicWork(
                workManager = workManager,
                tag = tag,
                workRequestBuilder = workRequestBuilder,
                handler = handler,
                existingWorkPolicy = policy,
                callback = { state ->
                    callback?.invoke(state)
                }
            )
        }
    }

    private fun enqueueUniqueWork(
        workManager: WorkManager,
        tag: String,
        existingWorkPolicy: ExistingWorkPolicy,
        workRequest: OneTimeWorkRequest,
        handler: Handler,
        callback: (WorkInfo.State?) -> Unit
    ) {
        val enqueueOperation = workManager.enqueueUniqueWork(
            workNamesGenerator.workUniqueNameForTag(tag),
            existingWorkPolicy,
            workRequest
        )

        // wait until we enqueue the worker, then check its state to see if it succeeded/cancelled
        enqueueOperation.onDone { result ->
            when {
                result.isDone -> {
                    // Looks the work up by id, not by unique name, so the state belongs to this
                    // request.
                    val resultInfo = workManager.getWorkInfoById(workRequest.id)
                    // Bounds how long the handler's thread blocks in get(). Past this limit the
                    // state is reported as null.
                    val timeoutSeconds = 2L
                    // wait on the handler for the work info, up to the timeout
                    resultInfo.waitForResult(timeoutSeconds, TimeUnit.SECONDS, handler) { workInfo ->
                        val state = workInfo?.state
                        Logger.debug(TAG, "enqueueUniqueWork | with name: $tag -> state: $state")
                        // The callback runs before the null check, so callers must handle a null
                        // state themselves.
                        callback.invoke(state)
                        if (state == null) {
                            Logger.error(
                                TAG,
                                "enqueueUniqueWork | Worker state is null (after timeout of $timeoutSeconds seconds), can't decide if retry is relevant."
                            )
                        }
                    }
                }

                result.isCancelled -> {
                    Logger.error(TAG, "workManager.enqueueUniqueWork(..) | Future operation of enqueuing was canceled - $tag")
                    callback.invoke(null)
                }

                else -> {
                    Logger.error(TAG, "workManager.enqueueUniqueWork(..) | Future operation of enqueuing is unknown - $tag")
                    callback.invoke(null)
                }
            }
        }
    }

    private fun enqueueUniqueWork(
        workManager: WorkManager,
        tag: String,
        existingWorkPolicy: ExistingWorkPolicy,
        workRequestBuilder: OneTimeWorkRequest.Builder,
        handler: Handler,
        callback: (WorkInfo.State?) -> Unit
    ) {
        // The request is built here, and built again on every retry.
        enqueueUniqueWork(
            workManager = workManager,
            tag = tag,
            existingWorkPolicy = existingWorkPolicy,
            workRequest = workRequestBuilder.build(),
            handler = handler,
            callback = { state ->
                // a cancelled work gets a new unique name and is enqueued again
                if (state == WorkInfo.State.CANCELLED) {
                    // Renews before re-enqueueing, so the next workUniqueNameForTag() yields a
                    // different name from the cancelled one.
                    workNamesGenerator.renewUniqueNameForTag()
                    Logger.debug(TAG, "enqueueUniqueWork | Retrying (state was: $state) with a new name for tag: $tag")
                    // Passes the caller's callback through, so the caller sees only a
                    // non-CANCELLED state or null. No retry count exists, so repeated cancellation
                    // keeps re-enqueueing.
                    this.enqueueUniqueWork(
                        workManager,
                        tag,
                        existingWorkPolicy,
                        workRequestBuilder,
                        handler,
                        callback
                    )
                } else {
                    callback.invoke(state)
                }
            }
        )
    }


    private fun enqueueUniquePeriodicWork(
        workManager: WorkManager,
        tag: String,
        existingWorkPolicy: ExistingPeriodicWorkPolicy,
        workRequest: PeriodicWorkRequest,
        handler: Handler,
        callback: (WorkInfo.State?) -> Unit
    ) {
        val enqueueOperation = workManager.enqueueUniquePeriodicWork(
            workNamesGenerator.workUniqueNameForTag(tag),
            existingWorkPolicy,
            workRequest
        )

        // wait until we enqueue the worker, then check its state to see if it succeeded/cancelled
        enqueueOperation.onDone { result ->
            when {
                result.isDone -> {
                    // Periodic work is also looked up by request id, not by unique name.
                    val resultInfo = workManager.getWorkInfoById(workRequest.id)
                    val timeoutSeconds = 2L
                    // wait on the handler for the work info, up to the timeout
                    resultInfo.waitForResult(timeoutSeconds, TimeUnit.SECONDS, handler) { workInfo ->
                        val state = workInfo?.state
                        Logger.debug(TAG, "enqueueUniquePeriodicWork | with name: $tag -> state: $state")
                        callback.invoke(state)
                        if (state == null) {
                            Logger.error(
                                TAG,
                                "enqueueUniquePeriodicWork | Worker state is null (after timeout of $timeoutSeconds seconds), can't decide if retry is relevant."
                            )
                        }
                    }
                }

                result.isCancelled -> {
                    Logger.error(TAG, "workManager.enqueueUniquePeriodicWork(..) | Future operation of enqueuing was canceled - $tag")
                    callback.invoke(null)
                }

                else -> {
                    Logger.error(TAG, "workManager.enqueueUniquePeriodicWork(..) | Future operation of enqueuing is unknown - $tag")
                    callback.invoke(null)
                }
            }
        }
    }

    private fun enqueueUniquePeriodicWork(
        workManager: WorkManager,
        tag: String,
        existingWorkPolicy: ExistingPeriodicWorkPolicy,
        workRequestBuilder: PeriodicWorkRequest.Builder,
        handler: Handler,
        callback: (WorkInfo.State?) -> Unit
    ) {
        enqueueUniquePeriodicWork(
            workManager = workManager,
            tag = tag,
            existingWorkPolicy = existingWorkPolicy,
            workRequest = workRequestBuilder.build(),
            handler = handler,
            callback = { state ->
                // a cancelled work gets a new unique name and is enqueued again
                if (state == WorkInfo.State.CANCELLED) {
                    // Same renewal rule as the one-time path: renew before the recursive enqueue.
                    workNamesGenerator.renewUniqueNameForTag()
                    Logger.debug(TAG, "enqueueUniquePeriodicWork | Retrying (state was: $state) with a new name for tag: $tag")
                    this.enqueueUniquePeriodicWork(
                        workManager,
                        tag,
                        existingWorkPolicy,
                        workRequestBuilder,
                        handler,
                        callback
                    )
                } else {
                    callback.invoke(state)
                }
            }
        )
    }
}

/**
 * @param handler handler to [post] on
 * @param callback callback to get the value when [get] was finished.
 */
internal fun <V> Future<V>.waitForResult(timeValue: Long, timeUnit: TimeUnit, handler: Handler, callback: (V?) -> Unit) {
    // get() runs on the handler's thread, blocking it up to the timeout.
    handler.post {
        val result = try {
            // A timeout, a failure, a cancellation or an interruption all fall through to null.
            this@waitForResult[timeValue, timeUnit]
        } catch (e: Exception) {
            // maybe it is not finished
            null
        }
        callback.invoke(result)
    }
}


/**
 * Uses a direct executor, so the callback runs on the completing thread, or immediately if the
 * result is already complete.
 */
internal fun Operation.onDone(callback: (ListenableFuture<Operation.State.SUCCESS>) -> Unit) {
    // the listener runs directly on the thread that completes the result
    this.result.addListener(
        { callback.invoke(this.result) },
        Executor { it.run() }
    )
}
