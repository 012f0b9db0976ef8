/*
 * Answers whether the currently active network reports the Wi-Fi transport.
 */
package com.galteria.hurricanetracker.lu

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

class AndroidConnectivityWrapper(context: Context) {
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    fun isConnectedToWifi(): Boolean {
        // With no active network, or no capabilities for it, the null-safe comparison yields
        // false.
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        return capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
    }
}
