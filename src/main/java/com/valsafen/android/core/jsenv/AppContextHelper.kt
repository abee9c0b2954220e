/*
 * Holds one process-wide application context and the storage built under its files dir in
 * "valsafen". init must run before getSingleTon, which otherwise throws IllegalStateException.
 */
package com.valsafen.android.core.jsenv

import android.content.Context
import com.valsafen.android.core.cache.PersistentStorage
import java.io.File

/**
 * The application context and the cache's storage in the app's files dir.
 */
class AppContextHelper private constructor(val context: Context) {
    val persistentStorage = PersistentStorage(File(context.filesDir, "valsafen"))

    companion object {
        private var instance: AppContextHelper? = null

        @JvmStatic
        fun init(context: Context) {
            // Each call replaces the held instance, and with it the storage object.
            instance = AppContextHelper(context)
        }

        @JvmStatic
        fun getSingleTon(): AppContextHelper =
            checkNotNull(instance) { "ValsaFenGlobal.getSharedInstance(context) has not been called" }
    }
}
