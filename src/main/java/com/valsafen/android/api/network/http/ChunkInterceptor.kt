package com.valsafen.android.api.network.http

/**
 * Replaces each chunk of a response body as it arrives.
 */
fun interface ChunkInterceptor {
    /**
     * The returned bytes replace this chunk only; other chunks are untouched.
     */
    fun onChunk(chunk: ByteArray): ByteArray
}
