package com.valsafen.android.internal.cache.notifications

import android.app.Notification
import com.valsafen.android.api.cache.CachingTask

/**
 * Shows a caching task's progress and status notifications, under the task's notification ids.
 */
interface CacheNotifier {
    /**
     * Gives a new id for a task's notification.
     */
    fun generateNotificationId(): Int
    /**
     * Null when no progress notification is made.
     */
    fun createProgressNotification(task: CachingTask): Notification?
    fun onProgress(task: CachingTask)
    fun onTaskStatusChange(task: CachingTask)
    fun clearProgressNotification(task: CachingTask)
    fun clearStatusNotification(task: CachingTask)
}
