/*
 * The request a response interceptor sees: its URL, method and headers.
 */
package com.valsafen.android.api.network.http

import java.net.URL

interface HTTPRequest {
    val url: URL
    val method: String
    val headers: Map<String, String>
}
