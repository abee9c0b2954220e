package com.valsafen.android.api.network.http

/**
 * Replaces a whole response body.
 */
fun interface BodyInterceptor {
    /**
     * Return the whole new body; returning the input unchanged keeps it.
     */
    fun onBody(body: ByteArray): ByteArray
}
