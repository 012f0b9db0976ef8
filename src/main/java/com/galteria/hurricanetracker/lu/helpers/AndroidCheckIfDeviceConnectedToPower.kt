package com.galteria.hurricanetracker.lu.helpers

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

/**
 * Reads the sticky battery broadcast: charging when it reports a plugged power source.
 */
class AndroidCheckIfDeviceConnectedToPower(private val context: Context) {
    fun isConnectedToPower(): Boolean {
        val battery: Intent? = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        return (battery?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) ?: 0) != 0
    }
}
