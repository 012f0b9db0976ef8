package com.galteria.hurricanetracker.lu.example

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.dalvetra.ReactNativeLu
import com.facebook.react.bridge.ReactApplicationContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.util.concurrent.Executors

/**
 * What a React Native app does for the SDK: starts WorkManager (without the AAR's resources,
 * which Robolectric does not have) and builds the native module over the application.
 */
object Host {
    fun startWorkManager(app: Application) {
        // The device is online on a validated Wi-Fi network, so network-bound work may run.
        val connectivityManager = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.activeNetwork, capabilities)
        val config = Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build()
        WorkManagerImpl.setDelegate(
            WorkManagerImpl(app, config, WorkManagerTaskExecutor(config.taskExecutor), true)
        )
    }

    fun module(app: Application): ReactNativeLu = ReactNativeLu(ReactApplicationContext(app))

    /**
     * Runs the main looper, where Volley, WorkManager and React Native post, until [condition]
     * holds or [timeoutMillis] pass. Returns whether it held.
     */
    fun awaitUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(20)
        }
        return condition()
    }
}
