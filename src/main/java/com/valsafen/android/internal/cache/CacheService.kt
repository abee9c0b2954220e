package com.valsafen.android.internal.cache

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.valsafen.android.internal.cachingservice.CachingService

/**
 * The Android service that caching runs in; each command names a task and "start" or "pause".
 */
internal class CacheService : Service() {
    /**
     * Set in onCreate, which runs before any command arrives.
     */
    private lateinit var cachingService: CachingService

    override fun onCreate() {
        super.onCreate()
        cachingService = CachingService(this, this)
    }

    /**
     * Android may pass a null intent when it restarts the service; the caching service receives it
     * as is.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = cachingService.onStartCommand(intent)

    /**
     * Binding is not supported; callers reach the service only through start commands.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        fun startCaching(context: Context, taskId: String) {
            // The service puts itself in the foreground once the task starts.
            context.startForegroundService(command(context, taskId, "start"))
        }

        /**
         * A pause uses startService, which needs no foreground notification.
         */
        fun pauseCaching(context: Context, taskId: String) {
            context.startService(command(context, taskId, "pause"))
        }

        /**
         * The task id goes under "taskId" and the action under "cacheCommand".
         */
        private fun command(context: Context, taskId: String, command: String) =
            Intent(context, CacheService::class.java).putExtra("taskId", taskId).putExtra("cacheCommand", command)
    }
}
