package com.valsafen.android.internal.http

import com.valsafen.android.api.network.http.HTTPRequest
import java.net.URL
import java.util.TreeMap
import kotlinx.coroutines.flow.Flow

/**
 * A response as the interceptors left it. Header names are matched in any case.
 */
class FinishedResponse(
    val request: HTTPRequest,
    val url: URL,
    headers: Map<String, String>,
    val status: Int,
    val statusText: String?,
    val bodyAsFlow: Flow<ByteArray>
) {
    /**
     * Copied into a case-insensitive map, so "content-type" finds "Content-Type"; for names
     * differing only in case, one value is kept.
     */
    val headers: Map<String, String> = TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER).apply { putAll(headers) }
}
