package com.valsafen.android.api.network.http

import java.net.URL

/**
 * A response that a response interceptor may change before it is handed on.
 */
interface InterceptableHTTPResponse {
    val request: HTTPRequest
    /**
     * Writable, so an interceptor can replace url, headers, status and statusText.
     */
    var url: URL
    var headers: Map<String, String>
    var status: Int
    var statusText: String?

    fun onBody(bodyInterceptor: BodyInterceptor)
    fun onChunk(chunkInterceptor: ChunkInterceptor)
}
