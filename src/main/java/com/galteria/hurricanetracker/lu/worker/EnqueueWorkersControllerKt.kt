@file:JvmName("EnqueueWorkersControllerKt")

package com.galteria.hurricanetracker.lu.worker

import android.os.Handler
import androidx.work.Operation
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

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
