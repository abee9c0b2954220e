/*
 * Holds an HTTP response that interceptors may change: url, headers, status, status text, and a
 * body given as a cold Flow of byte-array chunks. Each setter, onBody and onChunk first checks
 * that the response is not locked. finish sets the lock and hands the current values to a
 * FinishedResponse. Each body interceptor wraps the flow that was current when it was added, so
 * nothing runs until the final flow is collected, and the interceptors then run in the order they
 * were added.
 */
package com.valsafen.android.internal.http

import com.valsafen.android.api.network.http.BodyInterceptor
import com.valsafen.android.api.network.http.ChunkInterceptor
import com.valsafen.android.api.network.http.HTTPRequest
import com.valsafen.android.api.network.http.InterceptableHTTPResponse
import java.net.URL
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

internal class HTTPResponseImpl(
    override val request: HTTPRequest,
    url: URL,
    headers: Map<String, String>,
    status: Int,
    statusText: String?,
    bodyFlow: Flow<ByteArray>
) : InterceptableHTTPResponse {

    /**
     * Set only by finish. After that, every mutation and a second finish throw
     * IllegalStateException.
     */
    private var locked = false
    override var url: URL = url
        set(value) {
            ensureNotLocked()
            field = value
        }
    override var headers: Map<String, String> = headers
        set(value) {
            ensureNotLocked()
            field = value
        }
    override var status: Int = status
        set(status) {
            ensureNotLocked()
            field = status
        }
    override var statusText: String? = statusText
        set(statusText) {
            ensureNotLocked()
            field = statusText
        }
    private var bodyFlow = bodyFlow

    override fun onBody(bodyInterceptor: BodyInterceptor) {
        ensureNotLocked()

        // The current flow is copied into a local before bodyFlow is reassigned. The lambda below
        // then collects that earlier flow, not the new one, which would otherwise collect itself.
        val previousBody = bodyFlow
        bodyFlow = flow {
            // Reads the whole upstream into one array before the interceptor runs, so the new flow
            // emits exactly one value.
            val originalBody = previousBody.flowToByteArray()
            val interceptedBody = bodyInterceptor.onBody(originalBody)
            emit(interceptedBody)
        }
    }

    override fun onChunk(chunkInterceptor: ChunkInterceptor) {
        ensureNotLocked()

        // Each upstream chunk goes through the interceptor one at a time. If onBody was called
        // earlier, this interceptor sees the whole body as a single chunk.
        bodyFlow = ChunkFlow(bodyFlow, chunkInterceptor)
    }

    fun ensureNotLocked() {
        check(!locked) { "Cannot modify response after response interceptor has returned" }
    }

    /**
     * Lock any further modifications and create a [FinishedResponse] object from the collected data.
     */
    internal fun finish(): FinishedResponse {
        // Only one FinishedResponse can be made from this object.
        check(!locked) { "Response has already been consumed" }
        locked = true
        return FinishedResponse(request, url, headers, status, statusText, bodyFlow)
    }

    private class ChunkFlow(
        private val upstream: Flow<ByteArray>,
        private val chunkInterceptor: ChunkInterceptor
    ) : Flow<ByteArray> {
        override suspend fun collect(collector: FlowCollector<ByteArray>) {
            upstream.collect(ChunkFlowCollector(collector, chunkInterceptor))
        }

        private class ChunkFlowCollector(
            private val downstream: FlowCollector<ByteArray>,
            private val chunkInterceptor: ChunkInterceptor
        ) : FlowCollector<ByteArray> {
            override suspend fun emit(value: ByteArray) {
                val interceptedChunk = chunkInterceptor.onChunk(value)
                downstream.emit(interceptedChunk)
            }
        }
    }
}
