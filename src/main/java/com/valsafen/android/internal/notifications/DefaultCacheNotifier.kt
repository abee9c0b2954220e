/*
 * Turns a caching task's progress and outcome into system notifications on one low-importance
 * channel. The task carries separate progress and status notification ids, and a null id makes the
 * matching post or cancel do nothing. Each onProgress call posts again under the same id, which
 * replaces the earlier bar.
 */
package com.valsafen.android.internal.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.valsafen.android.api.cache.CachingTask
import com.valsafen.android.api.cache.CachingTaskStatus
import com.valsafen.android.internal.cache.notifications.CacheNotifier
import java.util.concurrent.atomic.AtomicInteger

/**
 * Posts caching notifications on its own channel, built from the cache's notification builder
 * when the app set one.
 */
internal class DefaultCacheNotifier(
    private val context: Context,
    private val notificationBuilder: Notification.Builder?
) : CacheNotifier {
    private val manager = context.getSystemService(NotificationManager::class.java)!!

    init {
        // The channel has to exist before notify is called, or Android 8 and later drop the
        // notification.
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "Offline caching", NotificationManager.IMPORTANCE_LOW)
        )
    }

    /**
     * The counter lives in the companion, so every notifier draws from one sequence: 7000, 7001,
     * 7002.
     */
    override fun generateNotificationId(): Int = nextId.getAndIncrement()

    override fun createProgressNotification(task: CachingTask): Notification? {
        // A fraction of 0.427 gives 42, since toInt truncates.
        val percentage = (task.getPercentageCached() * 100).toInt()
        // With a byte total of zero or less the bar is indeterminate; otherwise it shows
        // percentage out of 100.
        return builder()
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle("Caching")
            .setContentText("$percentage%")
            .setProgress(100, percentage, task.getBytes() <= 0)
            .setOngoing(true)
            .build()
    }

    override fun onProgress(task: CachingTask) {
        val id = task.progressNotificationId ?: return
        manager.notify(id, createProgressNotification(task))
    }

    /**
     * A finished or failed task gets a status notification; a loading one needs none.
     */
    override fun onTaskStatusChange(task: CachingTask) {
        val id = task.statusNotificationId ?: return
        val status = task.getStatus()
        if (status != CachingTaskStatus.DONE && status != CachingTaskStatus.ERROR) {
            return
        }
        val text = if (status == CachingTaskStatus.DONE) "Caching finished" else "Caching failed"
        // Zero progress removes the bar and non-ongoing makes it dismissable, overriding what a
        // reused builder kept from the progress notification.
        manager.notify(
            id,
            builder()
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(text)
                .setContentText(task.error?.description ?: "")
                .setProgress(0, 0, false)
                .setOngoing(false)
                .build()
        )
    }

    override fun clearProgressNotification(task: CachingTask) {
        task.progressNotificationId?.let { manager.cancel(it) }
    }

    override fun clearStatusNotification(task: CachingTask) {
        task.statusNotificationId?.let { manager.cancel(it) }
    }

    /**
     * An app-given builder is the same object on every call, so each notification overrides only
     * what it sets.
     */
    private fun builder(): Notification.Builder = notificationBuilder ?: Notification.Builder(context, CHANNEL_ID)

    companion object {
        const val CHANNEL_ID = "valsafen_caching"
        private val nextId = AtomicInteger(7000)
    }
}
