/*
 * Requests are built with createInterceptableRequest and sent with open. open connects and reads
 * the status on the IO dispatcher, copies the headers, and wraps the body as a lazy flow. It then
 * passes the response to each interceptor and returns what finish makes of it. The connection
 * stays open until a collection of the body ends, fails or stops.
 */
package com.valsafen.android.internal.network

import com.valsafen.android.api.network.http.HTTPRequest
import com.valsafen.android.api.network.http.HTTPResponseInterceptor
import com.valsafen.android.internal.http.FinishedResponse
import com.valsafen.android.internal.http.HTTPResponseImpl
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext

/**
 * Makes HTTP requests whose responses pass through the registered response interceptors, in the
 * order they were added.
 */
class NetworkClient {
    /**
     * A copy-on-write list: a response walks a snapshot, so an interceptor added during a response
     * affects only later responses.
     */
    private val responseInterceptors = CopyOnWriteArrayList<HTTPResponseInterceptor>()

    fun addResponseInterceptor(interceptor: HTTPResponseInterceptor) {
        responseInterceptors.add(interceptor)
    }

    fun createInterceptableRequest(method: String, url: URL, headers: Map<String, String>): InterceptableRequest =
        InterceptableRequest(method, url, headers)

    /**
     * An inner class, so each request reads the interceptors of the client that made it.
     */
    inner class InterceptableRequest(
        override val method: String,
        override val url: URL,
        override val headers: Map<String, String>
    ) : HTTPRequest {

        /**
         * Sends the request. The body is read while the returned flow is collected.
         */
        suspend fun open(): FinishedResponse {
            val connection = withContext(Dispatchers.IO) {
                (url.openConnection() as HttpURLConnection).apply {
                    requestMethod = method
                    // Each entry of the headers map becomes one request header.
                    headers.forEach { (name, value) -> setRequestProperty(name, value) }
                    connect()
                    // Waits for the status line here, off the caller's thread.
                    responseCode
                }
            }
            // The status line comes back under a null key, which is dropped. Repeated headers are
            // joined: two Set-Cookie values a and b become "a, b".
            val responseHeaders = connection.headerFields.entries
                .filter { it.key != null }
                .associate { it.key to it.value.joinToString(", ") }
            // A cold flow, so nothing is read from the stream until someone collects it.
            val body = flow {
                try {
                    // HttpURLConnection throws here for an error status, so its body is never read.
                    connection.inputStream.use {
                        val buffer = ByteArray(8192)
                        while (true) {
                            val read = it.read(buffer)
                            if (read < 0) break
                            // Copies only the bytes just read, because the buffer is reused: a
                            // read of 100 bytes emits a 100-byte array.
                            emit(buffer.copyOf(read))
                        }
                    }
                } finally {
                    // Runs when the stream ends, on an error, or when the collector stops early,
                    // so the connection is released together with the body.
                    connection.disconnect()
                }
            }.flowOn(Dispatchers.IO)
            // responseCode was already read in the IO block, so the connection returns the status
            // it holds here without another network wait.
            val response = HTTPResponseImpl(
                this, url, responseHeaders, connection.responseCode, connection.responseMessage, body
            )
            for (interceptor in responseInterceptors) {
                // Runs on the caller's coroutine context, not the IO dispatcher, and each
                // interceptor gets the same response object in turn.
                interceptor.onResponse(response)
            }
            return response.finish()
        }
    }
}
