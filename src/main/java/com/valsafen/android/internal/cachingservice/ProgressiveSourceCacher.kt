/*
 * Downloads a single progressive media source into a local file and reports progress to an
 * optional listener. start looks up a stored file for the source URL, then startCaching launches
 * an IO coroutine. If the file already holds bytes, that coroutine asks only for the rest with a
 * Range header. It streams the body through BodyCollector, which appends each chunk and updates
 * the shared byte counters. pause cancels the coroutine, which is then reported as IDLE.
 * removeFiles and removeAll delete stored data and reset the counters.
 */
package com.valsafen.android.internal.cachingservice

import com.valsafen.android.api.cache.CachingParameters
import com.valsafen.android.api.cache.CachingTaskError
import com.valsafen.android.api.cache.CachingTaskStatus
import com.valsafen.android.api.error.ErrorCode
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.source.TypedSource
import com.valsafen.android.api.source.drm.DRMConfiguration
import com.valsafen.android.core.cache.PersistentStorage
import com.valsafen.android.core.cache.SourceCacher
import com.valsafen.android.core.jsenv.AppContextHelper
import com.valsafen.android.core.jsenv.http.HttpClientBridge
import com.valsafen.android.core.player.Callback
import com.valsafen.android.internal.cache.CachedContent
import com.valsafen.android.internal.network.NetworkClient
import com.valsafen.android.internal.util.FileUtils
import java.io.File
import java.net.URL
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class ProgressiveSourceCacher(private val network: NetworkClient) : SourceCacher {

    private lateinit var id: String
    private lateinit var source: SourceDescription
    private lateinit var storage: PersistentStorage

    private var eventsListener: SourceCacher.EventsListener? = null

    private var cachingJob: Job? = null

    /**
     * A value of -1.0 marks an unknown size; bytes stays at -1.0 until a response has been opened.
     */
    private var duration: Double = -1.0
    private var bytes: Double = -1.0
    private var bytesCached = 0.0
    private var secondsCached = 0.0
    private var percentageCached = 0.0

    /**
     * Always hands back an empty list, whatever has been downloaded.
     */
    override fun getCached(): CachedContent {
        return CachedContent(mutableListOf())
    }

    override fun init(
        id: String,
        source: SourceDescription,
        parameters: CachingParameters,
        httpClientBridge: HttpClientBridge,
    ) {
        this.id = id
        this.source = source
        // init must run before start, removeFiles or removeAll, since reading an unset lateinit
        // property throws.
        this.storage = AppContextHelper.getSingleTon().persistentStorage
    }

    override fun setEventsListener(listener: SourceCacher.EventsListener?) {
        eventsListener = listener
    }

    override fun start() {
        eventsListener?.onStateChange(CachingTaskStatus.LOADING)

        // Only the first entry of sources is used, and the cast throws if it is not a TypedSource.
        val src = (source.sources[0] as TypedSource).src
        val progressiveStorage = AppContextHelper.getSingleTon().persistentStorage.progressives

        progressiveStorage.getPathWithKey(
            src,
            object : Callback<String?> {
                // If the lookup fails, a fresh file is created and caching starts from zero.
                override fun onError(errorCode: ErrorCode, errorMessage: String) {
                    val newFile = storage.progressives.createFile(id, src)
                    startCaching(src, newFile)
                }

                override fun onSuccess(result: String?) {
                    // A null path also means no stored file exists yet, so a new one is created.
                    val file = if (result != null) File(result) else storage.progressives.createFile(id, src)
                    startCaching(src, file)
                }
            },
        )
    }

    private fun startCaching(src: String, file: File) {
        // Each call builds its own scope; the job is kept only so that pause can cancel it.
        cachingJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                val requestHeaders = HashMap<String, String>()
                val currentFileLength = file.length()
                if (currentFileLength > 0L) {
                    // caching's not starting from 0, so append a header
                    requestHeaders["Range"] = "bytes=$currentFileLength-"
                }
                val interceptableRequest = network.createInterceptableRequest(
                    method = "GET",
                    url = URL(src),
                    headers = requestHeaders,
                )
                val response = interceptableRequest.open()
                // A missing or non-numeric Content-Length counts as 0.
                val contentLength = response.headers["Content-Length"]?.toDoubleOrNull() ?: 0.0
                val statusCode = response.status

                // Example: 4000 bytes on disk and a partial response with Content-Length 6000 give
                // bytes 10000, bytesCached 4000 and percentageCached 0.4. An empty file with
                // Content-Length 0 gives 0/0, which is NaN.
                bytes = contentLength + currentFileLength
                bytesCached = currentFileLength.toDouble()
                percentageCached = bytesCached / bytes

                if (currentFileLength > 0L && statusCode == 200) {
                    // A 200 to a range request carries the whole body again,
                    // so the partial file is cleared and the download restarts from 0.
                    FileUtils.write(file, byteArrayOf(), false)
                    bytes = contentLength
                    bytesCached = 0.0
                    percentageCached = bytesCached / bytes
                }

                // collect returns only after the whole body has been consumed, so DONE is reported
                // once all chunks are written.
                response.bodyAsFlow.collect(BodyCollector(this@launch, this@ProgressiveSourceCacher, file))

                eventsListener?.onStateChange(CachingTaskStatus.DONE)
            } catch (e: CancellationException) {
                // stopped due to pause
                eventsListener?.onStateChange(CachingTaskStatus.IDLE)
            } catch (e: Exception) {
                eventsListener?.onError(
                    CachingTaskError(
                        ErrorCode.CACHE_SOURCE_ERROR,
                        e.message ?: "An error occurred while caching.",
                    ),
                )
            }
        }
    }

    override fun pause() {
        // Cancelling makes ensureActive in BodyCollector throw a CancellationException, which
        // startCaching reports as IDLE. The partial file stays on disk, so the next start resumes
        // from it.
        cachingJob?.cancel()
        cachingJob = null
    }

    override fun removeFiles() {
        storage.progressives.removeWithKey(id)
        // The counters return to unknown size and zero progress.
        resetCacheState()
    }

    override fun removeAll() {
        removeFiles()
        // Removes the task's stored entry and the task itself after its files are gone.
        storage.cachingTasks.removeEntryWithKey(id)
        storage.cachingTasks.removeTask(id)
    }

    override fun renew(configuration: DRMConfiguration) {
        // not supported in Progressive
    }

    override fun getDuration(): Double {
        return duration
    }

    override fun getBytes(): Double {
        return bytes
    }
    override fun getBytesCached(): Double {
        return bytesCached
    }

    override fun getSecondsCached(): Double {
        return secondsCached
    }

    override fun getPercentageCached(): Double {
        return percentageCached
    }

    private fun resetCacheState() {
        duration = -1.0
        bytes = -1.0
        bytesCached = 0.0
        secondsCached = 0.0
        percentageCached = 0.0
    }

    /**
     * Appends each chunk to the file and counts it, then reports the progress. Stops as soon as
     * the download is cancelled.
     */
    private class BodyCollector(
        private val scope: CoroutineScope,
        private val cacher: ProgressiveSourceCacher,
        private val file: File,
    ) : FlowCollector<ByteArray> {
        /**
         * The cancellation check runs before the write, so no chunk is appended once the job has
         * been cancelled.
         */
        override suspend fun emit(value: ByteArray) {
            scope.ensureActive()
            FileUtils.write(file, value, true)
            cacher.bytesCached += value.size
            // Example: with bytes 10000 and bytesCached 4000, a 1000-byte chunk raises bytesCached
            // to 5000 and percentageCached to 0.5.
            cacher.percentageCached = cacher.bytesCached / cacher.bytes
            cacher.eventsListener?.onProgress()
        }
    }
}
