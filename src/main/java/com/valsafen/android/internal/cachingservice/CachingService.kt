/*
 * Runs the cache-download work behind an Android service: onStartCommand reads a task id and a
 * command from the intent, finds the task in the cache and passes it to handleCommand, which
 * starts or pauses it. startTask puts the service in the foreground when the first task starts,
 * then attaches listeners that send the task's progress and status changes to the notifier.
 * activeTasks is the shared state here: a task leaves it once its status is no longer LOADING, and
 * the service stops when the list becomes empty. A null intent, as on a sticky restart, instead
 * waits until the cache is initialised and then restarts tasks that were partly cached.
 */
package com.valsafen.android.internal.cachingservice

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import com.valsafen.android.api.ValsaFenGlobal
import com.valsafen.android.api.cache.Cache
import com.valsafen.android.api.cache.CacheStatus
import com.valsafen.android.api.cache.CachingTask
import com.valsafen.android.api.cache.CachingTaskStatus
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.cache.CacheEventTypes
import com.valsafen.android.api.event.cache.CacheStateChangeEvent
import com.valsafen.android.api.event.cache.task.CachingTaskEventTypes
import com.valsafen.android.api.event.cache.task.CachingTaskProgressEvent
import com.valsafen.android.api.event.cache.task.CachingTaskStateChangeEvent
import com.valsafen.android.internal.cache.CachingTaskImpl
import com.valsafen.android.internal.cache.notifications.CacheNotifier
import com.valsafen.android.internal.logging.Logger
import com.valsafen.android.internal.notifications.DefaultCacheNotifier
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The caller may pass its own cache and notifier; by default the shared instance's cache is used,
 * with a notifier built from that cache's notification builder.
 */
internal class CachingService(
    val service: Service,
    context: Context,
    private val cache: Cache = ValsaFenGlobal.getSharedInstance(context).cache,
    private val notifier: CacheNotifier = DefaultCacheNotifier(
        context,
        cache.notificationBuilder
    )
) {
    /**
     * Copy-on-write, so the status listeners can remove tasks while startTask adds them or checks
     * whether the list is empty.
     */
    private val activeTasks: MutableList<CachingTask> = CopyOnWriteArrayList()

    /**
     * Always returns START_STICKY, so the system may recreate the service with a null intent; that
     * path resumes interrupted tasks instead of running a command.
     */
    fun onStartCommand(intent: Intent?): Int {
        if (intent == null) {
            resumeWhenCacheReady()
        } else {
            val taskId = intent.getStringExtra("taskId")
            // A missing id is only logged, and the lookup below still runs with it.
            if (taskId.isNullOrEmpty()) {
                Logger.logError(
                    "THEO_Cache",
                    "onStartCommand called for service without task Id"
                )
            }
            // The result is cast to CachingTaskImpl because handleCommand and startTask call its
            // internal methods.
            val task = cache.tasks.getTaskById(taskId) as CachingTaskImpl?
            if(task == null) {
                Logger.logError(
                    "THEO_Cache",
                    "onStartCommand called for service with taskId = $taskId but task was not found"
                )
            } else {
                val cacheCommand = intent.getStringExtra("cacheCommand")
                handleCommand(task, cacheCommand)
            }
        }
        return Service.START_STICKY
    }

    /**
     * Each task gets its own pair of listeners, and the status listener detaches both of them, so
     * they must be created together here.
     */
    fun startTask(task: CachingTaskImpl) {
        val progressListener =
            EventListener<CachingTaskProgressEvent> { notifier.onProgress(task) }
        val statusListener = object : EventListener<CachingTaskStateChangeEvent> {
            override fun handleEvent(e: CachingTaskStateChangeEvent) {
                notifier.onTaskStatusChange(task)
                // While the task is LOADING, only the status notification is cleared. Any other
                // status ends the task's tracking: listeners are detached, the task leaves
                // activeTasks and its progress notification is cleared.
                if (task.getStatus() == CachingTaskStatus.LOADING) {
                    notifier.clearStatusNotification(task)
                } else {
                    task.removeEventListener(
                        CachingTaskEventTypes.CACHING_TASK_PROGRESS,
                        progressListener
                    )
                    task.removeEventListener(
                        CachingTaskEventTypes.CACHING_TASK_STATE_CHANGE,
                        this
                    )
                    activeTasks.remove(task)

                    notifier.clearProgressNotification(task)

                    // With two tasks running, the first to stop leaves one behind and the service
                    // keeps going; only the last one ends foreground mode and stops the service.
                    if (activeTasks.isEmpty()) {
                        service.stopForeground(true)
                        service.stopSelf()
                    }
                }
            }
        }
        // Only the first active task promotes the service to the foreground. This needs a
        // progressNotificationId and a non-null notification, otherwise startForeground is
        // skipped. Later tasks only update their progress notification.
        if (activeTasks.isEmpty()) {
            task.progressNotificationId?.let { notificationId ->
                notifier.createProgressNotification(
                    task
                )
                    ?.let {
                        // From API 34 onward a foreground service type must be given, and data
                        // sync is used here.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                            service.startForeground(
                                notificationId,
                                it,
                                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
                            )
                        } else {
                            service.startForeground(notificationId, it)
                        }
                    }
            }
        } else {
            notifier.onProgress(task)
        }
        // The task is tracked and its listeners are attached before startInternal, so events fired
        // when it starts are not missed.
        activeTasks.add(task)
        task.addEventListener(
            CachingTaskEventTypes.CACHING_TASK_PROGRESS,
            progressListener
        )
        task.addEventListener(
            CachingTaskEventTypes.CACHING_TASK_STATE_CHANGE,
            statusListener
        )
        task.startInternal()
    }

    fun pauseTask(task: CachingTaskImpl) {
        task.pauseInternal()
    }

    /**
     * If the cache is not initialised yet, a one-shot listener waits for INITIALISED, resumes
     * tasks and then removes itself.
     */
    fun resumeWhenCacheReady() {
        if (cache.status != CacheStatus.INITIALISED) {
            val cacheStatusListener: EventListener<CacheStateChangeEvent> =
                object : EventListener<CacheStateChangeEvent> {
                    override fun handleEvent(event: CacheStateChangeEvent) {
                        if (cache.status == CacheStatus.INITIALISED) {
                            resumeInterruptedTasks()
                            cache.removeEventListener(
                                CacheEventTypes.CACHE_STATE_CHANGE,
                                this
                            )
                        }
                    }
                }
            cache.addEventListener(CacheEventTypes.CACHE_STATE_CHANGE, cacheStatusListener)
        } else {
            resumeInterruptedTasks()
        }
    }

    fun handleCommand(task: CachingTaskImpl, command: String?) {
        // Notification ids are assigned once per task, on its first command. Commands other than
        // "start" or "pause", including null, change nothing else.
        if(!task.notificationIdsInitialized()) {
            task.initializeNotificationIds(notifier.generateNotificationId(), notifier.generateNotificationId())
        }
        when (command) {
            "start" -> {
                if (canStart(task.getStatus())) {
                    startTask(task)
                }
            }
            "pause" -> pauseTask(task)
        }
    }

    /**
     * For example, a LOADING task that receives "start" is left alone.
     */
    fun canStart(status: CachingTaskStatus): Boolean {
        return status == CachingTaskStatus.IDLE || status == CachingTaskStatus.ERROR
    }

    /**
     * Matching tasks are collected first and started afterwards, so starting a task never happens
     * while iterating the cache's task list. A task at 0% was never begun and is not resumed: an
     * IDLE task at 40% restarts, while an IDLE task at 0% stays idle.
     */
    fun resumeInterruptedTasks() {
        val tasks = cache.tasks
        val toResume: MutableList<CachingTask> = ArrayList()
        for (task in tasks) {
            val status = task.getStatus()
            if (canStart(status) && task.getPercentageCached() > 0) {
                toResume.add(task)
            }
        }
        for (task in toResume) {
            task.start()
        }
    }
}
