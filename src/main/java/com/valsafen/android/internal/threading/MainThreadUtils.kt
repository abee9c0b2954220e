/*
 * Schedules functions to run on the main thread after a delay, through one Handler bound to the
 * main looper.
 */
package com.valsafen.android.internal.threading

import android.os.Handler
import android.os.Looper

/**
 * Runs code on the main thread.
 */
class MainThreadUtils private constructor(private val handler: Handler) {
    fun postDelayed(function: () -> Unit, delayMillis: Long) {
        handler.postDelayed(function, delayMillis)
    }

    companion object {
        fun createMainThreadUtil() = MainThreadUtils(Handler(Looper.getMainLooper()))
    }
}
