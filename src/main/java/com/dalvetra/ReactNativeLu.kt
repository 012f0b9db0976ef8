/*
 * Exposes a native client to React Native JavaScript as a bridge module: each @ReactMethod logs
 * its call and forwards its arguments to ClientInterface. Setup is posted to the UI thread, while
 * the collection toggles, identify and the timezone check run directly on the thread the bridge
 * calls them on. Only the timezone check sends data back, through a promise.
 */
package com.dalvetra

import android.util.Log
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.UiThreadUtil
import com.galteria.hurricanetracker.lu.ClientInterface

class ReactNativeLu(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    /**
     * JavaScript finds this module through NativeModules under the returned string, so renaming it
     * breaks the JavaScript side.
     */
    override fun getName(): String {
        return "ReactNativeLu"
    }

    companion object {
        /**
         * All log lines from this module share this tag, so they can be filtered together.
         */
        const val TAG = "LU"
    }

    @ReactMethod
    fun setupWithAppKey(appKey: String, baseUrl: String, launchOptions: ReadableMap?) {
        // The app key is kept out of the log, but the base URL is logged as given.
        Log.d(TAG, "Running setup with appKey: [redacted] , and baseUrl: $baseUrl")
        // Setup is only queued here, so this method can return before the client is set up.
        UiThreadUtil.runOnUiThread {
            ClientInterface.setup(
                reactApplicationContext,
                appKey,
                baseUrl
            )
        }
    }

    @ReactMethod
    fun enableLocationCollection() {
        Log.d(TAG, "calling native method - enableLocationCollection")
        ClientInterface.enableLocationCollection()
    }

    @ReactMethod
    fun enableAdIdCollection() {
        Log.d(TAG, "calling native method - enableAdIdCollection")
        ClientInterface.enableAdIdCollection()
    }

    @ReactMethod
    fun disableLocationCollection() {
        Log.d(TAG, "calling native method - disableLocationCollection")
        ClientInterface.disableLocationCollection()
    }

    @ReactMethod
    fun disableAdIdCollection() {
        Log.d(TAG, "calling native method - disableAdIdCollection")
        ClientInterface.disableAdIdCollection()
    }

    @ReactMethod
    fun identify(puid: String) {
        Log.d(TAG, "calling native method - identify")
        ClientInterface.identify(puid)
    }

    @ReactMethod
    fun isTimeZoneValid(countryCode: String, promise: Promise) {
        // The value is computed before logging, so the log line shows the same result that
        // JavaScript receives.
        val returnValue = ClientInterface.isTimezoneValid(countryCode)
        Log.d(
            TAG,
            "calling native method - isTimeZoneValid - countryCode: $countryCode, value: $returnValue"
        )
        // The bridge hands JavaScript no return value; the result goes back through the promise.
        promise.resolve(returnValue)
    }
}
