/*
 * Thin wrappers over android.util.Log at the error, info and verbose levels, passing the tag and
 * message through unchanged.
 */
package com.valsafen.android.internal.logging

import android.util.Log

object Logger {
    fun logError(tag: String, message: String) {
        Log.e(tag, message)
    }

    fun logInfo(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun logVerbose(tag: String, message: String) {
        Log.v(tag, message)
    }
}
