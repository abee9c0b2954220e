package com.valsafen.android.api

import android.content.Context
import com.valsafen.android.api.cache.Cache
import com.valsafen.android.core.jsenv.AppContextHelper
import com.valsafen.android.internal.cache.CacheImpl
import com.valsafen.android.internal.network.NetworkClient

/**
 * What the library shares across players in an application: the cache of offline sources.
 */
class ValsaFenGlobal private constructor(context: Context) {
    val cache: Cache

    init {
        AppContextHelper.init(context)
        cache = CacheImpl(NetworkClient())
    }

    companion object {
        private var instance: ValsaFenGlobal? = null

        /**
         * One instance per application; another application context (as each test has) gets its
         * own.
         */
        @JvmStatic
        @Synchronized
        fun getSharedInstance(context: Context): ValsaFenGlobal {
            // Always keyed on the application context, so every activity of one app gets the same
            // instance.
            val application = context.applicationContext
            val current = instance
            // Reuse only while the helper holds this very context; otherwise a new instance
            // replaces the old one.
            if (current != null && AppContextHelper.getSingleTon().context === application) {
                return current
            }
            return ValsaFenGlobal(application).also { instance = it }
        }
    }
}
