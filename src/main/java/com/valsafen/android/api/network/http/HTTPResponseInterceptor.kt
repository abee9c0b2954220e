package com.valsafen.android.api.network.http

/**
 * Sees, and may change, each response before it is handed on.
 */
fun interface HTTPResponseInterceptor {
    /**
     * Change the response through its writable fields and onBody or onChunk.
     */
    fun onResponse(response: InterceptableHTTPResponse)
}
