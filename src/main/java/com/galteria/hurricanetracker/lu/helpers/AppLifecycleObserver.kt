package com.galteria.hurricanetracker.lu.helpers

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.galteria.hurricanetracker.lu.initialization.DependencyInjector
import com.galteria.hurricanetracker.lu.initialization.Initializer

/**
 * Records when the app came to the foreground (0 while it is in the background) and, once init
 * has finished, re-applies the SDK state so that foreground-only collection follows the app.
 */
@Suppress("UNUSED_PARAMETER")
class AppLifecycleObserver(context: Context) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> startTime = System.currentTimeMillis()
            Lifecycle.Event.ON_STOP -> startTime = 0
            else -> return
        }
        if (Initializer.isInitializationFinishedSuccessfully) {
            DependencyInjector.enableDisableLocationCollectionHelper
                .updateSdkComponentsState(false, false, startTime > 0)
        }
    }

    companion object {
        @Volatile
        private var startTime = 0L

        fun getStartTime(): Long = startTime
    }
}
