/*
 * Tests response interception against a loopback HTTP server that answers every path with the body
 * abc and the header X-Origin: server. One test opens a request through two registered
 * interceptors and reads what the caller gets. The other tests build a response from a two-chunk
 * body. They check that finish() locks the response and that chunk transforms keep chunk
 * boundaries.
 */
package com.valsafen.android.network

import com.sun.net.httpserver.HttpServer
import com.valsafen.android.api.network.http.HTTPRequest
import com.valsafen.android.internal.http.HTTPResponseImpl
import com.valsafen.android.internal.http.flowToByteArray
import com.valsafen.android.internal.network.NetworkClient
import java.net.InetSocketAddress
import java.net.URL
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class HttpInterceptionTest {
    /**
     * Port 0 lets the system pick a free port, which the test reads back from server.address.port.
     * JUnit makes a fresh instance, and so a fresh server, for each test.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val body = "abc".toByteArray()
            exchange.responseHeaders.add("X-Origin", "server")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun registeredInterceptorsChangeWhatTheCallerReadsInOrder() = runBlocking {
        val client = NetworkClient()
        client.addResponseInterceptor { response ->
            response.headers = response.headers + ("X-Origin" to "intercepted")
            // Subtracting 32 turns each lowercase ASCII letter into its capital, e.g. a (97) to A
            // (65), so abc reads ABC.
            response.onChunk { chunk -> chunk.map { (it - 32).toByte() }.toByteArray() }
        }
        client.addResponseInterceptor { response ->
            response.status = 203
            response.onBody { body -> body + "!".toByteArray() }
        }
        val url = URL("http://127.0.0.1:${server.address.port}/file")
        val response = client.createInterceptableRequest("GET", url, mapOf("Accept" to "*/*")).open()
        assertEquals(203, response.status)
        // The value is read under the lowercase name, although both the server and the interceptor
        // wrote X-Origin. The interceptor's value replaces the server's.
        assertEquals("intercepted", response.headers["x-origin"])
        // The result is ABC! rather than ABC followed by a shifted byte. This shows that the
        // appended ! (33) never went through the first interceptor's chunk shift.
        assertEquals("ABC!", String(response.bodyAsFlow.flowToByteArray()))
    }

    private fun response() = HTTPResponseImpl(
        object : HTTPRequest {
            override val url = URL("http://127.0.0.1/")
            override val method = "GET"
            override val headers = emptyMap<String, String>()
        },
        URL("http://127.0.0.1/"), emptyMap(), 200, "OK", flowOf("ab".toByteArray(), "cd".toByteArray())
    )

    @Test
    fun finishLocksTheResponseOnce() {
        val response = response()
        response.finish()
        assertThrows(IllegalStateException::class.java) { response.status = 500 }
        assertThrows(IllegalStateException::class.java) { response.url = URL("http://127.0.0.1/other") }
        assertThrows(IllegalStateException::class.java) { response.onBody { it } }
        assertThrows(IllegalStateException::class.java) { response.onChunk { it } }
        assertThrows(IllegalStateException::class.java) { response.finish() }
    }

    @Test
    fun chunksMapOneForOne() = runBlocking {
        val response = response()
        response.onChunk { it.reversedArray() }
        // Each of the two chunks is reversed on its own, ab to ba and cd to dc, so chunk
        // boundaries survive the transform.
        val chunks = response.finish().bodyAsFlow.toList().map { String(it) }
        assertEquals(listOf("ba", "dc"), chunks)
    }
}
