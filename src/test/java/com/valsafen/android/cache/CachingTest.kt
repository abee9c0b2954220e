/*
 * Runs the media cache against a local HTTP server and drives its caching service by hand under
 * Robolectric. Each test makes tasks through `task()`, which records every state change in
 * `statuses`. It then queues commands with `start`, `pause` or `remove` and delivers them with
 * `runService()`. `await` polls until a status or byte count shows up. The server logs each Range
 * header in `ranges`, can stall halfway through a response through `gate`, and can ignore ranges
 * through `honourRange`, so tests can check resume, restart and eviction paths against the
 * downloaded file's bytes.
 */
package com.valsafen.android.cache

import android.Manifest
import android.app.Application
import com.sun.net.httpserver.HttpServer
import com.valsafen.android.api.ValsaFenGlobal
import com.valsafen.android.api.cache.Cache
import com.valsafen.android.api.cache.CachingParameters
import com.valsafen.android.api.cache.CachingTask
import com.valsafen.android.api.cache.CachingTaskStatus
import com.valsafen.android.api.cache.CachingTaskStatus.*
import com.valsafen.android.api.error.ErrorCode
import com.valsafen.android.api.event.cache.task.CachingTaskEventTypes
import com.valsafen.android.api.event.cache.tasklist.CachingTaskListEventTypes
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.source.TypedSource
import com.valsafen.android.api.source.drm.DRMConfiguration
import com.valsafen.android.core.cache.model.CachingTaskEntry
import com.valsafen.android.core.jsenv.AppContextHelper
import com.valsafen.android.internal.cache.CacheImpl
import com.valsafen.android.internal.cache.CacheService
import com.valsafen.android.internal.cache.CachingTaskImpl
import com.valsafen.android.internal.cachingservice.CachingTaskProgress
import com.valsafen.android.internal.network.NetworkClient
import java.io.File
import java.net.InetSocketAddress
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CachingTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Every download is compared against these 40,000 bytes, so a full file must match them
     * exactly.
     */
    private val body = ByteArray(40_000) { (it % 251).toByte() }
    /**
     * Holds one entry per served request in arrival order, with "none" when no Range header was
     * sent. It is thread-safe because the server writes it from its own threads.
     */
    private val ranges = CopyOnWriteArrayList<String>()
    /**
     * When false, the server ignores any Range header and answers with the whole body and status
     * 200, as if range requests were unsupported.
     */
    @Volatile private var honourRange = true
    /** When set, the server sends the first half of what it answers, then waits for it. */
    @Volatile private var gate: CountDownLatch? = null
    /**
     * Port 0 lets the OS pick a free port. The cached thread pool lets a new request be served
     * while an earlier handler is still blocked on `gate`.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        executor = Executors.newCachedThreadPool()
        createContext("/") { exchange ->
            if (exchange.requestURI.path == "/missing.mp4") {
                exchange.sendResponseHeaders(404, 9)
                exchange.responseBody.use { it.write("not found".toByteArray()) }
                return@createContext
            }
            val range = exchange.requestHeaders.getFirst("Range")
            ranges.add(range ?: "none")
            // Only the open-ended form is parsed, e.g. "bytes=20000-" gives 20000; with no header
            // or with `honourRange` off, the start is 0.
            val from = if (range != null && honourRange) range.removePrefix("bytes=").removeSuffix("-").toInt() else 0
            val part = body.copyOfRange(from, body.size)
            // Status 206 is sent only for a nonzero start, and the length is what remains, e.g.
            // start 20000 gives 206 with 20,000 bytes.
            exchange.sendResponseHeaders(if (from > 0) 206 else 200, part.size.toLong())
            exchange.responseBody.use { out ->
                val half = gate?.let { part.size / 2 } ?: part.size
                out.write(part, 0, half)
                out.flush()
                // If nobody counts the latch down, the handler still finishes after 10 seconds.
                gate?.await(10, TimeUnit.SECONDS)
                out.write(part, half, part.size - half)
            }
        }
        start()
    }
    private val url = "http://127.0.0.1:${server.address.port}/movie.mp4"
    /**
     * Carries a date one hour ahead; the expiry test shows a past date makes stored files get
     * deleted.
     */
    private val future = CachingParameters(Date(System.currentTimeMillis() + 3_600_000))
    /**
     * Reused so every queued command reaches the same service instance.
     */
    private var service: ServiceController<CacheService>? = null
    private val statuses = CopyOnWriteArrayList<CachingTaskStatus>()

    @After
    fun stop() = server.stop(0)

    /**
     * Grants the foreground-service permission first; the permission test skips this helper to see
     * the task fail.
     */
    private fun cache(): Cache {
        shadowOf(app).grantPermissions(Manifest.permission.FOREGROUND_SERVICE_DATA_SYNC)
        return ValsaFenGlobal.getSharedInstance(app).cache
    }

    private fun task(cache: Cache, src: String = url, type: String = "video/mp4"): CachingTask =
        cache.createTask(SourceDescription(listOf(TypedSource(src, type))), future).also { task ->
            task.addEventListener(CachingTaskEventTypes.CACHING_TASK_STATE_CHANGE) { statuses.add(it.status) }
        }

    /** Hands the commands sent to the caching service to one running service. */
    private fun runService() {
        // Robolectric only queues started-service intents, so this drains the queue, creating the
        // service on the first intent. Commands issued later need another call.
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            val controller = service ?: Robolectric.buildService(CacheService::class.java, intent).create().also { service = it }
            controller.withIntent(intent).startCommand(0, 0)
        }
    }

    private fun await(condition: () -> Boolean) {
        // Waits at most 10 seconds, polling every 10 ms; the failure message lists the statuses
        // seen so far.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out; statuses $statuses" }
            Thread.sleep(10)
        }
    }

    /**
     * Gives null when the task's folder does not exist, and `single()` throws if it holds more
     * than one file.
     */
    private fun file(task: CachingTask) =
        File(app.filesDir, "valsafen/progressive/${task.id}").listFiles()?.single()

    /** Starts the task and stops its download half way, leaving it idle. */
    private fun startAndPauseHalfWay(task: CachingTask) {
        // The gate is set before starting, so reaching 0.5 means the first half has arrived. The
        // pause is delivered before the gate opens, and the gate is cleared so later requests are
        // answered whole.
        gate = CountDownLatch(1)
        task.start()
        runService()
        await { task.getPercentageCached() >= 0.5 }
        task.pause()
        runService()
        gate!!.countDown()
        await { statuses.lastOrNull() == IDLE }
        gate = null
    }

    @Test
    fun progressiveSourceIsDownloadedInTheForegroundService() {
        val cache = cache()
        val added = mutableListOf<CachingTask>()
        cache.tasks.addEventListener(CachingTaskListEventTypes.ADD_TASK) { added.add(it.task) }
        val task = task(cache)
        val progress = CopyOnWriteArrayList<Double>()
        task.addEventListener(CachingTaskEventTypes.CACHING_TASK_PROGRESS) { progress.add(task.getPercentageCached()) }
        // ADD_TASK has already fired during `createTask`, before any start.
        assertEquals(listOf(task), added)

        task.start()
        runService()
        val foreground = shadowOf(service!!.get())
        assertEquals(task.progressNotificationId, foreground.lastForegroundNotificationId)
        assertNotNull(foreground.lastForegroundNotification)
        await { statuses.lastOrNull() == DONE }

        assertEquals(listOf(LOADING, DONE), statuses)
        assertEquals(40_000L, task.getBytes())
        assertEquals(40_000L, task.getBytesCached())
        assertEquals(1.0, progress.last(), 0.0)
        assertArrayEquals(body, file(task)!!.readBytes())
        assertEquals(listOf("none"), ranges)
        await { foreground.isStoppedBySelf }
        assertTrue(foreground.isForegroundStopped)
    }

    @Test
    fun pauseStopsTheDownloadAndStartResumesItWithARange() {
        val task = task(cache())
        startAndPauseHalfWay(task)
        val partial = file(task)!!.length()
        assertTrue(partial in 1 until 40_000)

        task.start()
        runService()
        await { statuses.lastOrNull() == DONE }
        assertEquals(listOf("none", "bytes=$partial-"), ranges)
        assertEquals(listOf(LOADING, IDLE, LOADING, DONE), statuses)
        assertArrayEquals(body, file(task)!!.readBytes())
    }

    @Test
    fun aWholeAnswerToARangeRequestRestartsFromZero() {
        val task = task(cache())
        startAndPauseHalfWay(task)
        honourRange = false
        task.start()
        runService()
        await { statuses.lastOrNull() == DONE }
        assertTrue(ranges.last().startsWith("bytes="))
        assertArrayEquals(body, file(task)!!.readBytes())
    }

    @Test
    fun removingALoadingTaskPausesThenEvictsIt() {
        val cache = cache()
        val removed = mutableListOf<CachingTask>()
        cache.tasks.addEventListener(CachingTaskListEventTypes.REMOVE_TASK) { removed.add(it.task) }
        val task = task(cache)
        gate = CountDownLatch(1)
        task.start()
        runService()
        await { task.getPercentageCached() > 0 }
        task.remove()
        runService()
        gate!!.countDown()
        await { statuses.lastOrNull() == EVICTED }

        assertEquals(listOf(task), removed)
        assertEquals(0, cache.tasks.length())
        assertFalse(File(app.filesDir, "valsafen/progressive/${task.id}").exists())
        assertFalse(File(app.filesDir, "valsafen/tasks/${task.id}.json").exists())
    }

    @Test
    fun expiredFilesAreRemovedAndLicenseRenewalWaitsForLicenseCreation() {
        cache()
        val storage = AppContextHelper.getSingleTon().persistentStorage
        val expired = CachingParameters(Date(System.currentTimeMillis() - 1000))
        val source = SourceDescription(listOf(TypedSource(url, "video/mp4")))
        storage.cachingTasks.add(CachingTaskEntry("old", "old", source, expired, CachingTaskProgress()))
        storage.progressives.createFile("old", url).writeBytes(body)

        val restored = CacheImpl(NetworkClient()).tasks.getTaskById("old") as CachingTaskImpl
        assertFalse(File(app.filesDir, "valsafen/progressive/old").exists())
        assertTrue(File(app.filesDir, "valsafen/tasks/old.json").exists())

        fun renewals() = ShadowLog.getLogsForTag("THEO_Cache").count { it.msg.startsWith("Renewing") }
        restored.onStartOfflineLicenseCreation()
        restored.license().renew(DRMConfiguration())
        assertEquals(0, renewals())
        restored.onFinishOfflineLicenseCreation()
        restored.license().renew(DRMConfiguration())
        assertEquals(1, renewals())
    }

    @Test
    fun missingForegroundServicePermissionFailsTheTask() {
        val task = ValsaFenGlobal.getSharedInstance(app).cache
            .createTask(SourceDescription(listOf(TypedSource(url, "video/mp4"))), future)
        val errors = mutableListOf<String>()
        task.addEventListener(CachingTaskEventTypes.CACHING_TASK_ERROR) { errors.add(it.error.description) }
        task.start()
        assertEquals(ERROR, task.getStatus())
        assertTrue(errors.single().contains(Manifest.permission.FOREGROUND_SERVICE_DATA_SYNC))
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun anErrorAnswerIsACacheErrorAndARemovedTaskIsNotStarted() {
        val cache = cache()
        val task = task(cache, url.replace("movie", "missing"))
        val errors = CopyOnWriteArrayList<ErrorCode>()
        task.addEventListener(CachingTaskEventTypes.CACHING_TASK_ERROR) { errors.add(it.error.errorCode) }
        task.start()
        runService()
        await { errors.isNotEmpty() }
        assertEquals(listOf(ErrorCode.CACHE_SOURCE_ERROR), errors)
        assertEquals(0L, file(task)?.length() ?: 0L)

        task.remove()
        task.start()
        runService()
        assertEquals(listOf(LOADING, ERROR, EVICTED), statuses)
        assertEquals(0, cache.tasks.length())
    }

    @Test
    fun restartedServiceResumesInterruptedTasks() {
        val cache = cache()
        val task = task(cache)
        startAndPauseHalfWay(task)
        val fresh = task(cache)

        Robolectric.buildService(CacheService::class.java).create().get().onStartCommand(null, 0, 1)
        runService()
        await { statuses.lastOrNull() == DONE }
        assertEquals(IDLE, fresh.getStatus())
        assertArrayEquals(body, file(task)!!.readBytes())
    }

    @Test
    fun nonProgressiveSourceGoesToTheCoreCacher() {
        val task = task(cache(), "http://127.0.0.1/stream.m3u8", "application/x-mpegurl")
        val errors = mutableListOf<ErrorCode>()
        task.addEventListener(CachingTaskEventTypes.CACHING_TASK_ERROR) { errors.add(it.error.errorCode) }
        task.start()
        runService()
        assertEquals(listOf(ErrorCode.CACHE_SOURCE_ERROR), errors)
        assertEquals(listOf(ERROR), statuses)
    }

    @Test
    fun repeatedStatusIsNotResentAndAnErrorDuringRemovalEvicts() {
        val task = task(cache()) as CachingTaskImpl
        task.onStateChange(LOADING)
        task.onStateChange(LOADING)
        assertEquals(listOf(LOADING), statuses)
        task.remove()
        runService()
        task.onError(com.valsafen.android.api.cache.CachingTaskError(ErrorCode.CACHE_SOURCE_ERROR, "lost"))
        assertEquals(listOf(LOADING, EVICTED), statuses)
        assertNull(task.error)
    }

    @Test
    fun notificationIdsAreAssignedOnce() {
        val task = task(cache())
        task.pause()
        runService()
        val ids = task.statusNotificationId to task.progressNotificationId
        assertNotNull(ids.first)
        task.pause()
        runService()
        assertEquals(ids, task.statusNotificationId to task.progressNotificationId)
    }
}
