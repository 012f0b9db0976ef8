package com.galteria.hurricanetracker.lu.initialization

import android.os.HandlerThread

/**
 * The thread that runs the SDK's initialization.
 */
class LcsHandlerThread : HandlerThread("LcsHandlerThread")
